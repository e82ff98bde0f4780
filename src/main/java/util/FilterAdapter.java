/*
 * Feeds a RecyclerView of filter thumbnails. Each row gets a square card sized from the screen
 * width, a thumbnail loaded by Glide from the app's assets by position, and a white or black
 * background depending on whether it is the selected row. The selection lives in the static
 * fselected, which the constructor resets to 0 and onBindViewHolder reads. The passed list only
 * sets the item count.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garrero.glitchvideomaker.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {

    Context con;
    ArrayList<String> ad;
    String folder_name = "thumb";
    int width;
    int height;

    /**
     * The field is static and public, so every adapter instance shares it and outside code can
     * change it. Rows only repaint to match when they are bound again.
     */
    public static int fselected;

    public FilterAdapter(Context c, ArrayList<String> al) {
        con = c;
        ad = al;
        fselected = 0;

        width = c.getResources().getDisplayMetrics().widthPixels;
        height = c.getResources().getDisplayMetrics().heightPixels;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Sizes scale from a 1080-pixel-wide reference with integer division. On a 720-wide screen
        // the card is 164*720/1080 = 109 px and its side margins are 10 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 164/1080, width * 164/1080);
        params.setMargins(width * 15/1080, width * 30/1080, width * 15/1080, width * 5/1080);
        holder.card.setLayoutParams(params);

        holder.lselected.setPadding(width * 3/1080, width * 3/1080, width * 3/1080, width * 3/1080);

        if(fselected == position){
            holder.lselected.setBackgroundColor(Color.WHITE);
        }else{
            holder.lselected.setBackgroundColor(Color.BLACK);
        }


        // Thumbnail files are numbered from 1: position 0 loads thumb/1.png, so the asset names
        // must follow the list order.
        Glide.with(con).load(Uri.parse("file:///android_asset/"+folder_name+"/"+(position+1)+".png")).into(holder.iv);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        LayoutInflater li = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.filter_item, parent, false);
        return new FilterAdapter.MyViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return ad.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        CardView card;
        LinearLayout lselected;

        public MyViewHolder(View v) {
            super(v);

            iv = v.findViewById(R.id.ivfitem);
            card = v.findViewById(R.id.cardfitem);
            lselected = v.findViewById(R.id.linearfitem);

        }
    }
}
