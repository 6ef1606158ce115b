/*
 * Robolectric tests of the text dialog opened by the editor's Text button. One test types text,
 * picks a font, a colour and each alignment, confirms with Done, and then deletes the added text
 * through its handle. The other confirms empty text and expects a refusal. The outcome of Done is
 * read from SelectedImageActivity's static mCurrentTextView and textBitmap.
 */
package com.norvozo.pipcamera.Activity;

import static com.norvozo.pipcamera.Activity.StartTest.drawable;
import static com.norvozo.pipcamera.Activity.StartTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.norvozo.pipcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The text dialog renders text in the picked font, colour and alignment onto the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private static Dialog openTextDialog(SelectedImageActivity activity) {
        Launcher.click(activity.getWindow().getDecorView(), "Text");
        // Idling first makes sure the dialog opened by the click is the one returned as the
        // latest.
        Launcher.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void doneAddsTheTextInThePickedFontAndColour() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        Dialog dialog = openTextDialog(activity);
        EditText edittext = dialog.findViewById(R.id.edittext);
        edittext.setText("Hello world");

        dialog.findViewById(R.id.iv_fontstyle).performClick();
        ((GridView) dialog.findViewById(R.id.gvfontlist)).performItemClick(null, 3, 3);
        // A fresh EditText carries the default typeface, so an identity check shows that font item
        // 3 replaced it.
        assertNotSame(new EditText(activity).getTypeface(), edittext.getTypeface());
        dialog.findViewById(R.id.iv_color).performClick();
        // The first swatch is pure red.
        ((GridView) dialog.findViewById(R.id.gvcolorlist)).performItemClick(null, 0, 0);
        assertEquals(Color.RED, edittext.getCurrentTextColor());

        ImageView gravity = dialog.findViewById(R.id.iv_gravity);
        int[] icons = {R.drawable.alignright, R.drawable.alignleft, R.drawable.aligncenter};
        int[] gravities = {Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER};
        // Each click moves the alignment on: right, then left, then centre, with the icon changing
        // to match. Masking with the expected gravity ignores unrelated bits; for CENTER both the
        // vertical and horizontal centre bits must be set.
        for (int i = 0; i < 3; i++) {
            gravity.performClick();
            assertTrue(shown(gravity).sameAs(drawable(icons[i])));
            assertEquals(gravities[i], edittext.getGravity() & gravities[i]);
        }

        dialog.findViewById(R.id.iv_done).performClick();
        assertFalse(dialog.isShowing());
        Launcher.idle();
        // Done puts the text view into textFrame.
        assertSame(activity.textFrame, SelectedImageActivity.mCurrentTextView.getParent());
        Bitmap text = SelectedImageActivity.textBitmap;
        // More than 50 red pixels show that the text was drawn in the picked colour.
        assertTrue(Launcher.count(text, Color.RED) > 50);

        // Its delete handle, on the top left corner of the text in the middle, removes it.
        float x = (activity.textFrame.getWidth() - text.getWidth()) / 2f;
        float y = (activity.textFrame.getHeight() - text.getHeight()) / 2f;
        Launcher.drag(activity.findViewById(R.id.rl), x, y);
        assertNull(SelectedImageActivity.mCurrentTextView.getParent());
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        Dialog dialog = openTextDialog(activity);
        dialog.findViewById(R.id.iv_done).performClick();
        // Done on empty text shows the toast, keeps the dialog open and adds nothing, so textFrame
        // keeps only its one child.
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, activity.textFrame.getChildCount());
    }
}
