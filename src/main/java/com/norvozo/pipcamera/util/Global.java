/*
 * Screens reach this object by casting getApplication() or the application context, so its values
 * last as long as the process. Nothing here is persisted.
 */
package com.norvozo.pipcamera.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The application. It holds what the screens share: the image being edited, and the colour and
 * font position picked for the quick text.
 */
public class Global extends Application {
    private Bitmap image;
    /**
     * Quick text is white until a colour is picked.
     */
    private int color = Color.WHITE;
    /**
     * Font position 0, the first font, until one is tapped.
     */
    private int position = 0;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
