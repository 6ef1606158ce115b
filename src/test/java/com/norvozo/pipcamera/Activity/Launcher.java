/*
 * Shared Robolectric helpers that start the app the way a user would. picture writes a
 * two-coloured PNG into the app cache, and launch registers Gallery as the "media" content
 * provider. MainActivity is then built, and editor answers its pick request with PICKED before
 * building SelectedImageActivity from the intent MainActivity starts next. Gallery.file is static
 * and is set by launch before anything queries the provider, so every later query returns the most
 * recently launched picture. The remaining helpers run the main looper, find and click views by
 * their text, send touch drags, render views and count pixels.
 */
package com.norvozo.pipcamera.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher, with a picture handed back as the gallery would: a MediaStore
 * content:// Uri whose data column names the file.
 */
class Launcher {
    /**
     * Its authority matches the "media" name under which launch registers Gallery, so a resolver
     * query on it reaches Gallery; the trailing id plays no part, because query returns the same
     * single row for any Uri.
     */
    static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /**
     * A PNG whose left half has one colour and right half another.
     */
    static File picture(String name, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        // Columns from width / 2 onward are repainted with the right colour; for width 300,
        // columns 0 to 149 keep left and 150 to 299 take right. An odd width gives the right side
        // one more column.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, right);
            }
        }
        // A second picture with the same name overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixels keep exactly these two colours.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static MainActivity launch(File galleryFile) {
        // Set before the provider is registered and the activity runs, because query reads this
        // field.
        Gallery.file = galleryFile;
        Robolectric.setupContentProvider(Gallery.class, "media");
        // setup drives the activity through create, start and resume, which is when MainActivity
        // makes its pick request.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Launches the app and picks the picture: the editor that the launcher opens.
     */
    static ActivityController<SelectedImageActivity> editor(File galleryFile) {
        MainActivity launcher = launch(galleryFile);
        // This pops the pending request and is null if none was made. receiveResult needs the same
        // intent to match the request code.
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        // The controller is returned, not the activity, so callers can pause, resume or destroy
        // it.
        return Robolectric.buildActivity(SelectedImageActivity.class, editor).setup();
    }

    static SelectedImageActivity openEditor(File galleryFile) {
        return editor(galleryFile).get();
    }

    /**
     * Runs the main looper for a while: animations end and posted work is done.
     */
    static void idle() {
        // Moves the looper clock one second ahead and runs everything due in that time; work
        // posted further ahead stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Clicks the shown control that displays this word.
     */
    static void click(View view, String word) {
        // The search is depth first, and the first match that is shown wins. isShown also needs
        // every ancestor to be visible, so hidden copies of a label are skipped. The text must
        // match exactly, including case.
        for (TextView control : views(view, TextView.class)) {
            if (control.isShown() && word.equals(control.getText().toString())) {
                control.performClick();
                return;
            }
        }
        throw new AssertionError("no control shows " + word);
    }

    /**
     * The views of this type in the tree, in drawing order.
     */
    static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The view comes before its children, so the list is in pre-order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Counts pixels whose whole ARGB value equals the colour, so a pixel that differs only in
     * alpha is not counted.
     */
    static int count(Bitmap bitmap, int color) {
        int found = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                found += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return found;
    }

    /**
     * Runs the main looper until the condition holds: Glide decodes on its own threads.
     */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The loop runs up to 200 rounds of 20 ms, about 4 s. Each round runs the main looper
        // tasks that other threads have posted, and the sleep gives those threads time to work.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so one that turns true in the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * A finger put down at the first point, moved through the others and lifted.
     */
    static void drag(View view, float... points) {
        // points are x, y pairs and need at least one pair; an odd count overruns the array. For
        // the pairs (50,50) (60,70) (80,90), the moves come at time + 2 and time + 4, and the up
        // comes at time + 6 at (80,90).
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + points.length, MotionEvent.ACTION_UP,
                points[points.length - 2], points[points.length - 1], 0));
    }

    static Bitmap render(View view) {
        // The view must already be laid out; createBitmap throws if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static class Gallery extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One DATA column and one row, whatever Uri, projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes have no effect: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
