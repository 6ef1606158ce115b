/*
 * Tests the launch path and the editor's basic screens. MainActivity asks for an image with
 * ACTION_PICK and, on a result, starts SelectedImageActivity and finishes. The editor's background
 * is the photo scaled and blurred, with the current frame's window cut out to transparency. Other
 * tests cover the frame strip, back and destroy, and the "dd" log written on each resume. shown
 * and drawable are package helpers; SaveShareTest uses shown too.
 */
package com.norvozo.pipcamera.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.norvozo.pipcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Start, the editor with its frames, back, and the ad stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A view with no drawable makes this throw, so a null result means a BitmapDrawable that holds
     * no bitmap.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap drawable(int id) {
        return BitmapFactory.decodeResource(org.robolectric.RuntimeEnvironment.getApplication().getResources(), id);
    }

    @Test
    public void pickedPhotoOpensTheEditorInFront() throws Exception {
        // 640 wide: the frame's height, so the background is scaled by exactly 1.
        MainActivity launcher = Launcher.launch(Launcher.picture("p.png", 640, 960, Color.RED, Color.BLUE));
        // The pick request MainActivity makes in setup.
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Launcher.PICKED));
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SelectedImageActivity.class.getName(), editor.getComponent().getClassName());
        // The launcher finishes once it has started the editor.
        assertTrue(launcher.isFinishing());

        SelectedImageActivity activity = Robolectric.buildActivity(SelectedImageActivity.class, editor).setup().get();
        Bitmap front = shown(activity.frontView);
        // The front shows appGlobal's own image object, still usable.
        assertSame(activity.appGlobal.getImage(), front);
        assertFalse(front.isRecycled());
        // The photo's 640-pixel width is kept.
        assertEquals(640, front.getWidth());
        assertEquals(Color.RED, front.getPixel(10, 10));
    }

    @Test
    public void cancelledPickEndsTheLauncher() throws Exception {
        MainActivity launcher = Launcher.launch(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
        Intent next;
        // Any further start must be another pick, so a cancelled pick never opens the editor.
        while ((next = shadowOf(launcher).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_PICK, next.getAction());
        }
    }

    @Test
    public void backgroundIsTheBlurredPhotoWithFrameZerosWindowCut() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        Bitmap background = shown(activity.backgroundView);
        // The background is 480 by 640, whatever the size of the 300 by 400 photo.
        assertEquals(480, background.getWidth());
        assertEquals(640, background.getHeight());
        // Inside frame 0's window the background is cut away, outside it stays.
        assertEquals(0, Color.alpha(background.getPixel(240, 300)));
        assertEquals(255, Color.alpha(background.getPixel(5, 5)));
        // The photo was scaled 640 / 300 and blurred: its two halves run into each other.
        int seam = background.getPixel(320, 20);
        // The seam at column 150 of the photo lands at 150 × 640 / 300 = 320, so the pixel
        // (320,20) mixes red and blue.
        assertTrue(Color.red(seam) > 40 && Color.blue(seam) > 40);
        // Far from the seam and outside the window, the pixel is still pure red.
        assertEquals(Color.RED, background.getPixel(5, 20));
        // sameAs compares pixels with the pip1 drawable.
        assertTrue(shown(activity.frameView).sameAs(drawable(R.drawable.pip1)));
    }

    @Test
    public void frameStripSlidesInAndRebuildsWithTheTappedFrame() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        View panel = activity.findViewById(R.id.ll_addFrame);
        // The looper is run so that the panel slides in before the checks.
        activity.findViewById(R.id.iv_addFrame).performClick();
        Launcher.idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_addFrame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_addFrameSelect).getVisibility());

        // Frame 2 (index 1) is a rectangle window from x 96 to 384 and y 128 to 480; frame 1's
        // window is the ellipse inside it.
        android.support.v7.widget.RecyclerView strip = activity.findViewById(R.id.recyclerView_frame);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bitmap background = shown(activity.backgroundView);
        // (100,140) lies inside the rectangle but near its corner, outside frame 1's ellipse, so
        // its transparency shows that frame 2's cut replaced frame 1's.
        assertEquals(0, Color.alpha(background.getPixel(100, 140)));
        // x 50 is left of the window's edge at 96, so the background stays opaque there.
        assertEquals(255, Color.alpha(background.getPixel(50, 300)));
        assertTrue(shown(activity.frameView).sameAs(drawable(R.drawable.pip2)));

        // iv_addFrameSelect closes the panel and swaps the two icons back.
        activity.findViewById(R.id.iv_addFrameSelect).performClick();
        Launcher.idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_addFrame).getVisibility());
    }

    @Test
    public void backFinishesAndDestroyReleasesTheImage() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        // A second editor is built through its controller, so that destroy can be run on it.
        ActivityController<SelectedImageActivity> controller = Launcher.editor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        SelectedImageActivity second = controller.get();
        Bitmap image = second.appGlobal.getImage();
        // Both down and up are sent, because back is acted on when the key is released after its
        // down.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());
        controller.destroy();
        // Destroy recycles the image, clears appGlobal's reference and leaves both views with no
        // bitmap.
        assertTrue(image.isRecycled());
        assertNull(second.appGlobal.getImage());
        assertNull(shown(second.frontView));
        assertNull(shown(second.backgroundView));
    }

    @Test
    public void everyResumeAsksForAnAdThatNeverLoads() throws Exception {
        // The log is cleared so that the count starts from this test's own entries.
        ShadowLog.clear();
        ActivityController<SelectedImageActivity> controller = Launcher.editor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        // One resume during setup gives one "dd" entry, and each later resume adds one more.
        assertEquals(1, ShadowLog.getLogsForTag("dd").size());
        controller.pause().resume();
        assertEquals(2, ShadowLog.getLogsForTag("dd").size());
    }
}
