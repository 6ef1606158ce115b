/*
 * Tests the Next button. With write permission, it saves finalEditedBitmapImage as a JPEG in
 * Glob.Edit_Folder_name under external storage and broadcasts the file's Uri. It then starts
 * ShareActivity, which shows the same Bitmap, and whose Share button sends the file with a
 * FileProvider Uri. Without the permission, Next only requests it. When a file blocks the folder's
 * path, Next shows "Image not saved" and opens no share screen.
 */
package com.norvozo.pipcamera.Activity;

import static com.norvozo.pipcamera.Activity.StartTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.norvozo.pipcamera.R;
import com.norvozo.pipcamera.util.Glob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Next saves the picture as a JPEG and ShareActivity shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /**
     * The folder Next saves into, under external storage.
     */
    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);
    }

    @Test
    public void nextSavesTheJpegAndShareHandsItOn() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        // Granted before the click, because Next checks the permission at that moment.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Launcher.click(activity.getWindow().getDecorView(), "Next");

        File saved = new File(SelectedImageActivity.urlForShareImage);
        assertEquals(folder(), saved.getParentFile());
        // The name is eight digits, an underscore, six digits and ".jpeg".
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap capture = SelectedImageActivity.finalEditedBitmapImage;
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(capture.getWidth(), jpeg.getWidth());
        assertEquals(capture.getHeight(), jpeg.getHeight());
        // The point 10 px left of centre lies in the red half. JPEG is lossy, so the file is
        // checked against thresholds and only the capture is checked exactly.
        int x = capture.getWidth() / 2 - 10, y = capture.getHeight() / 2;
        assertEquals(Color.RED, capture.getPixel(x, y));
        assertTrue(Color.red(jpeg.getPixel(x, y)) > 245 && Color.blue(jpeg.getPixel(x, y)) < 10);
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast carries the saved file's Uri.
        assertEquals(Uri.fromFile(saved), broadcasts.get(broadcasts.size() - 1).getData());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // ShareActivity shows the very Bitmap object captured, not a decoded copy.
        assertSame(capture, shown((ImageView) share.findViewById(R.id.iv_finalImage)));
        Launcher.click(share.getWindow().getDecorView(), "Share");
        // Share starts an outer intent whose EXTRA_INTENT holds the send intent; the lookup throws
        // if that extra is missing.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes through the app's FileProvider, and the read-grant flag lets the
        // receiving app open it.
        assertEquals("com.norvozo.pipcamera.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(saved.getName()));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private static void assertNoShareScreen(SelectedImageActivity activity) {
        // Drains every started intent. Intents with no component pass; only one naming
        // ShareActivity fails.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null || !started.getComponent().getClassName().endsWith("ShareActivity"));
        }
    }

    @Test
    public void withoutPermissionNextAsksAndSavesNothing() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        Launcher.click(activity.getWindow().getDecorView(), "Next");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Passes when the folder is missing or empty.
        assertFalse(folder().exists() && folder().list().length > 0);
        assertNoShareScreen(activity);
    }

    @Test
    public void aPictureThatCannotBeWrittenOpensNoShareScreen() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file stands where the folder goes, so nothing can be written into it.
        folder().getParentFile().mkdirs();
        assertTrue(folder().createNewFile());
        Launcher.click(activity.getWindow().getDecorView(), "Next");
        assertNoShareScreen(activity);
        // The failed write is reported by a toast.
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }
}
