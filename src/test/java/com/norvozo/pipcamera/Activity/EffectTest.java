/*
 * Tests the editor's effect strip. Each test opens the editor on a generated red and blue picture,
 * presses the control labelled "Effects", then taps thumbnails in the HorizontalListView and reads
 * the colour filters of frontView and backgroundView. The tabs ll_1, ll_2 and ll_3 decide which
 * view a tap reaches: background only, front only, or both. The chosen tab's background turns to
 * colorlite and the others go back to colorPrimary. Position 0 removes the filter, and positions 1
 * to 18 each give a different ColorMatrix.
 */
package com.norvozo.pipcamera.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvozo.pipcamera.R;
import com.norvozo.pipcamera.views.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Effects on the front, the background or both.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectTest {

    /**
     * Shared setup for every test here. The looper is run after the click so that the panel's
     * animation and posted work finish before a test reads the strip's children.
     */
    private static SelectedImageActivity openEffects() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        Launcher.click(activity.getWindow().getDecorView(), "Effects");
        Launcher.idle();
        return activity;
    }

    /**
     * Taps the thumbnail at this position as a finger would. The looper is not run after it: the
     * strip's scroll to the tapped item reposts itself while the test clock stands still.
     */
    private static void tap(SelectedImageActivity activity, int position) {
        HorizontalListView list = activity.findViewById(R.id.effect_list);
        // The list holds only its visible children, so the child index is the adapter position
        // minus the first visible one; for position 2 with position 0 first, that is child 2. A
        // position off screen gives null here, and the next line then throws.
        View thumbnail = list.getChildAt(position - list.getFirstVisiblePosition());
        // getLeft and getTop are relative to the list, so this is the thumbnail's centre in the
        // list's own coordinates; a thumbnail at left 100 and 80 wide gives x 140.
        float x = thumbnail.getLeft() + thumbnail.getWidth() / 2f;
        float y = thumbnail.getTop() + thumbnail.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down and up come at the same point 50 ms apart, so the list sees a tap and not a scroll
        // or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void effectReachesTheFrontThenBothAndNoneUndoes() throws Exception {
        SelectedImageActivity activity = openEffects();
        // Opening Effects shows save, backt and lv_effect and hides next and back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_effect).getVisibility());

        // With the default tab ll_2, a tap filters the front only.
        tap(activity, 1);
        assertNotNull(activity.frontView.getColorFilter());
        assertNull(activity.backgroundView.getColorFilter());

        // After ll_3 is chosen, one tap reaches both views.
        activity.findViewById(R.id.ll_3).performClick();
        tap(activity, 2);
        assertNotNull(activity.frontView.getColorFilter());
        assertNotNull(activity.backgroundView.getColorFilter());
        // Position 0 clears both views while ll_3 is chosen.
        tap(activity, 0);
        assertNull(activity.frontView.getColorFilter());
        assertNull(activity.backgroundView.getColorFilter());

        // backt leaves the effect mode and brings back the earlier buttons, and it also keeps
        // background_list hidden.
        activity.findViewById(R.id.backt).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.save).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_effect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.background_list).getVisibility());
    }

    /**
     * Reads the tab's highlight colour; the cast throws if the tab's background is not a plain
     * ColorDrawable.
     */
    private static int tabColor(SelectedImageActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void chosenTabIsHighlightedAndTakesTheEffectAlone() throws Exception {
        SelectedImageActivity activity = openEffects();
        int lite = activity.getResources().getColor(R.color.colorlite);
        int primary = activity.getResources().getColor(R.color.colorPrimary);
        // ll_2 is the tab highlighted when the panel opens.
        assertEquals(lite, tabColor(activity, R.id.ll_2));

        activity.findViewById(R.id.ll_1).performClick();
        assertEquals(lite, tabColor(activity, R.id.ll_1));
        assertEquals(primary, tabColor(activity, R.id.ll_2));
        assertEquals(primary, tabColor(activity, R.id.ll_3));
        // Under ll_1 the effect lands on the background alone.
        tap(activity, 2);
        assertNotNull(activity.backgroundView.getColorFilter());
        assertNull(activity.frontView.getColorFilter());

        activity.findViewById(R.id.ll_2).performClick();
        assertEquals(primary, tabColor(activity, R.id.ll_1));
        assertEquals(lite, tabColor(activity, R.id.ll_2));
        ((HorizontalListView) activity.findViewById(R.id.effect_list)).performItemClick(null, 0, 0);
        // With ll_2 chosen, position 0 clears only the front, so the background keeps the filter
        // set under ll_1.
        assertNotNull(activity.backgroundView.getColorFilter());
    }

    @Test
    public void effectsDifferFromEachOtherAndFromNone() throws Exception {
        SelectedImageActivity activity = openEffects();
        HorizontalListView list = activity.findViewById(R.id.effect_list);
        Set<String> matrices = new HashSet<>();
        // performItemClick reaches items that are off screen without scrolling, so all 18 effects
        // (positions 1 to 18) are checked.
        for (int position = 1; position < 19; position++) {
            list.performItemClick(null, position, position);
            ColorMatrix matrix = new ColorMatrix();
            ((ColorMatrixColorFilter) activity.frontView.getColorFilter()).getColorMatrix(matrix);
            // A float[] compares by identity, so its string form is the set key; two effects with
            // equal matrices would merge into one entry and bring the size below 18.
            matrices.add(Arrays.toString(matrix.getArray()));
        }
        assertEquals(18, matrices.size());
        // The identity matrix must not appear, so no effect leaves the colours unchanged.
        assertEquals(false, matrices.contains(Arrays.toString(new ColorMatrix().getArray())));
    }
}
