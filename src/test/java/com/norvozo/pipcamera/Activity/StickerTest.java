/*
 * Robolectric tests that open the editor on a 300x400 two-colour picture, add stickers through the
 * Sticker dialog's grid, and drive them with touches on the picture view R.id.rl. addSticker
 * returns activity.currentSticker, so every test relies on a newly added sticker becoming the
 * current one. Results are checked by rendering views to bitmaps and reading pixel colours and
 * alpha, including the colour that marks the edit frame. The drags must run in their written
 * order, because each one starts from where the previous one left the sticker.
 */
package com.norvozo.pipcamera.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.norvozo.pipcamera.R;
import com.norvozo.pipcamera.stickerview.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stickers are added, picked for edit, moved, scaled and turned, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * Opaque colour of the delete handle; counting its pixels in a render tells whether the edit
     * frame is drawn.
     */
    private static final int DELETE_HANDLE = 0xFFD32F2F;

    /**
     * The position is a grid index and is passed as the item id too. The dialog must close on a
     * pick, and idle lets posted work finish before currentSticker is read.
     */
    private static StickerView addSticker(SelectedImageActivity activity, int position) {
        Launcher.click(activity.getWindow().getDecorView(), "Sticker");
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridStickerList);
        grid.performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
        Launcher.idle();
        return activity.currentSticker;
    }

    @Test
    public void twoStickersAreAddedPickedMovedAndSavedWithoutTheEditFrame() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        View picture = activity.findViewById(R.id.rl);
        StickerView first = addSticker(activity, 2);
        StickerView second = addSticker(activity, 19);
        // Three children: the one textFrame holds from the start (see TextTest) plus the two
        // stickers.
        assertEquals(3, activity.textFrame.getChildCount());
        assertSame(second, activity.currentSticker);
        // The sticker's own centre is also used as a point on the picture, so the test assumes
        // each sticker view starts at the picture's origin.
        float cx = first.getWidth() / 2f;
        float cy = first.getHeight() / 2f;
        int secondColor = Launcher.render(second).getPixel((int) cx, (int) cy);
        // The second sticker is opaque at the centre, so a touch there hits it and not the first.
        assertNotEquals(0, Color.alpha(secondColor));

        // The second lies on the first; move it aside, then touch the first.
        Launcher.drag(picture, cx, cy, cx + 100, cy);
        // A drag with the same start and end acts as a tap; the second sticker now sits 100 px to
        // the right, so the tap reaches only the first.
        Launcher.drag(picture, cx, cy, cx, cy);
        assertSame(first, activity.currentSticker);
        int firstColor = Launcher.render(first).getPixel((int) cx, (int) cy);
        // The colours must differ, or the pixel checks below could not tell the stickers apart.
        assertNotEquals(firstColor, secondColor);
        Bitmap shown = Launcher.render(picture);
        assertEquals(firstColor, shown.getPixel((int) cx, (int) cy));
        assertEquals(secondColor, shown.getPixel((int) cx + 100, (int) cy));
        // The frame is drawn while a sticker is being edited.
        assertTrue(Launcher.count(shown, DELETE_HANDLE) > 0);

        // Next stores its result in the static finalEditedBitmapImage, which is read right after
        // the click.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Launcher.click(activity.getWindow().getDecorView(), "Next");
        Bitmap saved = SelectedImageActivity.finalEditedBitmapImage;
        assertTrue(Launcher.count(saved, firstColor) > 0);
        assertTrue(Launcher.count(saved, secondColor) > 0);
        // The saved image keeps both stickers but none of the frame's pixels.
        assertEquals(0, Launcher.count(saved, DELETE_HANDLE));
    }

    @Test
    public void dragMovesHandleScalesAndTurnsDeleteRemovesAndMissesPassOn() throws Exception {
        SelectedImageActivity activity = Launcher.openEditor(Launcher.picture("p.png", 300, 400, Color.RED, Color.BLUE));
        View picture = activity.findViewById(R.id.rl);
        // s9: a wide rectangle, 80x56 in the middle of its 96x96 image.
        StickerView sticker = addSticker(activity, 8);
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // The 80x56 rectangle reaches 28 px above and below the centre, so cy + 35 is transparent.
        assertEquals(0, Color.alpha(Launcher.render(sticker).getPixel((int) cx, (int) cy + 35)));

        // The handle on the bottom right corner, turned a quarter round the centre: the rectangle
        // stands up.
        Launcher.drag(picture, cx + 48, cy + 48, cx, cy + 68, cx - 48, cy + 48);
        // Relative to the centre the touch goes (48, 48), (0, 68), (-48, 48): the angle turns a
        // quarter while the distance stays about 68 (48·√2 ≈ 67.9), so the size is kept and a
        // point (x, y) goes to (-y, x).
        Bitmap turned = Launcher.render(sticker);
        // Standing up, the rectangle is 56 wide and 80 tall: 35 below the centre is inside it, 35
        // to the right is not.
        assertEquals(255, Color.alpha(turned.getPixel((int) cx, (int) cy + 35)));
        assertEquals(0, Color.alpha(turned.getPixel((int) cx + 35, (int) cy)));

        // Drawn out to twice the distance from the centre: twice the size.
        Launcher.drag(picture, cx - 48, cy + 48, cx - 96, cy + 96);
        // The handle, now at (-48, 48), goes to (-96, 96), twice as far from the centre: the scale
        // is 2, so the rectangle reaches 80 below the centre and cy + 70 is covered.
        assertEquals(255, Color.alpha(Launcher.render(sticker).getPixel((int) cx, (int) cy + 70)));

        // Starting on the sticker's body, the drag moves it 50 px right without scaling or turning
        // it.
        Launcher.drag(picture, cx, cy, cx + 50, cy);
        Bitmap moved = Launcher.render(sticker);
        assertEquals(255, Color.alpha(moved.getPixel((int) cx + 50, (int) cy + 70)));
        // At width 112 the moved rectangle spans cx - 6 to cx + 106, so cx - 20 lies outside it.
        assertEquals(0, Color.alpha(moved.getPixel((int) cx - 20, (int) cy + 70)));

        // A touch beside the sticker goes on to the front photo beneath, and ends the edit.
        Launcher.drag(picture, 5, 5, 25, 15);
        // The miss moved the front photo by the drag's 20 px in x.
        assertEquals(20f, activity.frontView.getTranslationX(), 0.01f);
        // No handle pixels remain, so the edit has ended.
        assertEquals(0, Launcher.count(Launcher.render(sticker), DELETE_HANDLE));

        // The delete handle sits on the top left corner: turned, doubled and moved, it is at
        // (cx + 50 + 96, cy - 96). It works in edit only.
        Launcher.drag(picture, cx + 146, cy - 96);
        // Outside edit, the tap on the handle's spot leaves the sticker in place.
        assertSame(activity.textFrame, sticker.getParent());
        // A tap on the moved sticker's centre starts the edit again, so the next tap on the handle
        // deletes it.
        Launcher.drag(picture, cx + 50, cy);
        Launcher.drag(picture, cx + 146, cy - 96);
        assertEquals(null, sticker.getParent());
        assertFalse(activity.textFrame.indexOfChild(sticker) >= 0);
    }
}
