/*
 * A thin Gallery subclass with a single constructor.
 */
package com.norvozo.pipcamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A row of the adapter's items that scrolls sideways and reports a tap on an item to its
 * OnItemClickListener. The framework's Gallery does the work.
 */
public class HorizontalListView extends Gallery {

    /**
     * Only the constructor with attributes exists, so this view can be inflated from XML but not
     * built from a Context alone.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
