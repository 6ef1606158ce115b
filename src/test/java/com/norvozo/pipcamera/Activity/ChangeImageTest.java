/*
 * Drives the editor's Picture menu under Robolectric. Each pick taps a target, checks the panel
 * closes, takes the chooser the activity started with request code 222, and sends back a file Uri
 * for a generated picture. The second test answers request code 111 with an empty Intent after
 * writing a JPEG tagged as rotated 90 degrees, and checks the size of the stored image.
 */
package com.norvozo.pipcamera.Activity;

import static com.norvozo.pipcamera.Activity.StartTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.norvozo.pipcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A picture from the gallery replaces the background, the front or both.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeImageTest {

    /**
     * Each pick uses its own colour and file name, so the test can tell which pick reached which
     * view.
     */
    private static void pick(SelectedImageActivity activity, String target, int color) throws Exception {
        Launcher.click(activity.getWindow().getDecorView(), "Picture");
        // Picture opens the changeimg panel, and choosing a target must hide it before the chooser
        // result is used.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.changeimg).getVisibility());
        Launcher.click(activity.getWindow().getDecorView(), target);
        assertEquals(View.GONE, activity.findViewById(R.id.changeimg).getVisibility());
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // 222 is the request code the activity must use for gallery picks.
        assertEquals(222, chooser.requestCode);
        File picked = Launcher.picture(target + color + ".png", 300, 200, color, color);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void pickedPictureGoesToBackgroundFrontOrBoth() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        // Kept to check later that a background pick leaves the front bitmap as the same object.
        final Bitmap front = shown(activity.frontView);

        pick(activity, "Background", Color.GREEN);
        // The new background can appear after receiveResult returns, so the test waits for it.
        Launcher.await(() -> shown(activity.backgroundView).getPixel(5, 5) == Color.GREEN);
        assertEquals(front, shown(activity.frontView));
        // Still cut by the current frame's window; the landscape picture fills the frame's height.
        assertEquals(0, Color.alpha(shown(activity.backgroundView).getPixel(240, 300)));
        assertEquals(Color.GREEN, shown(activity.backgroundView).getPixel(5, 635));

        // A cancelled pick leaves no target behind for the next one.
        Launcher.click(activity.getWindow().getDecorView(), "Picture");
        Launcher.click(activity.getWindow().getDecorView(), "Background");
        // A cancelled result carries no data, and the later Front pick must still go to the front.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        pick(activity, "Front", Color.YELLOW);
        // Compares references, so any new front bitmap ends the wait.
        Launcher.await(() -> shown(activity.frontView) != front);
        assertEquals(Color.YELLOW, shown(activity.frontView).getPixel(5, 5));
        // The background keeps the earlier green pick.
        assertEquals(Color.GREEN, shown(activity.backgroundView).getPixel(5, 5));

        pick(activity, "Both", Color.MAGENTA);
        Launcher.await(() -> shown(activity.backgroundView).getPixel(5, 5) == Color.MAGENTA);
        // Both updates the front as well as the background.
        assertEquals(Color.MAGENTA, shown(activity.frontView).getPixel(5, 5));
    }

    @Test
    public void cameraPictureIsTurnedByItsExifForTheBackground() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        // 600x300 is landscape, so with a 90-degree EXIF tag the expected result is portrait.
        Bitmap landscape = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        landscape.eraseColor(Color.CYAN);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // temp.jpg at the external storage root is the only picture this test provides.
        File temp = new File(root, "temp.jpg");
        try (OutputStream out = new FileOutputStream(temp)) {
            landscape.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Launcher.click(activity.getWindow().getDecorView(), "Picture");
        Launcher.click(activity.getWindow().getDecorView(), "Background");
        // Calls the handler directly with request code 111 and an empty Intent, so no Uri comes
        // with the result.
        shadowOf(activity).callOnActivityResult(111, Activity.RESULT_OK, new Intent());

        // Scaled to a width of 400 (400x200), then turned: 200x400.
        assertEquals(200, activity.appGlobal.getImage().getWidth());
        assertEquals(400, activity.appGlobal.getImage().getHeight());
    }
}
