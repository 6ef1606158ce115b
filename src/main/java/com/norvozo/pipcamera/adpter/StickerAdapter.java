/*
 * Adds nothing to effectAdapter: the sticker grid gets the same one-ImageView-per-drawable-id
 * cells.
 */
package com.norvozo.pipcamera.adpter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The sticker grid: one sticker image a cell.
 */
public class StickerAdapter extends effectAdapter {

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, stickerIds);
    }
}
