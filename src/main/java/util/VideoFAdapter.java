/*
 * Feeds a RecyclerView with square cards, one per video path string, each showing a frame taken
 * from that video. onCreateViewHolder inflates the row layout, and onBindViewHolder sizes the card
 * and play icon from the screen metrics and starts an ImageTask. That task runs generateThumbnail
 * in the background and puts the bitmap on the holder's image once done. The screen size is read
 * once in the constructor for the card and read again at bind time for the icon.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrero.glitchvideomaker.R;

import java.util.ArrayList;

public class VideoFAdapter extends RecyclerView.Adapter<VideoFAdapter.MyViewHolder> {
    Context context;
    ArrayList<String> paths;
    /**
     * Width and height hold the display size in pixels, captured when the adapter is constructed.
     */
    int width, height, kind = 1;

    public VideoFAdapter(Context ctx, ArrayList<String> data) {
        this.context = ctx;
        this.paths = data;
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Card side scales 500 pixels from a 1080-wide reference: 1080 gives 500 and 720 gives
        // 333, since integer division rounds down.
        int wt = (width * 500) / 1080;
        holder.card.getLayoutParams().width = wt;
        holder.card.getLayoutParams().height = wt;

        // These locals shadow the fields and re-read the display metrics on each bind.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The icon scales 101 pixels from a 1080 by 1920 reference, so a 1080 by 1920 screen gives
        // 101 by 101.
        int hight = height * 101 / 1920;
        int ww = width * 101 / 1080;
        holder.ivplay.getLayoutParams().width = ww;
        holder.ivplay.getLayoutParams().height = hight;

        // Each bind starts its own task, and the image appears only after that task completes.
        new ImageTask(paths.get(position), holder.iv).execute();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.videolist_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv, ivplay;
        CardView card;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.ivlist);
            card = itemView.findViewById(R.id.card_view);
            ivplay = itemView.findViewById(R.id.ivplay);
        }
    }

    public class ImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        ImageView ivt;
        String vpath;

        public ImageTask(String vpath, ImageView iv) {
            this.vpath = vpath;
            this.ivt = iv;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread so the frame decode stays off the UI thread.
            bitmap = generateThumbnail(vpath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread; a null bitmap from a failed decode is set as is.
            ivt.setImageBitmap(bitmap);
        }
    }

    public Bitmap generateThumbnail(String Videopath) {
        Bitmap bmThumbnail = null;
        try {
            Uri video_uri = Uri.parse(Videopath);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, video_uri);
                // Takes the sync frame at or before 5000 microseconds. The retriever is released
                // in the finally block, and any exception, such as an unparsable path, returns
                // null.
                bmThumbnail = mediaMetadataRetriever.getFrameAtTime(5000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            return bmThumbnail;
        }
        return bmThumbnail;
    }
}
