/*
 * Drives the quick-text panel. iv_addText opens ll_addText, and the static edt_addText takes the
 * word. A row in recyclerView_fontStyle sets appGlobal's position, and the colour dialog's three
 * SeekBars set the colour. btn_done then copies the text, colour and typeface onto autoTextView
 * and hides the panel. The test also checks that the text size goes down for a word wider than the
 * picture and comes back for a short one.
 */
package com.norvozo.pipcamera.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.norvozo.pipcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The quick text panel puts a word on the picture in the picked font and colour.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTextTest {

    @Test
    public void panelPutsTheWordOnThePictureInThePickedFontAndColour() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        View panel = activity.findViewById(R.id.ll_addText);
        assertEquals(View.GONE, panel.getVisibility());
        // The looper is run so that the panel's slide-in ends.
        activity.findViewById(R.id.iv_addText).performClick();
        Launcher.idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_addTextSelect).getVisibility());

        // edt_addText is a static field, so it is reached through the class.
        SelectedImageActivity.edt_addText.setText("Word");
        RecyclerView fonts = activity.findViewById(R.id.recyclerView_fontStyle);
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so this relies
        // on the idle above.
        fonts.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The row at position 2 should map to the asset f3.TTF, which is checked below.
        assertEquals(2, activity.appGlobal.getPosition());

        activity.findViewById(R.id.ivbtn_colorSelector).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The SeekBars come in drawing order, read as red, green and blue. Starting from white
        // (255 for each), moving the middle one to 0 gives rgb(255, 0, 255).
        List<SeekBar> channels = Launcher.views(picker.getWindow().getDecorView(), SeekBar.class);
        // It starts at Global's colour, white.
        assertEquals(255, channels.get(0).getProgress());
        assertEquals(255, channels.get(2).getProgress());
        channels.get(1).setProgress(0);
        Launcher.click(picker.getWindow().getDecorView(), "OK");
        int magenta = Color.rgb(255, 0, 255);
        // OK gives the new colour to both the selector's background and the text being edited.
        assertEquals(magenta, ((ColorDrawable) activity.findViewById(R.id.ivbtn_colorSelector).getBackground()).getColor());
        assertEquals(magenta, SelectedImageActivity.edt_addText.getCurrentTextColor());

        activity.findViewById(R.id.btn_done).performClick();
        Launcher.idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Word", activity.autoTextView.getText().toString());
        assertEquals(magenta, activity.autoTextView.getCurrentTextColor());
        // A copy of autoTextView's paint changed only in its typeface: if its width for the word
        // matches, autoTextView uses f3.
        Paint f3 = new Paint(activity.autoTextView.getPaint());
        f3.setTypeface(Typeface.createFromAsset(activity.getAssets(), "f3.TTF"));
        assertEquals(f3.measureText("Word"), activity.autoTextView.getPaint().measureText("Word"), 0.01f);

        // A word wider than the picture shrinks until it fits.
        float size = activity.autoTextView.getTextSize();
        // A long run of a wide glyph, far wider than the picture at the starting size.
        String wide = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW";
        SelectedImageActivity.edt_addText.setText(wide);
        activity.findViewById(R.id.btn_done).performClick();
        Launcher.idle();
        assertTrue(activity.autoTextView.getTextSize() < size);
        // The word must both get a smaller size and fit within the view's width.
        assertTrue(activity.autoTextView.getPaint().measureText(wide) <= activity.autoTextView.getWidth());
        // A short word takes the full size again.
        SelectedImageActivity.edt_addText.setText("Hi");
        activity.findViewById(R.id.btn_done).performClick();
        Launcher.idle();
        // The shrink does not carry over: a short word gets back the size held before.
        assertEquals(size, activity.autoTextView.getTextSize(), 0.01f);
    }
}
