/*
 * Apart from the listener everything comes from StickerView, so the text is shown from whatever
 * bitmap is set.
 */
package com.norvozo.pipcamera.views;

import android.content.Context;

import com.norvozo.pipcamera.stickerview.StickerView;

/**
 * Rendered text placed on the picture. It is moved, scaled, turned and deleted as a StickerView
 * is, and reports itself to its own listener.
 */
public class CustomTextView extends StickerView {

    public CustomTextView(Context context) {
        super(context);
    }

    /**
     * This overloads rather than overrides the base method, because the parameter type differs. It
     * wraps the listener so callbacks name this CustomTextView instead of a plain StickerView.
     */
    public void setOperationListener(final OperationListener operationListener) {
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                operationListener.onDeleteClick();
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // StickerView passes itself here, so this is the same object typed as the
                // subclass.
                operationListener.onEdit(CustomTextView.this);
            }

            @Override
            public void onTop(StickerView stickerView) {
                operationListener.onTop(CustomTextView.this);
            }
        });
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(CustomTextView customTextView);

        void onTop(CustomTextView customTextView);
    }
}
