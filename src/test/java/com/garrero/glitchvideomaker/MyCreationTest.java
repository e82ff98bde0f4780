/*
 * Each test starts from My Creation's folder holding six empty files: three glitch recordings, one
 * with an upper-case extension, and three decoys. The tests drive MyCreation's grid and
 * VideoPreview's buttons. Results are read back through Robolectric's shadows of the activity, the
 * latest toast and the latest AlertDialog. press clicks a dialog button and drains the main looper
 * so the click's posted work has run before the assertions.
 */
package com.garrero.glitchvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 10 and 11: My Creation lists the recordings; VideoPreview plays, shares and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Clears first so leftovers from other tests do not change the grid's count.
        Host.clearFolder();
        folder = new File(MyCreation.path);
        folder.mkdirs();
        // Only the glitch-N names with an mp4 extension in either case are expected; notes.txt,
        // clip.mp4 and glitch-4000.txt test the filter.
        for (String name : new String[]{"glitch-1000.mp4", "glitch-3000.MP4", "glitch-2000.mp4", "notes.txt",
                "clip.mp4", "glitch-4000.txt"}) {
            // Zero-byte files, since only names matter here.
            new FileOutputStream(new File(folder, name)).close();
        }
    }

    private VideoPreview preview(File video) {
        // The same "selvideo" extra that a grid click is checked to send.
        Intent intent = new Intent().putExtra("selvideo", video.getPath());
        return Robolectric.buildActivity(VideoPreview.class, intent).setup().get();
    }

    /**
     * The dialog must be showing, or the click would hit a dismissed dialog and prove nothing.
     */
    private static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsGlitchMp4sNewestFirstAndOpensPreview() {
        MyCreation activity = Robolectric.buildActivity(MyCreation.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        // Creation order was 1000, 3000, 2000, so this order shows the grid sorts rather than
        // keeping directory order.
        String[] expected = {"glitch-3000.MP4", "glitch-2000.mp4", "glitch-1000.mp4"};
        assertEquals(expected.length, grid.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // Compared as File objects so the path forms need not match character for character.
            assertEquals(new File(folder, expected[i]), new File((String) grid.getAdapter().getItem(i)));
        }
        // Position 1 is glitch-2000.mp4 after sorting.
        shadowOf(grid).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreview.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(folder, expected[1]), new File(next.getStringExtra("selvideo")));
    }

    @Test
    public void previewPlaysSharesAndDeletesAfterConfirming() {
        File video = new File(folder, "glitch-2000.mp4");
        VideoPreview activity = preview(video);
        VideoView view = activity.findViewById(R.id.videoView);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(view).getVideoURIString());
        // START means start() was called on the view, not just that a URI was set.
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        activity.findViewById(R.id.btnshare).performClick();
        // Share opens a chooser; the ACTION_SEND Intent is wrapped in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.btndelete).performClick();
        // Negative keeps the file and the screen; the dialog closes, so delete is clicked again
        // below.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(video.exists());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btndelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(video.exists());
        assertEquals("Video Delete Successfully...", ShadowToast.getTextOfLatestToast());
        // A confirmed delete reopens My Creation and finishes the preview.
        assertEquals(MyCreation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingAVideoAlreadyGoneJustClosesTheDialog() {
        File video = new File(folder, "glitch-1000.mp4");
        VideoPreview activity = preview(video);
        // Deleted after the preview opened, so VideoPreview only finds out when it tries to
        // delete.
        video.delete();
        activity.findViewById(R.id.btndelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // No toast at all, so neither success nor failure is announced.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }
}
