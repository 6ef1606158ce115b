/*
 * One listener holds the state for one view. Down and pointer-down set the baselines, moves apply
 * the change since them, and pointer-up restarts the drag from the remaining finger. Translation,
 * scale and rotation go onto the view's own properties, and only pointers 0 and 1 are ever read.
 */
package com.norvozo.pipcamera.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Places the view it is set on: one finger drags it, two fingers scale it by the change of their
 * distance and turn it by the change of their angle. Points are taken in the parent's coordinates,
 * so moving the view under the fingers does not feed back into the next step.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * Baselines for the next move: lastX and lastY for one finger, lastDistance and lastAngle (in
     * degrees) for two.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] first = pointInParent(view, event, 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = first[0];
                lastY = first[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger changes nothing, because only indexes 0 and 1 are measured.
                lastDistance = distance(first, pointInParent(view, event, 1));
                lastAngle = angle(first, pointInParent(view, event, 1));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                float[] staying = pointInParent(view, event, event.getActionIndex() == 0 ? 1 : 0);
                lastX = staying[0];
                lastY = staying[1];
                break;
            case MotionEvent.ACTION_MOVE:
                // Points are in parent coordinates, so a 10-pixel finger move adds exactly 10
                // pixels of translation.
                if (event.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + first[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + first[1] - lastY);
                    lastX = first[0];
                    lastY = first[1];
                } else {
                    float[] second = pointInParent(view, event, 1);
                    float distance = distance(first, second);
                    float angle = angle(first, second);
                    // The scale is multiplied by the ratio, not set to it. Fingers moving from 200
                    // to 300 pixels apart multiply the current scale by 1.5.
                    view.setScaleX(view.getScaleX() * distance / lastDistance);
                    view.setScaleY(view.getScaleY() * distance / lastDistance);
                    // Rotation adds the change in the angle of the line between the fingers, in
                    // degrees.
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                break;
        }
        // Every event is consumed, so the view's own onTouchEvent never receives these touches.
        return true;
    }

    private static float[] pointInParent(View view, MotionEvent event, int pointerIndex) {
        float[] point = {event.getX(pointerIndex), event.getY(pointerIndex)};
        // The view's matrix holds its translation, scale and rotation about the pivot, so mapping
        // the local point through it and adding left and top gives the point in the parent.
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }

    private static float distance(float[] a, float[] b) {
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
