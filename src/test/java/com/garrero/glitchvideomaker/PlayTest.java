/*
 * Shows what static fields in Constant point at rather than anything in its Intent: from picks
 * video (1) or image (0), and edit holds the path. setUp creates an empty glitch-1.mp4 and selects
 * it as a video before each test. The image tests set these fields themselves. Sharing opens a
 * chooser, and sent unwraps the Intent inside it.
 */
package com.garrero.glitchvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import util.Constant;
import util.Helper;

/** Jobs 8 and 9: Play shows a saved video or image, deletes and shares it. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private File file;

    @Before
    public void setUp() throws Exception {
        // Helper.getVideoPath is the folder Play deletes from.
        file = new File(Helper.getVideoPath(RuntimeEnvironment.getApplication()), "glitch-1.mp4");
        new FileOutputStream(file).close();
        // 1 selects the video layout, as the visibility checks in the first test show.
        Constant.from = 1;
        Constant.edit = file.getPath();
    }

    /**
     * Pops the started chooser, so each share must be read before the next activity starts.
     */
    private static Intent sent(Play play) {
        Intent chooser = shadowOf(play).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void videoPlaysSharesDeletesAndGoesHome() throws Exception {
        Play play = Robolectric.buildActivity(Play.class).setup().get();
        assertEquals(View.VISIBLE, play.findViewById(R.id.linearvideo).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.linearimage).getVisibility());
        VideoView video = play.findViewById(R.id.vvmain);
        assertEquals(file.getPath(), shadowOf(video).getVideoPath());
        // The shadowed VideoView makes no player, so the test prepares its own with a 1000 ms
        // duration and no preparation delay, and hands it to Play's listener, which must start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getPath());
        player.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());

        play.findViewById(R.id.ivvshare).performClick();
        Intent send = sent(play);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected URI is built by plain concatenation, not Uri.fromFile, so it matches
        // exactly how Play forms it.
        assertEquals(Uri.parse("file:///" + file.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));

        play.findViewById(R.id.ivvdelete).performClick();
        assertFalse(file.exists());
        assertEquals("video Deleted successfully...", ShadowToast.getTextOfLatestToast());
        // Deleting a video returns to MainActivity and finishes Play.
        assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertTrue(play.isFinishing());
    }

    @Test
    public void deletingAFileAlreadyGoneSaysSoAndStays() {
        Play play = Robolectric.buildActivity(Play.class).setup().get();
        // Removed after Play was built, so Play finds out only when delete is clicked.
        file.delete();
        play.findViewById(R.id.ivvdelete).performClick();
        assertEquals("Sorry,Glitch not Exist", ShadowToast.getTextOfLatestToast());
        // The missing file is reported, and Play stays open.
        assertFalse(play.isFinishing());
    }

    @Test
    public void imageIsFittedToItsViewDeletedAndShared() throws Exception {
        File image = new File(Helper.getImagePath(RuntimeEnvironment.getApplication()), "glitch-2.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 400 x 100 picture, aspect 4:1.
            Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Constant.from = 0;
        Constant.edit = image.getPath();
        Play play = Robolectric.buildActivity(Play.class).setup().get();
        // Drains the main looper so the image loading posted during setup has run.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, play.findViewById(R.id.linearimage).getVisibility());
        ImageView view = play.findViewById(R.id.ivmain);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertNotNull(shown);
        assertEquals(view.getWidth(), shown.getWidth());
        // The 4:1 aspect survives the fit: full view width, a quarter of it in height.
        assertEquals(view.getWidth() / 4, shown.getHeight());

        play.findViewById(R.id.ivishare).performClick();
        Intent send = sent(play);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        play.findViewById(R.id.ividelete).performClick();
        assertFalse(image.exists());
    }

    @Test
    public void anUndecodableImageLeavesTheViewEmpty() {
        // Makes BitmapFactory return null for bytes it cannot decode; edit still names the empty
        // mp4 from setUp, so decoding gets zero bytes.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Constant.from = 0;
        Play play = Robolectric.buildActivity(Play.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(((ImageView) play.findViewById(R.id.ivmain)).getDrawable());
    }

    @Test
    public void resizeKeepsTheAspectInBothBranches() {
        // The first row is wider than tall: width fits, 200x100 into 100 gives 100x50. In the
        // second, a full-width fit would give 100x25, which is too tall for 20, so the height
        // bounds it at 20 and the width becomes 80. The last two rows are the same cases turned
        // upright.
        int[][] cases = {
                // image w, h, layout w, h, expected w, h
                {200, 100, 100, 100, 100, 50}, {400, 100, 100, 20, 80, 20},
                {100, 200, 100, 100, 50, 100}, {100, 400, 20, 100, 20, 80}};
        for (int[] c : cases) {
            Bitmap out = Play.sjbitmapResize(Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888), c[2], c[3]);
            assertEquals(c[4] + "x" + c[5], out.getWidth() + "x" + out.getHeight());
        }
    }
}
