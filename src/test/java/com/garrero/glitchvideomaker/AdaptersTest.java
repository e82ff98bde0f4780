/*
 * Robolectric tests that the video and image list adapters make one row per path. setUp registers
 * a solid red and a solid blue bitmap as the frames of the two video paths, so each video
 * thumbnail can be matched to its own path.
 */
package com.garrero.glitchvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ImageFAdapter;
import util.Vdata;
import util.VideoAdapter;
import util.VideoFAdapter;

/** Job 13: the list adapters bind their items, the video ones with a thumbnail from the video. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final int width = context.getResources().getDisplayMetrics().widthPixels;
    private final Bitmap[] thumbs = new Bitmap[2];
    private final List<String> paths = Arrays.asList("/videos/glitch-1.mp4", "/videos/glitch-2.mp4");

    @Before
    public void setUp() {
        // Any AsyncTask started after this runs its background step inline on the calling thread,
        // leaving only its posted results for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int i = 0; i < 2; i++) {
            thumbs[i] = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            thumbs[i].eraseColor(i == 0 ? Color.RED : Color.BLUE);
            ShadowMediaMetadataRetriever.addFrame(context, Uri.parse(paths.get(i)), 5000, thumbs[i]);
        }
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(context);
        // Orientation 1 is vertical and false means not reversed; idling the main looper after
        // setAdapter lets posted main-thread work run before the rows are inspected.
        list.setLayoutManager(new LinearLayoutManager(context, 1, false));
        list.setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        return list;
    }

    private void assertThumbs(List<View> images) {
        assertEquals(2, images.size());
        for (int i = 0; i < 2; i++) {
            // sameAs compares size, config and pixels, so a decoded copy of the frame passes, and
            // index i ties row i to path i.
            assertTrue(thumbs[i].sameAs(((BitmapDrawable) ((ImageView) images.get(i)).getDrawable()).getBitmap()));
        }
    }

    @Test
    public void videoAdapterBindsThumbnailsAndCardHeight() {
        List<Vdata> items = new ArrayList<>();
        for (String p : paths) items.add(new Vdata(p));
        // Rows come from getView with a null convertView and are added to a plain parent, because
        // no list view drives this adapter.
        VideoAdapter adapter = new VideoAdapter(context, new ArrayList<>(items));
        FrameLayout parent = new FrameLayout(context);
        for (int i = 0; i < 2; i++) parent.addView(adapter.getView(i, null, parent));
        ShadowLooper.idleMainLooper();
        assertThumbs(Host.withId(parent, R.id.ivlist));
        // The card height is half the screen width less 60 px, for example 480 on a 1080 px
        // screen.
        assertEquals(width / 2 - 60, Host.withId(parent, R.id.card_view).get(0).getLayoutParams().height);
    }

    @Test
    public void videoFAdapterBindsThumbnailsInSquareCards() {
        RecyclerView list = list(new VideoFAdapter(context, new ArrayList<>(paths)));
        assertThumbs(Host.withId(list, R.id.ivlist));
        // Multiplying before dividing keeps the integer result: width 720 gives 360000 / 1080 =
        // 333, while 500 / 1080 done first would give 0.
        assertEquals(width * 500 / 1080, Host.withId(list, R.id.card_view).get(1).getLayoutParams().width);
    }

    @Test
    public void imageFAdapterMakesASquareCellPerImage() {
        RecyclerView list = list(new ImageFAdapter(context, new ArrayList<>(paths)));
        List<View> cells = Host.withId(list, R.id.frame_pitem);
        assertEquals(2, cells.size());
        // Cells are width * 330 / 1080 wide, which is 330 on a 1080 px screen; only the number of
        // image views is checked, not their pictures.
        assertEquals(width * 330 / 1080, cells.get(1).getLayoutParams().width);
        assertEquals(2, Host.withId(list, R.id.ivpic).size());
    }
}
