/*
 * Builds grid or list rows that each show a thumbnail frame of a video from a list of Vdata items,
 * following the BaseAdapter contract. getView inflates a row or reuses it through its
 * MyViewHolder, sizes the card and play icon from the screen size, and starts a LoadImage task.
 * That task calls generateThumbnail off the UI thread and sets the bitmap on the row's image when
 * it finishes. Because getItemViewType returns the position, each row has its own view type, so a
 * recycled view only comes back to its own position.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.glitchvideomaker.R;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {
    Context context;
    /**
     * The constructor puts the caller's list itself in place of this empty one.
     */
    ArrayList<Vdata> videos = new ArrayList<>();

    public VideoAdapter(Context ctx, ArrayList<Vdata> vdata) {
        this.context = ctx;
        this.videos = vdata;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This matches the one-view-type-per-position scheme below. With an empty list it falls
        // back to the base class value, so the count never drops to zero.
        return getCount() > 0 ? getCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        View v = view;

        MyViewHolder holder;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.videolist_item, viewGroup, false);
            holder = new MyViewHolder(v);
            v.setTag(holder);

        } else
            holder = (MyViewHolder) v.getTag();
        // Card height is half the display width from Helper, minus 60 pixels; for example, a width
        // of 1080 gives 480.
        int ht = Helper.getDisplayWidth(context) / 2 - 60;

        // A new task starts on every call, including rebinds of a reused row, and the image
        // changes only when that task finishes.
        new LoadImage(holder.iv, videos.get(pos).getPath()).execute();
        holder.card.getLayoutParams().height = ht;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Scales a 101-pixel icon from a 1080 by 1920 reference screen. On a 1440 by 2560 screen
        // both sides become 134, since integer division rounds down.
        int hight = height * 101 / 1920;
        int wt = width * 101 / 1080;
        holder.ivplay.getLayoutParams().width = wt;
        holder.ivplay.getLayoutParams().height = hight;

        return v;
    }

    public Bitmap generateThumbnail(String Videopath) {
        Bitmap bmThumbnail = null;
        try {
            Uri video_uri = Uri.parse(Videopath);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, video_uri);
                // Takes the sync frame at or before 5000 microseconds, near the start of the
                // video. The finally block releases the retriever even when this throws, and any
                // exception yields null.
                bmThumbnail = mediaMetadataRetriever.getFrameAtTime(5000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            return bmThumbnail;
        }
        return bmThumbnail;
    }

    class MyViewHolder {
        ImageView iv, ivplay;
        TextView tv;
        CardView card;

        MyViewHolder(View v) {
            iv = v.findViewById(R.id.ivlist);
            card = v.findViewById(R.id.card_view);
            ivplay = v.findViewById(R.id.ivplay);
        }

    }

    public class LoadImage extends AsyncTask<Void, Void, Void> {
        Bitmap thumb;
        ImageView ivthumb;
        String vid;

        public LoadImage(ImageView iv, String vpath) {
            this.ivthumb = iv;
            this.vid = vpath;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread so the media decode does not block the UI.
            thumb = generateThumbnail(vid);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread; a null bitmap from a failed decode is passed through
            // unchanged.
            ivthumb.setImageBitmap(thumb);
        }
    }
}
