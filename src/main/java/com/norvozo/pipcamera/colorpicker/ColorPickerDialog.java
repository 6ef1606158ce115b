/*
 * Builds everything in code. A vertical LinearLayout holds the swatch, three SeekBars from 0 to
 * 255 in red, green, blue order, and an OK button. Every slider change rebuilds the colour from
 * all three bars and repaints the swatch. OK hands that colour to the listener before dismissing,
 * and closing the dialog any other way reports nothing.
 */
package com.norvozo.pipcamera.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A dialog that starts at the given colour: a swatch shows the colour, three sliders set its red,
 * green and blue, and OK reports it to the listener.
 */
public class ColorPickerDialog extends Dialog {
    private final View swatch;
    /**
     * Index 0 is red, 1 green, 2 blue, and both the start values and color() depend on this order.
     */
    private final SeekBar[] channels = new SeekBar[3];

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        setTitle("Colour");
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(context);
        swatch.setBackgroundColor(initialColor);
        // The swatch height is 120 pixels, not dp.
        content.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        int[] start = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < 3; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress(start[i]);
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reads all three bars, not just the one that moved, so the swatch always
                    // matches what OK would report.
                    swatch.setBackgroundColor(color());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            content.addView(channels[i]);
        }
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorSelected(color());
                dismiss();
            }
        });
        content.addView(ok);
        setContentView(content);
    }

    private int color() {
        // Color.rgb makes the result opaque, so any alpha in initialColor is dropped. Bars at 255,
        // 128 and 0 give 0xFFFF8000.
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
