/*
 * Finds the launcher activity through the package manager instead of naming it, then builds it
 * through setup. It checks that the screen asked for the camera, audio and storage permissions,
 * and that its two buttons, in view-tree order, start CameraVideoActivity and then MyCreation.
 */
package com.garrero.glitchvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Job 1, and the README's start: the launcher Intent opens the home screen, whose buttons open the camera screen and My Creation. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherHomeOpensCameraAndMyCreation() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Null when no activity answers the launcher Intent, which would fail the next line.
        ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> type = Class.forName(home.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start and resume, so any permission request made in those is
        // recorded.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        // Only the last request is read, so all three permissions must be asked in one request;
        // containsAll lets it ask for more.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // The search adds a parent before its children, depth first, so index 0 is the first
        // button in tree order.
        List<android.view.View> buttons = Host.withType(activity.getWindow().getDecorView(), Button.class);
        String[] opens = {CameraVideoActivity.class.getName(), MyCreation.class.getName()};
        System.out.println("Home screen (" + type.getSimpleName() + "):");
        assertEquals(2, buttons.size());
        for (int i = 0; i < 2; i++) {
            Button button = (Button) buttons.get(i);
            assertTrue(button.getText().length() > 0);
            button.performClick();
            // getNextStartedActivity removes the Intent it returns, so each pass sees only its own
            // click's Intent.
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("  [" + button.getText() + "] opens " + next.getComponent().getShortClassName());
            assertEquals(opens[i], next.getComponent().getClassName());
        }
    }
}
