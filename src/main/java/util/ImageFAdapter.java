/*
 * Feeds a RecyclerView of images. Each row's frame is sized to a square from the screen width, and
 * its ImageView is filled by Glide from the list entry at that position. The list supplies both
 * the item count and the load source for each row.
 */
package util;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garrero.glitchvideomaker.R;

import java.util.ArrayList;

public class ImageFAdapter extends RecyclerView.Adapter<ImageFAdapter.MyViewHolder> {

    Context con;
    ArrayList<String> ad;
    int width;
    int height;

    public ImageFAdapter(Context c, ArrayList<String> al) {
        con = c;
        ad = al;
        width = c.getResources().getDisplayMetrics().widthPixels;
        height = c.getResources().getDisplayMetrics().heightPixels;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The square's side scales from a 1080-pixel-wide reference: 330 px at width 1080, and
        // 330*720/1080 = 220 px at 720. New LayoutParams are built on every bind.
        holder.frame.setLayoutParams(new LinearLayout.LayoutParams(width * 330/1080, width * 330/1080));

        // Each entry goes to Glide as a string, so it may be any string source Glide accepts, such
        // as a file path or a URI.
        Glide.with(con).load(ad.get(position)).into(holder.iv);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        LayoutInflater li = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.image_item, parent, false);
        return new ImageFAdapter.MyViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return ad.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        FrameLayout frame;
        CardView card;

        public MyViewHolder(View v) {
            super(v);

            frame = v.findViewById(R.id.frame_pitem);
            card = v.findViewById(R.id.card_pitem);

            iv = v.findViewById(R.id.ivpic);
        }
    }
}
