/*
 * A content URI stands for a gallery video; ShadowMediaPlayer knows it as 5000 ms long. A create
 * listener records every MediaPlayer, so the last entry is the one VideoEdit made. When VideoEdit
 * starts without an Intent it plays Constant.selectedVideo. edit builds the activity, fires the
 * surface callbacks and drains due main-looper tasks. The tests then drive frames and read
 * GlShadow's draw counts and uniforms.
 */
package com.garrero.glitchvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.Constant;

/** Jobs 5, 6 and 7: a gallery video through a filter in VideoEdit, and its recording. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlShadow.class)
public class VideoEditTest {
    private final Uri video = Uri.parse("content://media/external/video/media/7");
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Host.device();
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), video);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Players are appended in creation order, so tests take the last as VideoEdit's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Constant.selectedVideo = video;
    }

    private VideoEdit edit(Intent intent) {
        VideoEdit edit = Robolectric.buildActivity(VideoEdit.class, intent).setup().get();
        // The renderer exists only after setup, so surface must follow it; idle(0) runs tasks
        // already due, none of the delayed ones.
        Host.surface(edit.findViewById(R.id.gprender_view));
        Host.idle(0);
        return edit;
    }

    @Test
    public void galleryPickOpensVideoEditWithTheVideo() {
        CameraVideoActivity camera = Robolectric.buildActivity(CameraVideoActivity.class).setup().get();
        // Cleared so the data-source check below passes only if the picked URI reached VideoEdit
        // through the result.
        Constant.selectedVideo = null;
        camera.findViewById(R.id.ivvgallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        // The gallery request is a chooser wrapping the GET_CONTENT picker.
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        // Answers the same request Intent with the video URI as data.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(VideoEdit.class.getName(), next.getComponent().getClassName());

        edit(next);
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void videoPlaysLoopingThroughTheTappedFilterSteeredByTouch() {
        VideoEdit edit = edit(null);
        View view = edit.findViewById(R.id.gprender_view);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying() && player.isLooping());
        int draws = GlShadow.draws;
        Host.frames(view, 1);
        assertEquals("input, CameraN, screen", 3, GlShadow.draws - draws);

        edit.findViewById(R.id.gpchange_filter).performClick();
        Host.idle(0);
        RecyclerView list = edit.findViewById(R.id.rcvgpfilter);
        // Taps the fourth filter item through the RecyclerView's own touch handling, so its click
        // listener runs as on a device.
        Host.tapChild(list, Host.withId(list, R.id.linearfitem).get(3));
        draws = GlShadow.draws;
        Host.frames(view, 1);
        assertEquals("input, Colorize, screen", 3, GlShadow.draws - draws);
        // x = 320 / 4 = 80, so the frame drawn after the tap should carry 0.25 as the touch
        // uniform's first value.
        Host.tap(view, Host.W / 4f, Host.H / 2f);
        Host.frames(view, 1);
        assertEquals(0.25f, GlShadow.uniform("touch")[0], 1e-6f);
    }

    @Test
    public void recordingSavesTheFileAndOpensPlayTwoSecondsLater() throws InterruptedException {
        VideoEdit edit = edit(null);
        // The first click starts a recording and the second stops it.
        edit.findViewById(R.id.gpcapture).performClick();
        Host.framesUntilWritten(edit.findViewById(R.id.gprender_view));
        edit.findViewById(R.id.gpcapture).performClick();
        assertEquals("Video Save Successfully...", ShadowToast.getTextOfLatestToast());
        File[] saved = Host.recordings();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // Constant.edit is set to the saved file so Play can show it.
        assertEquals(saved[0], new File(Constant.edit));

        // Nothing opens right after saving; Play comes only after the 2 s delay.
        assertNull(shadowOf(edit).getNextStartedActivity());
        Host.idle(2000);
        assertEquals(Play.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }
}
