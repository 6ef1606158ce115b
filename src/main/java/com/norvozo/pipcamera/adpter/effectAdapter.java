/*
 * Backs image strips where each cell is an ImageView built in code, which is why resource 0 is
 * given to ArrayAdapter.
 */
package com.norvozo.pipcamera.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows one image a position, from a list of drawable ids.
 */
public class effectAdapter extends ArrayAdapter<Integer> {

    public effectAdapter(Context context, ArrayList<Integer> imageIds) {
        super(context, 0, imageIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
        // Reuses convertView when one is given and replaces only its drawable.
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
