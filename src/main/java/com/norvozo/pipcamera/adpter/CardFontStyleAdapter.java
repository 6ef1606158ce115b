/*
 * Builds each row as a plain TextView in code, so the layout id passed to ArrayAdapter is 0 and
 * never inflated.
 */
package com.norvozo.pipcamera.adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows a sample text in each font, given by file name in assets.
 */
public class CardFontStyleAdapter extends ArrayAdapter<String> {

    public CardFontStyleAdapter(Context context, String[] fontFiles) {
        super(context, 0, fontFiles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is restyled in full, since it may carry another font.
        TextView textView = convertView == null ? new TextView(getContext()) : (TextView) convertView;
        textView.setText("Abc");
        textView.setTextSize(24);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(16, 16, 16, 16);
        // Loads the typeface from assets on every call. The item is the asset path.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        return textView;
    }
}
