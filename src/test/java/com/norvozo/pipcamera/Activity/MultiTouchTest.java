/*
 * Checks that gestures on rl move, scale and turn frontView. A one-finger drag through
 * Launcher.drag must become a translation. Then a two-pointer gesture built by event doubles the
 * distance between the fingers and turns the line through them by a quarter turn. event numbers
 * the pointers 0, 1 and so on, so each finger keeps its id from one event to the next.
 */
package com.norvozo.pipcamera.Activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvozo.pipcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The front photo is dragged with one finger, scaled and turned with two.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchTest {

    private static MotionEvent event(int action, float... points) {
        // points are x, y pairs, one pair for each pointer; pointer i gets id i.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        long time = SystemClock.uptimeMillis();
        // After the coordinates come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerDragsTwoFingersScaleAndTurn() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        View picture = activity.findViewById(R.id.rl);
        // The finger moves from (50,50) to (80,90), a total of 30 across and 40 down, which the
        // next asserts expect as the translation.
        Launcher.drag(picture, 50, 50, 60, 70, 80, 90);
        assertEquals(30f, activity.frontView.getTranslationX(), 0.01f);
        assertEquals(40f, activity.frontView.getTranslationY(), 0.01f);

        // Pointer index 1 in the action bits marks the second finger as the one going down or up.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        picture.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        picture.dispatchTouchEvent(event(secondDown, 100, 100, 200, 100));
        // From 100 apart side by side to 200 apart one under the other.
        picture.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        // The second finger goes from (200,100) to (100,300). The gap grows from 100 to 200,
        // giving scale 2, and the line turns from level to straight down, giving 90 degrees.
        picture.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        picture.dispatchTouchEvent(event(secondUp, 100, 100, 100, 300));
        picture.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(2f, activity.frontView.getScaleX(), 0.01f);
        assertEquals(2f, activity.frontView.getScaleY(), 0.01f);
        assertEquals(90f, activity.frontView.getRotation(), 0.01f);
        // The translation left by the drag is unchanged, since the first finger never moves during
        // the two-finger gesture.
        assertEquals(30f, activity.frontView.getTranslationX(), 0.01f);
    }
}
