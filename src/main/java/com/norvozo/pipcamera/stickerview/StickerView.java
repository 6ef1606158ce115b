/*
 * The matrix is the only placement state: drawing, the border corners and every hit test map
 * through it, and each drag step posts a change onto it. onSizeChanged reads the bitmap, so a
 * bitmap must be set before the view is first laid out. A touch-down chooses a mode, later move
 * events follow that mode until up or cancel, and lastX and lastY hold the previous point for each
 * step's change.
 */
package com.norvozo.pipcamera.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image placed on the picture. The view fills its parent and draws the image through a matrix,
 * first in the middle. In edit mode it also draws a border, a delete handle on the top left corner
 * and a scale-and-rotate handle on the bottom right corner. Dragging the image moves it, dragging
 * the scale handle scales and turns it about its centre, and a touch on the delete handle reports
 * onDeleteClick. A touch that misses the image and the handles is not taken, so the views beneath
 * get it.
 */
public class StickerView extends View {
    /**
     * The kind of drag the current gesture is doing. It is chosen on ACTION_DOWN and reset on up
     * or cancel.
     */
    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;
    /**
     * Maps bitmap pixel coordinates to view coordinates.
     */
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 14 dp in pixels. The drawn handle circles and their touch areas use the same radius.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private int mode = NONE;
    /**
     * The previous touch point. Each move applies only the change since that point.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        deletePaint.setColor(0xFFD32F2F);
        scalePaint.setColor(0xFF2E7D32);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The image's corners on the view: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        // Mapping the bitmap's own rectangle through the matrix gives the scaled, turned quad.
        // c[0], c[1] is the delete corner and c[4], c[5] the scale corner.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onHandle(float handleX, float handleY, float x, float y) {
        return Math.hypot(x - handleX, y - handleY) <= handleRadius;
    }

    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse maps the touch back into bitmap pixels, so the hit test is a plain rectangle
        // check however the image is turned.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The matrix is reset only on the first size, so later size changes keep the user's
        // placement. For example, a 200x100 bitmap in a 1080x1920 view is translated by 440, 910.
        if (oldw == 0 && oldh == 0) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            Path border = new Path();
            border.moveTo(c[0], c[1]);
            border.lineTo(c[2], c[3]);
            border.lineTo(c[4], c[5]);
            border.lineTo(c[6], c[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            // The handles are drawn on the mapped corners, so they follow scaling and rotation.
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first, so it wins where it overlaps the image, and
                // this touch sets no mode.
                if (inEdit && onHandle(c[0], c[1], x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && onHandle(c[4], c[5], x, y)) {
                    mode = SCALE_ROTATE;
                } else if (onImage(x, y)) {
                    mode = MOVE;
                    // A touch on an image that is not in edit mode asks the listener to select it
                    // and bring it forward. The drag still starts on this same touch.
                    if (!inEdit) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // Returning false on down means the rest of this gesture is not sent here, so
                    // views beneath can take it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // About the image's centre: the scale follows the finger's distance from it,
                    // the rotation its angle.
                    float centerX = (c[0] + c[4]) / 2;
                    // The midpoint of two opposite corners is the image's centre under any scale
                    // or rotation.
                    float centerY = (c[1] + c[5]) / 2;
                    // A ratio of distances: a finger that moves from 100 to 150 pixels away from
                    // the centre scales by 1.5.
                    float scale = (float) (Math.hypot(x - centerX, y - centerY) / Math.hypot(lastX - centerX, lastY - centerY));
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX));
                    matrix.postScale(scale, scale, centerX, centerY);
                    // Scale and rotation use the same pivot, so their order does not move the
                    // centre.
                    matrix.postRotate(angle, centerX, centerY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored after every event, including down, so the first move measures from the touch-down
        // point.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
