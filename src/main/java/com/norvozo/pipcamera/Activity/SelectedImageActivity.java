/*
 * Builds a picture-in-picture photo. The shared image held by the Global application object is
 * shown in frontView, and a blurred copy of it, with the chosen frame's opaque area cut out, fills
 * backgroundView. Tapping a frame thumbnail or picking a new image reruns makeMaskImage with
 * frameIndex, so both paths read the same shared image and the same pair of typed arrays. Stickers
 * and rendered text bitmaps are layered into textFrame and tracked in mViews and mTextViews, and
 * the newest or last-tapped item of each kind is put in edit mode. Effects go to the front view,
 * the background view or both, as the three effect flags say. Saving captures captureLayout, crops
 * its transparent borders, writes a JPEG and opens ShareActivity, and keeps the bitmap and path in
 * static fields.
 */
package com.norvozo.pipcamera.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.commit451.nativestackblur.NativeStackBlur;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.norvozo.pipcamera.R;
import com.norvozo.pipcamera.adpter.CardFontStyleAdapter;
import com.norvozo.pipcamera.adpter.GridFontAdapter;
import com.norvozo.pipcamera.adpter.StickerAdapter;
import com.norvozo.pipcamera.adpter.effectAdapter;
import com.norvozo.pipcamera.colorpicker.ColorPickerDialog;
import com.norvozo.pipcamera.stickerview.StickerView;
import com.norvozo.pipcamera.util.FileUtils;
import com.norvozo.pipcamera.util.Glob;
import com.norvozo.pipcamera.util.Global;
import com.norvozo.pipcamera.views.AutoResizeTextView;
import com.norvozo.pipcamera.views.CustomTextView;
import com.norvozo.pipcamera.views.HorizontalListView;
import com.norvozo.pipcamera.views.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.blurry.Blurry;

public class SelectedImageActivity extends AppCompatActivity {
    /**
     * Side length in pixels of each cell in the text dialog's colour grid; getView sets both the
     * width and the height of a cell's layout params to this value.
     */
    private static int columnWidth = 80;
    /**
     * Absolute path of the JPEG last written by saveImage. It is static, so the value remains
     * after this instance is destroyed.
     */
    public static String _url = null;
    /**
     * saveImage assigns this the same path as _url, in the same step.
     */
    public static String urlForShareImage = null;
    /**
     * Cropped capture of captureLayout from the last save. It is null when nothing in the layout
     * was opaque, because cropTransparentBorders returns null in that case.
     */
    public static Bitmap finalEditedBitmapImage;
    /**
     * Last text bitmap built by the text dialog's done button: the entered text drawn, then
     * cropped to its non-transparent pixels. Each new text item replaces it, while each
     * CustomTextView keeps the bitmap it was given.
     */
    public static Bitmap textBitmap;

    /**
     * Scratch canvas and bitmap written by loadBitmapFromView. Each call replaces both, so callers
     * should use the returned bitmap rather than count on these staying the same.
     */
    public static Canvas viewCanvas;
    public static Bitmap viewBitmap;
    /**
     * Text item currently in edit mode, swapped by setCurrentEditForText and by a text item's
     * onEdit callback. It is static, so every instance of this activity shares it.
     */
    public static CustomTextView mCurrentTextView;
    /**
     * backgroundView shows the blurred, frame-masked background, frontView the shared image and
     * frameView the frame drawable. These are the views that makeMaskImage and applyEffect work
     * on.
     */
    ImageView backgroundView, effectView, frontView, frameView;
    /**
     * Working bitmaps of makeMaskImage and the camera result. frameBitmap, sourceBitmap and
     * blurredBitmap are released and set to null at the end of each makeMaskImage call, while
     * maskBitmap is kept until the next call recycles it.
     */
    Bitmap frameBitmap, maskBitmap, blurredBitmap, sourceBitmap, pickedBitmap;
    /**
     * Typed arrays read at frameIndex: pipImages gives the drawable for frameView, and maskImages
     * gives the resource decoded as the cut-out shape. A thumbnail's position in frameIds is the
     * index into both, so the three must stay in the same order.
     */
    TypedArray pipImages, maskImages;
    String fontNames[];
    /**
     * Static reference to the add-text panel's EditText. ApplyTextClickListener reads its text,
     * and the colour picker sets its text colour.
     */
    public static EditText edt_addText;
    private ImageButton ivbtn_colorSelector;
    private Dialog dialog;
    /**
     * Single auto-resizing text view that setContent adds to textFrame. The add-text panel's apply
     * button restyles and retexts this same view rather than adding a new one.
     */
    AutoResizeTextView autoTextView;
    FrameLayout lotFrame, textFrame;
    StickerView currentSticker;
    /**
     * Stickers and text items currently in textFrame, each removed again by its delete callback.
     * Moving an item to the end in onTop reorders only the list; the child order inside textFrame
     * is not changed here.
     */
    private ArrayList<View> mViews, mTextViews;
    /**
     * Application object that holds the shared image, the text colour and the font position.
     * makeMaskImage always rebuilds the background from its current image, so whatever was stored
     * there last becomes the background on the next frame change.
     */
    Global appGlobal;
    private StickerAdapter stickerAdapter;
    private LinearLayout ll_addText, ll_addFrame, bglist, lv_effect, ll_backEffect, ll_frontEffect, ll_bothEffect;
    private RelativeLayout captureLayout;
    private ImageView iv_addTextSelect, iv_addFrameSelect, iv_addText, iv_addFrame;
    ImageView saveView, backButton;
    private Button btn_done;
    private RecyclerView recyclerView_fontStyle, recyclerView_frame;
    private Typeface type;
    TextView backText, nextText;
    private Animation bottomToTopSwipe, topToBottomSwipe;
    private HorizontalListView effect_list;
    InputMethodManager inputManager;
    ImageView doneButton, keyboardButton, fontStyleButton, colorButton;
    private ImageView iv_gravity;
    GridView fontGrid, colorGrid;
    private LinearLayout lyfontlist, lycolorlist;
    private EditText edittext;
    /**
     * Target of the next gallery or camera pick. backgrnd, forgrnd and both each set one of these
     * three flags and clear the other two, and onActivityResult clears the flag it acts on.
     */
    private boolean changeBackgroundImage = false;
    private boolean changePipImage = false;
    private boolean both = false;
    LinearLayout changeImageLayout;
    /**
     * Radius for the NativeStackBlur pass in makeMaskImage; Blurry then blurs the masked result a
     * second time with radius 20.
     */
    int blurRadius = 10;
    /**
     * Index of the selected frame into pipImages and maskImages. It starts at 0 for the first mask
     * built in setContent and is reused when a new image is picked, so changing the image keeps
     * the chosen frame.
     */
    int frameIndex = 0;
    /**
     * 28 thumbnails for the frame picker. GridFrameAdapter shows them in this order, and the
     * tapped position becomes frameIndex.
     */
    Integer[] frameIds = {R.drawable.icon1, R.drawable.icon2, R.drawable.icon3, R.drawable.icon4, R.drawable.icon5,
            R.drawable.icon6, R.drawable.icon7, R.drawable.icon8, R.drawable.icon9, R.drawable.icon10, R.drawable.icon11, R.drawable.icon12, R.drawable.icon13, R.drawable.icon14,
            R.drawable.icon15, R.drawable.icon16, R.drawable.icon17, R.drawable.icon18, R.drawable.icon19, R.drawable.icon20, R.drawable.icon21, R.drawable.icon22, R.drawable.icon23, R.drawable.icon24,
            R.drawable.icon25, R.drawable.icon26, R.drawable.icon27, R.drawable.icon28};

    /**
     * Text colour chosen in the text dialog's colour grid. It starts as white and is a field, so
     * the last pick carries over into the next text dialog.
     */
    private int mPickedColor = Color.WHITE;
    /**
     * Builds a fully opaque colour (alpha 255) from a hue in degrees and a saturation and value
     * between 0 and 1.
     */
    public static int HSVColor(float h, float s, float v) {
        return Color.HSVToColor(255, new float[]{h, s, v});
    }

    /**
     * Palette for the text dialog's colour grid, in grid order: pure hues, then paler tints, then
     * darker shades, then greys. Each hue loop runs from 0 to 360 in steps of 20, which is 19
     * hues, and 0 and 360 give the same red. The three hue loops add 19, 57 and 38 colours, 114 in
     * all, before the grey ramp.
     */
    public static ArrayList<Integer> HSVColors() {
        ArrayList<Integer> list = new ArrayList<>();
        int value;
        for (value = 0; value <= 360; value += 20) {
            list.add(HSVColor(value, 1.0f, 1.0f));
        }
        for (value = 0; value <= 360; value += 20) {
            // The three saturations of one hue are added together, so the tints of a hue sit next
            // to each other in the grid.
            list.add(HSVColor(value, 0.25f, 1.0f));
            list.add(HSVColor(value, 0.5f, 1.0f));
            list.add(HSVColor(value, 0.75f, 1.0f));
        }
        for (value = 0; value <= 360; value += 20) {
            list.add(HSVColor(value, 1.0f, 0.5f));
            list.add(HSVColor(value, 1.0f, 0.75f));
        }
        for (float f = 0.0f; f <= 1.0d; f += 0.1f) {
            // With saturation 0 the hue has no effect, so these are greys that start at black and
            // step in value by 0.1.
            list.add(HSVColor(0.0f, 0.0f, f));
        }
        return list;
    }

    /**
     * Font asset names. Positions matter: the dialog font grid uses the tapped position, and
     * ApplyTextClickListener uses the position stored in appGlobal, both as an index into this
     * array.
     */
    String fontFiles [] = {"f1.ttf", "f2.ttf", "f3.TTF", "f4.TTF", "f5.ttf", "f6.ttf",
            "f7.ttf", "f8.ttf", "f9.TTF", "f11.ttf", "f12.TTF", "f13.TTF", "f14.ttf", "f15.TTF"};
    /**
     * State of the text-alignment button: at 0 the next tap sets right, at 1 left, and at 2
     * centre. It is a field, so it persists across text dialogs.
     */
    private int gravityIndex = 0;

    /**
     * Sticker drawable resources; setArraylistForSticker fills it, and the sticker grid's
     * positions index into it.
     */
    private ArrayList<Integer> stickerList = new ArrayList<Integer>();

    /**
     * File that onActivityResult last read from: temp.jpg for a camera result, or the file
     * FileUtils resolves for a gallery result.
     */
    File tempFile;
    /**
     * Interstitial that is recreated and loaded on every onResume; showFBInterstitial displays it
     * only after it reports loaded.
     */
    private InterstitialAd interstitialAdFB;

    /**
     * Views that the next effect goes to. backeffect, freffect and botheffect each set one flag
     * and clear the other two, and onCreate makes foregroundEffect the default. applyEffect checks
     * bothEffect first, then backgroundEffect, then foregroundEffect, and does nothing if none is
     * set.
     */
    private boolean bothEffect = false;
    private boolean backgroundEffect = false;
    private boolean foregroundEffect = false;

    /**
     * Adds a sticker for a drawable resource, stretched over the whole of textFrame. It is
     * registered in mViews and made the only sticker in edit mode through setCurrentEdit. Its
     * callbacks handle deletion, moving edit mode to another sticker and moving it to the end of
     * mViews.
     */
    private void addStickerView(int ivid) {
        final StickerView stickerView = new StickerView(this);

        stickerView.setImageResource(ivid);
        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                textFrame.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // currentSticker is not null here: setCurrentEdit made every sticker current when
                // it was added, before any of its callbacks could fire.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews, and the early return leaves the list as
                // it is when the sticker is already last. Example: with [a, b, c], onTop(a) gives
                // [b, c, a].
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });


        // MATCH_PARENT in both directions gives the StickerView the whole of textFrame to draw in
        // and take touches from.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textFrame.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Maps an effect list position to an Effect method and applies it to frontView, backgroundView
     * or both. Positions 0 to 2 call applyEffectNone, applyEffect1 and applyEffect2. From position
     * 3 on, the method numbers run ahead of the position: 3 calls applyEffect4, 7 calls
     * applyEffect9 and 18 calls applyEffect22. A position outside 0 to 18 does nothing.
     */
    private void applyEffect(int effectNumber, boolean bothEffect, boolean backgroundEffect, boolean foregroundEffect) {
        switch (effectNumber) {
            case 0:
                if (bothEffect) {
                    Effect.applyEffectNone(frontView);
                    Effect.applyEffectNone(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffectNone(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffectNone(frontView);
                }
                break;
            case 1:
                if (bothEffect) {
                    Effect.applyEffect1(frontView);
                    Effect.applyEffect1(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect1(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect1(frontView);
                }
                break;
            case 2:
                if (bothEffect) {
                    Effect.applyEffect2(frontView);
                    Effect.applyEffect2(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect2(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect2(frontView);
                }
                break;

            case 3:
                if (bothEffect) {
                    Effect.applyEffect4(frontView);
                    Effect.applyEffect4(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect4(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect4(frontView);
                }
                break;
            case 4:
                if (bothEffect) {
                    Effect.applyEffect5(frontView);
                    Effect.applyEffect5(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect5(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect5(frontView);
                }
                break;
            case 5:
                if (bothEffect) {
                    Effect.applyEffect6(frontView);
                    Effect.applyEffect6(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect6(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect6(frontView);
                }
                break;
            case 6:
                if (bothEffect) {
                    Effect.applyEffect7(frontView);
                    Effect.applyEffect7(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect7(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect7(frontView);
                }
                break;
            case 7:
                if (bothEffect) {
                    Effect.applyEffect9(frontView);
                    Effect.applyEffect9(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect9(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect9(frontView);
                }
                break;
            case 8:
                if (bothEffect) {
                    Effect.applyEffect11(frontView);
                    Effect.applyEffect11(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect11(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect11(frontView);
                }
                break;
            case 9:
                if (bothEffect) {
                    Effect.applyEffect12(frontView);
                    Effect.applyEffect12(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect12(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect12(frontView);
                }
                break;
            case 10:
                if (bothEffect) {
                    Effect.applyEffect14(frontView);
                    Effect.applyEffect14(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect14(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect14(frontView);
                }
                break;
            case 11:
                if (bothEffect) {
                    Effect.applyEffect15(frontView);
                    Effect.applyEffect15(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect15(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect15(frontView);
                }
                break;
            case 12:
                if (bothEffect) {
                    Effect.applyEffect16(frontView);
                    Effect.applyEffect16(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect16(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect16(frontView);
                }
                break;
            case 13:
                if (bothEffect) {
                    Effect.applyEffect17(frontView);
                    Effect.applyEffect17(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect17(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect17(frontView);
                }
                break;
            case 14:
                if (bothEffect) {
                    Effect.applyEffect18(frontView);
                    Effect.applyEffect18(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect18(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect18(frontView);
                }
                break;
            case 15:
                if (bothEffect) {
                    Effect.applyEffect19(frontView);
                    Effect.applyEffect19(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect19(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect19(frontView);
                }
                break;
            case 16:
                if (bothEffect) {
                    Effect.applyEffect20(frontView);
                    Effect.applyEffect20(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect20(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect20(frontView);
                }
                break;
            case 17:
                if (bothEffect) {
                    Effect.applyEffect21(frontView);
                    Effect.applyEffect21(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect21(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect21(frontView);
                }
                break;
            case 18:
                if (bothEffect) {
                    Effect.applyEffect22(frontView);
                    Effect.applyEffect22(backgroundView);
                } else if (backgroundEffect) {
                    Effect.applyEffect22(backgroundView);
                } else if (foregroundEffect) {
                    Effect.applyEffect22(frontView);
                }
                break;
        }
    }

    /**
     * Makes the background the effect target. Its row gets the colorlite highlight, the other two
     * rows get colorPrimary, and only backgroundEffect is left true. Nothing is applied here; the
     * next tap in the effect list uses the new target.
     */
    public void backeffect(View v) {
        ll_backEffect.setBackgroundColor(getResources().getColor(R.color.colorlite));
        ll_bothEffect.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        ll_frontEffect.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        backgroundEffect = true;
        bothEffect = false;
        foregroundEffect = false;
    }

    /**
     * Makes the background the target of the next pick and opens the gallery. The flags have to be
     * set before captureImageInitialization, because onActivityResult or the Glide callback reads
     * them only when the image arrives.
     */
    public void backgrnd(View v) {
        changeBackgroundImage = true;
        changePipImage = false;
        both = false;
        captureImageInitialization();
    }

    /**
     * Makes both views the target: the picked image is shown in frontView and also becomes the
     * source of the blurred background.
     */
    public void both(View v) {
        both = true;
        changeBackgroundImage = false;
        changePipImage = false;
        captureImageInitialization();
    }

    /**
     * Makes both views the effect target, with the same highlight scheme as backeffect.
     */
    public void botheffect(View v) {
        ll_bothEffect.setBackgroundColor(getResources().getColor(R.color.colorlite));
        ll_frontEffect.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        ll_backEffect.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        bothEffect = true;
        backgroundEffect = false;
        foregroundEffect = false;
    }

    /**
     * Shows the row of image-target buttons and starts closing the add-text panel or the frame
     * panel, whichever is open.
     */
    public void changeImage(View v) {
        changeImageLayout.setVisibility(View.VISIBLE);
        if (ll_addText.getVisibility() == View.VISIBLE) {
            hideAddTextUI();
        }
        if (ll_addFrame.getVisibility() == View.VISIBLE) {
            hideFrameUI();
        }
    }

    /**
     * Enters effect mode. It takes the current sticker and text item out of edit mode, swaps the
     * back and next texts for the back and save icons, shows the effect lists and hides the frame
     * panel. The backButton listener in onCreate undoes these visibility changes. An interstitial
     * is shown only if one has already loaded.
     */
    public void effect(View v) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }

        saveView.setVisibility(View.VISIBLE);
        backText.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        nextText.setVisibility(View.GONE);
        bglist.setVisibility(View.VISIBLE);

        lv_effect.setVisibility(View.VISIBLE);

        ll_addFrame.setVisibility(View.GONE);

        showFBInterstitial();
    }

    /**
     * Fills the horizontal effect list with 19 thumbnails, one for each case of applyEffect, and
     * sends a tap at position n to applyEffect(n) with the current target flags. All thumbnails
     * use the same drawable, so only the position tells the effects apart.
     */
    public void effectselection() {
        effect_list = (HorizontalListView) findViewById(R.id.effect_list);

        ArrayList<Integer> effectThumbnails = new ArrayList<>();
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);

        effectAdapter adapter = new effectAdapter(this, effectThumbnails);
        effect_list.setAdapter(adapter);
        effect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each branch passes its own position, so together they equal
                    // applyEffect(position, ...) for 0 to 18. The flags are read at tap time, so a
                    // later change of target affects only later taps.
                    if (position == 0) {
                        applyEffect(0, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 1) {
                        applyEffect(1, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 2) {
                        applyEffect(2, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 3) {
                        applyEffect(3, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 4) {
                        applyEffect(4, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 5) {
                        applyEffect(5, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 6) {
                        applyEffect(6, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 7) {
                        applyEffect(7, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 8) {
                        applyEffect(8, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 9) {
                        applyEffect(9, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 10) {
                        applyEffect(10, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 11) {
                        applyEffect(11, bothEffect, backgroundEffect, foregroundEffect);
                    }

                    if (position == 12) {
                        applyEffect(12, bothEffect, backgroundEffect, foregroundEffect);
                    }

                    if (position == 13) {
                        applyEffect(13, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 14) {
                        applyEffect(14, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 15) {
                        applyEffect(15, bothEffect, backgroundEffect, foregroundEffect);
                    }

                    if (position == 16) {
                        applyEffect(16, bothEffect, backgroundEffect, foregroundEffect);
                    }

                    if (position == 17) {
                        applyEffect(17, bothEffect, backgroundEffect, foregroundEffect);
                    }
                    if (position == 18) {
                        applyEffect(18, bothEffect, backgroundEffect, foregroundEffect);
                    }

                }
            });
    }

    /**
     * Makes the front view the target of the next pick. The picked image replaces the shared image
     * and frontView, and the background changes only when makeMaskImage next runs, which then
     * reads this new image.
     */
    public void forgrnd(View v) {
        changePipImage = true;
        changeBackgroundImage = false;
        both = false;
        captureImageInitialization();
    }

    /**
     * Makes the front view the effect target, with the same highlight scheme as backeffect.
     */
    public void freffect(View v) {
        ll_frontEffect.setBackgroundColor(getResources().getColor(R.color.colorlite));
        ll_backEffect.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        ll_bothEffect.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        foregroundEffect = true;
        backgroundEffect = false;
        bothEffect = false;
    }

    /**
     * Opens the gallery picker with request code 222, which onActivityResult handles. The caller
     * sets changeBackgroundImage, changePipImage or both first, and that flag decides where the
     * picked image goes. The caller also clears the other two, so a flag left set by a cancelled
     * pick does not override the new choice.
     */
    private void captureImageInitialization() {
        Intent getContentIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getContentIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(getContentIntent, "Select File");
        startActivityForResult(chooserIntent, 222);
        // The target row is hidden as soon as the picker opens, before any result comes back.
        changeImageLayout.setVisibility(View.GONE);
    }

    /**
     * Save action. The current sticker and text item leave edit mode before captureLayout is
     * captured. From Android 6.0 it saves only when WRITE_EXTERNAL_STORAGE is already granted;
     * otherwise it requests the permission with request code 1 and returns without saving. Below
     * 6.0 that permission comes with installation, so it saves at once.
     */
    public void nextScreen(View v) {
        nextText.setVisibility(View.GONE);
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                create_Save_Image();
            } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            create_Save_Image();
        }
    }

    /**
     * Order: capture, write, then open ShareActivity, or only a toast when the write fails. The
     * bitmap goes into the static finalEditedBitmapImage and the path into _url, so both outlive
     * this instance. The interstitial shows only if one has finished loading.
     */
    private void create_Save_Image() {
        Log.v("TAG", "saveImageInCache is called");

        finalEditedBitmapImage = getMainFrameBitmap();
        if (saveImage(finalEditedBitmapImage)) {
            Intent shareIntent = new Intent(this, ShareActivity.class);
            startActivity(shareIntent);
        } else {
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
        }
        showFBInterstitial();
    }

    /**
     * Captures captureLayout as it is drawn now, stickers and text included, through its drawing
     * cache. The cache is copied with createBitmap before it is disabled, since disabling destroys
     * the cached bitmap. The copy is cropped to its non-transparent pixels, so the result is null
     * when nothing in the layout is opaque.
     */
    private Bitmap getMainFrameBitmap() {
        captureLayout.setDrawingCacheEnabled(true);


        Bitmap drawingCache = Bitmap.createBitmap(captureLayout.getDrawingCache());
        // Bitmap.setConfig exists only from API 19, hence the version check; on older versions the
        // copy keeps the cache's own config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            drawingCache.setConfig(Bitmap.Config.ARGB_8888);
        }

        captureLayout.setDrawingCacheEnabled(false);

        return cropTransparentBorders(drawingCache);
    }

    /**
     * Opens a full-screen translucent dialog with a grid of stickerList. A tap adds that sticker
     * through addStickerView and closes the dialog, while the back icon or a touch outside closes
     * it without adding. A new StickerAdapter is built each time the dialog opens.
     */
    public void sticker(View v) {
        final Dialog dialogSticker = new Dialog(this, android.R.style.Theme_Translucent);
        dialogSticker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSticker.setContentView(R.layout.sticker_dialog);
        dialogSticker.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogSticker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSticker.setCanceledOnTouchOutside(true);

        ImageView dialogBackButton = (ImageView) dialogSticker.findViewById(R.id.back_dialog);
        dialogBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSticker.dismiss();
            }
        });

        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerList);
        GridView gridStickerList = (GridView) dialogSticker.findViewById(R.id.gridStickerList);
        gridStickerList.setAdapter(stickerAdapter);

        gridStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addStickerView(stickerList.get(position));

                dialogSticker.dismiss();
            }
        });
        dialogSticker.show();
    }

    /**
     * Fills stickerList with 30 entries. It runs once, from onCreate, and a second call would
     * append duplicates. List order is grid order: index 26 holds s27, 27 holds s29 and 28 holds
     * s28.
     */
    private void setArraylistForSticker(){
        stickerList.add(R.drawable.s1);
        stickerList.add(R.drawable.s2);
        stickerList.add(R.drawable.s3);
        stickerList.add(R.drawable.s4);
        stickerList.add(R.drawable.s5);
        stickerList.add(R.drawable.s6);
        stickerList.add(R.drawable.s7);
        stickerList.add(R.drawable.s8);
        stickerList.add(R.drawable.s9);
        stickerList.add(R.drawable.s10);
        stickerList.add(R.drawable.s11);
        stickerList.add(R.drawable.s12);
        stickerList.add(R.drawable.s13);
        stickerList.add(R.drawable.s14);
        stickerList.add(R.drawable.s15);
        stickerList.add(R.drawable.s16);
        stickerList.add(R.drawable.s17);
        stickerList.add(R.drawable.s18);
        stickerList.add(R.drawable.s19);
        stickerList.add(R.drawable.s20);
        stickerList.add(R.drawable.s21);
        stickerList.add(R.drawable.s22);
        stickerList.add(R.drawable.s23);
        stickerList.add(R.drawable.s24);
        stickerList.add(R.drawable.s25);
        stickerList.add(R.drawable.s26);
        stickerList.add(R.drawable.s27);
        stickerList.add(R.drawable.s29);
        stickerList.add(R.drawable.s28);
        stickerList.add(R.drawable.s30);
    }

    public void selectEffect(View v) {

    }

    /**
     * Toggles the frame panel and first starts closing the add-text panel if it is open.
     * Visibility is read before any animation runs, and hiding sets GONE only when the slide ends,
     * so a second tap during the slide-out still finds the panel VISIBLE. A panel that is
     * INVISIBLE matches neither branch.
     */
    public void selectFrame(View v) {
        if (ll_addText.getVisibility() == View.VISIBLE) {
            hideAddTextUI();
        }

        if (ll_addFrame.getVisibility() == View.VISIBLE) {
            Log.e("Select Frame", "Is clicked ------------- If Visible");
            hideFrameUI();
        } else if (ll_addFrame.getVisibility() == View.GONE) {
            Log.e("Select Frame", "Is clicked ------------- If Invisible");
            showFrameUI();
        }
    }

    /**
     * Order matters here. setContent binds the views and builds the first mask from the shared
     * image, so appGlobal must already hold an image when this screen opens. effectselection then
     * wires the effect list, the sticker list is filled once, and the toolbar views that the
     * backButton listener toggles are bound last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_image);
        mTextViews=new ArrayList<View>();
        pipImages = getResources().obtainTypedArray(R.array.pipImage_array);
        maskImages = getResources().obtainTypedArray(R.array.maskImage_array);

        Log.e("Frame Image Array", "Size - " + pipImages.length());
        setContent();

        mViews = new ArrayList<>();
        mTextViews = new ArrayList<View>();

        lv_effect=(LinearLayout)findViewById(R.id.lv_effect);

        backText = (TextView) findViewById(R.id.back);
        // The back text closes the screen directly, as onBackPressed does.
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        effectselection();
        // The foreground stays the effect target until one of the three target rows is tapped.
        foregroundEffect = true;

        setArraylistForSticker();

        captureLayout = (RelativeLayout) findViewById(R.id.rl);
        changeImageLayout = (LinearLayout) findViewById(R.id.changeimg);
        bglist = (LinearLayout) findViewById(R.id.background_list);
        ll_backEffect = (LinearLayout) findViewById(R.id.ll_1);
        ll_frontEffect = (LinearLayout) findViewById(R.id.ll_2);
        ll_bothEffect = (LinearLayout) findViewById(R.id.ll_3);

        nextText = (TextView) findViewById(R.id.next);
        backButton = (ImageView) findViewById(R.id.backt);

        // Leaves effect mode by undoing the visibility changes of effect(): the back and next
        // texts return, and the save icon and the effect lists are hidden.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backText.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                nextText.setVisibility(View.VISIBLE);
                saveView.setVisibility(View.GONE);
                lv_effect.setVisibility(View.GONE);
                bglist.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Binds the add-text and frame panels, the frame and font pickers and the picture views. It
     * then shows the shared image in frontView and builds the first background with frameIndex 0.
     * appGlobal is assigned here, before makeMaskImage reads it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setContent() {
        //Start Edit Screen Ui Getting Ids
        ll_addText = (LinearLayout) findViewById(R.id.ll_addText);
        ll_addFrame = (LinearLayout) findViewById(R.id.ll_addFrame);
        edt_addText = (EditText) findViewById(R.id.edt_addText);
        iv_addText = (ImageView) findViewById(R.id.iv_addText);
        iv_addTextSelect = (ImageView) findViewById(R.id.iv_addTextSelect);
        iv_addFrame = (ImageView) findViewById(R.id.iv_addFrame);
        iv_addFrameSelect = (ImageView) findViewById(R.id.iv_addFrameSelect);
        ivbtn_colorSelector = (ImageButton) findViewById(R.id.ivbtn_colorSelector);
        btn_done = (Button) findViewById(R.id.btn_done);
        iv_addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTextUI();
            }
        });
        // Both listeners get the activity through a field instead of a constructor, so activity
        // has to be assigned before either can be clicked.
        ApplyTextClickListener applyTextClickListener = new ApplyTextClickListener();
        applyTextClickListener.activity = this;
        btn_done.setOnClickListener(applyTextClickListener);
        ColorPickerClickListener colorPickerClickListener = new ColorPickerClickListener();
        colorPickerClickListener.activity = this;
        ivbtn_colorSelector.setOnClickListener(colorPickerClickListener);
        recyclerView_frame = (RecyclerView) findViewById(R.id.recyclerView_frame);
        recyclerView_frame.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_frame.setLayoutManager(linearLayoutManager);
        recyclerView_frame.setAdapter(new GridFrameAdapter(frameIds));

        recyclerView_fontStyle = (RecyclerView) findViewById(R.id.recyclerView_fontStyle);
        recyclerView_fontStyle.setHasFixedSize(true);
        // Font thumbnails are laid out in two rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView_fontStyle.setLayoutManager(gridLayoutManager);
        recyclerView_fontStyle.setAdapter(new GridFontAdapter(fontFiles, getApplicationContext()));

        autoTextView = new AutoResizeTextView(getApplicationContext());

        textFrame = (FrameLayout) findViewById(R.id.frame_txt);
        lotFrame = (FrameLayout) findViewById(R.id.frame_lot);
        textFrame.addView(autoTextView);

        // A touch that reaches textFrame takes the current sticker and text item out of edit mode.
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        textFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                if (mCurrentTextView != null) { //edit visibility set off
                    mCurrentTextView.setInEdit(false);
                }
                return false;
            }
        });

        backgroundView = (ImageView) findViewById(R.id.iv_backgroundImage);
        effectView = (ImageView) findViewById(R.id.iv_effectImage);
        frontView = (ImageView) findViewById(R.id.iv_frontImage);
        frameView = (ImageView) findViewById(R.id.mFrameIv);
        appGlobal = (Global) getApplication();
        // The shared image goes to frontView as it is, and MultiTouchListener handles the gestures
        // on it.
        frontView.setImageBitmap(appGlobal.getImage());
        frontView.setOnTouchListener(new MultiTouchListener());
        // The first background uses frame 0, so both typed arrays need an entry at that index.
        makeMaskImage(backgroundView, maskImages.getResourceId(frameIndex, 0), pipImages.getDrawable(frameIndex));
        bottomToTopSwipe = AnimationUtils.loadAnimation(this, R.anim.down_to_top_swipe);
        topToBottomSwipe = AnimationUtils.loadAnimation(this, R.anim.top_to_down_swipe);

        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }

        if (mCurrentTextView != null) { //edit visibility set off
            mCurrentTextView.setInEdit(false);
        }
        saveView=(ImageView)findViewById(R.id.save);
    }

    /**
     * Opens the full-screen text dialog. Font, colour and alignment taps restyle the edit box
     * while the user types. Done draws the entered text into a bitmap, crops it and adds it to
     * textFrame as a new CustomTextView in edit mode.
     */
    public void addText(View v) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_text);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up so the edit box can be typed into as soon as the dialog appears.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        final TextView styledTextView = new TextView(this);
        edittext = (EditText) dialog.findViewById(R.id.edittext);
        edittext.requestFocus();

        lyfontlist = (LinearLayout) dialog.findViewById(R.id.lyfontlist);
        lyfontlist.setVisibility(View.GONE);
        fontGrid = (GridView) dialog.findViewById(R.id.gvfontlist);
        fontGrid.setAdapter(new CardFontStyleAdapter(this, fontFiles));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each tap loads the font from assets again. The typeface is kept in type, and
                // done applies it to the text it draws.
                type = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                edittext.setTypeface(type);
                styledTextView.setTypeface(type);
            }
        });

        lycolorlist = (LinearLayout) dialog.findViewById(R.id.lycolorlist);
        lycolorlist.setVisibility(View.GONE);
        colorGrid = (GridView) dialog.findViewById(R.id.gvcolorlist);
        final ArrayList<Integer> list = HSVColors();
        ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each cell is the platform's one-line list row with its text cleared and its
                // background set to the palette colour, sized columnWidth by columnWidth pixels.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setBackgroundColor(list.get(position));
                textView.setText("");
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) textView.getLayoutParams();
                lp.width = columnWidth;
                lp.height = columnWidth;
                textView.setLayoutParams(lp);
                textView.requestLayout();
                return textView;
            }
        };
        colorGrid.setAdapter(arrayAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the boxed Integer from list, and that colour is kept
                // in mPickedColor for done.
                mPickedColor = (Integer) parent.getItemAtPosition(position);
                edittext.setTextColor(mPickedColor);
                styledTextView.setTextColor(mPickedColor);
            }
        });


        keyboardButton = (ImageView) dialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edittext,
                        InputMethodManager.SHOW_FORCED);

                lyfontlist.setVisibility(View.GONE);
                lycolorlist.setVisibility(View.GONE);
            }
        });
        fontStyleButton = (ImageView) dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyfontlist.setVisibility(View.VISIBLE);
                lycolorlist.setVisibility(View.GONE);
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });
        colorButton = (ImageView) dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                lycolorlist.setVisibility(View.VISIBLE);
                lyfontlist.setVisibility(View.GONE);

            }
        });
        iv_gravity = (ImageView) dialog.findViewById(R.id.iv_gravity);

        iv_gravity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cycles right, left, centre: from 0 it sets right and moves to 1, from 1 it sets
                // left and moves to 2, and from 2 it sets centre and returns to 0. Starting from
                // the default 0, the first tap right-aligns the text.
                if (gravityIndex == 0) {
                    gravityIndex = 1;
                    iv_gravity.setImageDrawable(getResources().getDrawable(R.drawable.alignright));
                    edittext.setGravity(Gravity.RIGHT);
                    styledTextView.setGravity(Gravity.RIGHT);
                } else if (gravityIndex == 1) {
                    iv_gravity.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));
                    edittext.setGravity(Gravity.LEFT);
                    styledTextView.setGravity(Gravity.LEFT);
                    gravityIndex = 2;
                } else if (gravityIndex == 2) {
                    gravityIndex = 0;
                    iv_gravity.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                    edittext.setGravity(Gravity.CENTER);
                    styledTextView.setGravity(Gravity.CENTER);
                }

            }
        });
        doneButton = (ImageView) dialog.findViewById(R.id.iv_done);
        final TextView txtEnteredText = (TextView) dialog.findViewById(R.id.txtEnteredText);
        // The drawing cache is turned on before done so that buildDrawingCache can produce a
        // bitmap of the styled text.
        txtEnteredText.setDrawingCacheEnabled(true);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                String enteredString = edittext.getText().toString();
                // Empty input shows a toast and leaves the dialog open. Text made only of spaces
                // is not empty and is drawn.
                if (!enteredString.isEmpty()) {
                    txtEnteredText.setText(enteredString);
                    txtEnteredText.setTypeface(type);
                    txtEnteredText.setTextColor(mPickedColor);
                    txtEnteredText.setGravity(Gravity.CENTER);

                    // The drawing cache is wrapped in a new ImageView that is not attached, so
                    // loadBitmapFromView finds it unmeasured and takes its measuring branch.
                    // Cropping then trims the transparent margin around the glyphs.
                    ImageView imageView = new ImageView(SelectedImageActivity.this);
                    txtEnteredText.buildDrawingCache();
                    Bitmap drawingCache = txtEnteredText.getDrawingCache();
                    imageView.setImageBitmap(drawingCache);

                    textBitmap = loadBitmapFromView(imageView);
                    textBitmap= cropTransparentBorders(textBitmap);

                    // Turning the cache off destroys it, so this has to come after
                    // loadBitmapFromView has drawn its copy.
                    txtEnteredText.setDrawingCacheEnabled(false);

                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

                    // Text items go into mTextViews, not mViews, and the new one becomes the only
                    // text item in edit mode.
                    final CustomTextView custom = new CustomTextView(SelectedImageActivity.this);
                    custom.setBitmap(textBitmap);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    textFrame.addView(custom, layoutParams);
                    mTextViews.add(custom);
                    custom.setInEdit(true);
                    setCurrentEditForText(custom);
                    custom.setOperationListener(new CustomTextView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            mTextViews.remove(custom);
                            textFrame.removeView(custom);
                        }

                        @Override
                        public void onEdit(CustomTextView custom) {
                            // mCurrentTextView is not null here, because setCurrentEditForText
                            // made each text item current when it was added.
                            mCurrentTextView.setInEdit(false);
                            mCurrentTextView = custom;
                            mCurrentTextView.setInEdit(true);
                        }

                        @Override
                        public void onTop(CustomTextView mCustomTextView) {
                            // Moves the item to the end of mTextViews. An item that is already last
                            // stays put.
                            int position = mTextViews.indexOf(mCustomTextView);
                            if (position != (mTextViews.size() - 1)) {
                                mTextViews.add(mTextViews.remove(position));
                            }
                        }
                    });

                    // The dialog closes only after a non-empty entry.
                    dialog.dismiss();
                } else {
                    Toast.makeText(SelectedImageActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
        // The window's width and height are set to full screen after show(), replacing the
        // dialog's default size.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);

    }

    public void share(View view) {

    }

    /**
     * Keeps one sticker in edit mode: the previous current sticker leaves edit mode before the new
     * one enters it.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Clears the three views' bitmaps before the shared image is recycled, because drawing a
     * recycled bitmap throws. The recycle sits in a try because the shared image may be null, and
     * the reference is then cleared so nothing reads the recycled bitmap through appGlobal.
     * System.gc only requests a collection.
     */
    @Override
    protected void onDestroy() {
        backgroundView.setImageBitmap(null);
        frameView.setImageBitmap(null);
        frontView.setImageBitmap(null);

        frameIds = null;

        pipImages = null;
        maskImages = null;

        try {
            appGlobal.getImage().recycle();
            appGlobal.setImage(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();

        super.onDestroy();
    }

    /**
     * Rebuilds the background for one frame. frameView gets the frame drawable, the mask resource
     * is decoded, and the shared image is scaled and blurred at the mask's size. The mask's opaque
     * area is then cut out of the blur, and Blurry blurs the result again into backgroundView.
     * Every caller passes backgroundView as pipImageView, together with the entries at frameIndex
     * from the two typed arrays.
     */
    public void makeMaskImage(ImageView pipImageView, int frameImageId, Drawable pipDrawable) {

        frameView.setImageDrawable(pipDrawable);

        // Releases the bitmaps of the previous call. On the first call both fields are null, and
        // the resulting NullPointerException is caught.
        try {
            maskBitmap.recycle();
            maskBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            frameBitmap.recycle();
            frameBitmap = null;
        } catch (Exception e) {

        }
        // frameImageId is a maskImages resource, and its pixel size sets both the size of
        // maskBitmap and the target height for scaling the source image.
        frameBitmap = BitmapFactory.decodeResource(this.getResources(), frameImageId);

        maskBitmap = Bitmap.createBitmap(
                frameBitmap.getWidth(),
                frameBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        sourceBitmap = appGlobal.getImage();


        //Get Blur Image
        Bitmap bitmap = getResizedBitmap(frameBitmap.getWidth(), frameBitmap.getHeight());

        // First blur pass, with blurRadius, on the scaled copy of the shared image.
        blurredBitmap = NativeStackBlur.process(bitmap, blurRadius);

        // Cut the frame's opaque area out of the blurred image
        Canvas c = new Canvas(maskBitmap);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT keeps the destination only where the source is transparent: result alpha =
        // destination alpha × (1 − frame alpha ÷ 255). Example: a blurred pixel with alpha 255
        // under a frame pixel with alpha 255 becomes fully transparent, and under a frame pixel
        // with alpha 0 it stays at 255.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // The blur is drawn first, with no paint, so it lands unchanged. The frame is drawn second
        // with the DST_OUT paint, and that second draw does the cutting.
        c.drawBitmap(blurredBitmap, 0, 0, null);
        c.drawBitmap(frameBitmap, 0, 0, p);

        p.setXfermode(null);

        // maskBitmap is shown at once, and then Blurry blurs it with radius 20 and puts its result
        // into the same view.
        backgroundView.setImageBitmap(maskBitmap);
        Blurry.with(SelectedImageActivity.this)
                .radius(20)
                .from(maskBitmap)
                .into(backgroundView);

        // CENTER_INSIDE fits the whole masked bitmap inside the view without cropping it and never
        // scales it up.
        pipImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The intermediate bitmaps are released once the mask holds the result. maskBitmap is not
        // recycled here because backgroundView and Blurry use it, nor sourceBitmap when scaling
        // by exactly 1 returned the shared image itself, which frontView shows.
        try {
            frameBitmap.recycle();
            frameBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (sourceBitmap != appGlobal.getImage()) {
                sourceBitmap.recycle();
            }
            sourceBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            blurredBitmap.recycle();
            blurredBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Scales sourceBitmap uniformly and stores the result back in sourceBitmap. The factor is
     * newHeight / width for a portrait source and newHeight / height otherwise. Example: a 400x533
     * source with a 600x800 frame gives 800 / 400 = 2.0 and about 800x1066. A 533x400 source with
     * the same frame gives 800 / 400 = 2.0 and about 1066x800. The result is drawn at (0,0) onto
     * the frame-sized mask, so anything past the frame's edges is cut off.
     */
    public Bitmap getResizedBitmap(int newWidth, int newHeight) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        float scale;

        if (width < height) {
            scale = ((float) newHeight) / width;
        } else {
            scale = ((float) newHeight) / height;
        }
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scale, scale);
        // recreate the new Bitmap
        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, false);

        return sourceBitmap;
    }

    /**
     * A new interstitial is requested each time the screen resumes and replaces the previous ad
     * object.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadFBInterstitialAd();
    }

    /**
     * Returns the smallest sub-bitmap that holds every pixel with alpha above 0, found by reading
     * each pixel with getPixel. Example: in a 100×100 bitmap whose only opaque pixels span x 10 to
     * 19 and y 5 to 9, the result is the 10×5 region starting at (10, 5).
     */
    Bitmap cropTransparentBorders(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int best_top = height; // big number to start with
        int best_bottom = -1;
        int best_left = width; // big number to start with
        int best_right = -1;

        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                // The top byte of a packed ARGB int is its alpha, so shifting by 24 and masking
                // with 255 gives it as 0 to 255.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < best_left)
                        best_left = x;
                    if (x > best_right)
                        best_right = x;
                    if (y < best_top)
                        best_top = y;
                    if (y > best_bottom)
                        best_bottom = y;
                }
            }
        }

        // The start values put left past right and top past bottom, so this check fails only when
        // no pixel had alpha, and null is returned. The crop size adds 1 because the bounds are
        // inclusive indexes: left 10 and right 19 give a width of 10.
        if (best_right >= best_left && best_bottom >= best_top) {
            // final crop
            return Bitmap.createBitmap(bitmap, best_left, best_top, best_right - best_left + 1, best_bottom - best_top + 1);
        }

        return null;
    }

    /**
     * Writes a quality-100 JPEG named after the current second into Glob.Edit_Folder_name under
     * external storage. JPEG has no alpha, so transparent areas are not kept. Two saves within the
     * same second use the same name, and the second overwrites the first. _url and
     * urlForShareImage are set before the write, so they hold the path even if writing throws. The
     * media-scan broadcast is sent only after a successful write, and only then is true returned.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File dir = Environment.getExternalStorageDirectory();

        File myDir = new File(dir.getAbsolutePath() + "/" + Glob.Edit_Folder_name);
        // mkdirs creates the folder with any missing parents and returns false when it already
        // exists. If the folder cannot be made, opening the stream throws and the method returns
        // false.
        myDir.mkdirs();

        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        String timestamp = timeStampFormat.format(new Date());

        String fname = timestamp + ".jpeg";
        File file = new File(myDir, fname);
        file.renameTo(file);
        String cacheuri = "file://" + dir.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + fname;
        _url = dir.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + fname;
        urlForShareImage = _url;

        Log.d("cache uri=", cacheuri);


        try {
            OutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Add Frame
    public class GridFrameAdapter extends RecyclerView.Adapter<GridFrameAdapter.FrameViewHolder> {

        /**
         * Frame thumbnail resources, one per row in the given order. The adapter keeps the array
         * reference, so frameList and frameIds are the same array.
         */
        private final Integer[] frameList;

        public GridFrameAdapter(Integer[] frameList) {
            this.frameList = frameList;
        }

        /**
         * Sets the thumbnail and gives the holder a new FrameItemClickListener on each bind. All
         * of these listeners act alike and take the tapped position from the holder.
         */
        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            holder.frameImage.setImageResource(frameList[position]);
            holder.setClickListener(new FrameItemClickListener());
        }

        @Override
        public int getItemCount() {
            return frameList.length;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.recycler_row_frame, parent, false);

            return new FrameViewHolder(itemView);
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            protected ImageView frameImage;
            private ItemClickListener clickListener;

            /**
             * The whole row is the click target, and the holder passes each click on to the
             * listener set in onBindViewHolder.
             */
            public FrameViewHolder(View v) {
                super(v);
                frameImage = (ImageView) v.findViewById(R.id.iv_frame);
                v.setOnClickListener(this);

            }

            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View v) {
                // getPosition gives the holder's current position, which FrameItemClickListener
                // uses as frameIndex. Only plain clicks are wired, so isLongClick is passed as
                // false.
                clickListener.onClick(v, getPosition(), false);
            }
        }

        /**
         * Callback type the holder calls on a click; FrameItemClickListener is its subclass here.
         */
        public abstract class ItemClickListener {
            public abstract void onClick(View view, int position, boolean isLongClick);
        }

        /**
         * Stores the tapped position as frameIndex and rebuilds the background with that frame, so
         * a later image change keeps this frame.
         */
        class FrameItemClickListener extends ItemClickListener {

            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                Log.e("Image Current frame", "Position - " + position);
                frameIndex = position;

                makeMaskImage(backgroundView, maskImages.getResourceId(frameIndex, 0), pipImages.getDrawable(frameIndex));
            }
        }
    }

    /**
     * Slides the add-text panel out and, only when the animation ends, sets it GONE and swaps the
     * text icon back, so the panel stays on screen while it moves. bottomToTopSwipe is shared with
     * hideFrameUI, and setting a listener replaces the one set before.
     */
    private void hideAddTextUI() {
        ll_addText.startAnimation(bottomToTopSwipe);
        bottomToTopSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_addText.setVisibility(View.GONE);
                iv_addText.setVisibility(View.VISIBLE);
                iv_addTextSelect.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slides the frame panel out. It sets the panel GONE and restores the frame icon only when the
     * shared bottomToTopSwipe animation ends.
     */
    private void hideFrameUI() {
        ll_addFrame.startAnimation(bottomToTopSwipe);
        bottomToTopSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_addFrame.setVisibility(View.GONE);
                iv_addFrame.setVisibility(View.VISIBLE);
                iv_addFrameSelect.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the panel visible as its slide-in starts, so it is drawn during the animation, and
     * shows the selected icon in place of the plain one at the same moment.
     */
    private void showAddTextUI() {
        ll_addText.startAnimation(topToBottomSwipe);
        topToBottomSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_addText.setVisibility(View.VISIBLE);
                iv_addText.setVisibility(View.GONE);
                iv_addTextSelect.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Shows the frame panel and its selected icon as topToBottomSwipe starts, the same way
     * showAddTextUI does for the text panel.
     */
    private void showFrameUI() {

        ll_addFrame.startAnimation(topToBottomSwipe);
        topToBottomSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_addFrame.setVisibility(View.VISIBLE);
                iv_addFrame.setVisibility(View.GONE);
                iv_addFrameSelect.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Opens the colour picker at the colour held in appGlobal. A chosen colour is written back to
     * appGlobal, where ApplyTextClickListener reads it for autoTextView, and it also tints the
     * selector button and the panel's edit box.
     */
    public void showColorPickerDialog() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(SelectedImageActivity.this, appGlobal.getColor(), new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                ivbtn_colorSelector.setBackgroundColor(color);
                appGlobal.setColor(color);
                edt_addText.setTextColor(color);
            }
        });

        colorPickerDialog.show();
    }

    /**
     * Creates the interstitial with the placement id from resources and starts loading it. Only
     * errors are logged, and the other callbacks do nothing. showFBInterstitial checks isAdLoaded,
     * so a call made before loading finishes shows nothing.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(SelectedImageActivity.this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("dd", "" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Applies the add-text panel to autoTextView: the colour from appGlobal, the font from
     * fontFiles at appGlobal's stored position, and the trimmed text of edt_addText. It then
     * closes the panel. appGlobal's position must be a valid index into fontFiles, or the array
     * access throws.
     */
    class ApplyTextClickListener implements View.OnClickListener {
        SelectedImageActivity activity;

        @Override
        public void onClick(View view) {
            activity.autoTextView.setTextColor(activity.appGlobal.getColor());
            activity.autoTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.fontFiles[activity.appGlobal.getPosition()]));
            activity.autoTextView.setText(SelectedImageActivity.edt_addText.getText().toString().trim());
            activity.hideAddTextUI();
        }
    }

    /**
     * Opens showColorPickerDialog through the activity field that setContent assigns.
     */
    class ColorPickerClickListener implements View.OnClickListener {
        SelectedImageActivity activity;

        @Override
        public void onClick(View view) {
            activity.showColorPickerDialog();
        }
    }

    /**
     * Scan-completion callback with an empty body, so it takes no action when a scan ends.
     */
    class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap. A view that is not yet measured (height 0 or less)
     * is measured, laid out at the origin at its measured size and then drawn. A measured view is
     * drawn at its current width and height. A width or height of zero makes createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(viewCanvas);
            return viewBitmap;
        }
        viewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        viewCanvas = new Canvas(viewBitmap);
        // Laying the view out again at its current bounds leaves it where it is before drawing.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(viewCanvas);
        return viewBitmap;
    }

    /**
     * Keeps one text item in edit mode: the previous one leaves edit mode before the new one
     * enters it.
     */
    private void setCurrentEditForText(CustomTextView customTextView) {
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        mCurrentTextView = customTextView;
        mCurrentTextView.setInEdit(true);
    }

    /**
     * Only RESULT_OK is handled. A cancelled pick changes nothing; its target flag stays set until
     * the next choice of target clears it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request 111 reads a photo from temp.jpg at the root of external storage. If no such
            // file is listed, tempFile stays the storage directory itself, and the EXIF read and
            // the decode then fail inside their try blocks.
            if (requestCode == 111) {

                tempFile = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : tempFile.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        tempFile = temp;
                        break;
                    }
                }
                int rotate = 0;
                try {
                    ExifInterface exif = new ExifInterface(tempFile.getAbsolutePath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    // Only the three rotation tags are mapped. Any other orientation, or a failed
                    // read, leaves rotate at 0.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    pickedBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());

                    // Scales to 400 pixels wide and keeps the aspect ratio. Example: 3000×4000
                    // gives a height of 4000 × 400 ÷ 3000 = 533.3, truncated to 533, so the result
                    // is 400×533.
                    pickedBitmap = Bitmap.createScaledBitmap(pickedBitmap, 400, (int) (pickedBitmap.getHeight() * (400.0 / pickedBitmap.getWidth())), true);

                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);

                    // Rotation is applied only to the bitmap used for the background, while the
                    // foreground gets pickedBitmap unrotated.
                    if (changeBackgroundImage) {
                        changeBackgroundImage = false;

                        Bitmap rotatedBitmap = Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(), pickedBitmap.getHeight(), matrix, true);
                        appGlobal.setImage(rotatedBitmap);
                        makeMaskImage(backgroundView, maskImages.getResourceId(frameIndex, 0),
                                pipImages.getDrawable(frameIndex));

                    } else if (changePipImage) {
                        changePipImage = false;

                        appGlobal.setImage(pickedBitmap);
                        frontView.setImageBitmap(appGlobal.getImage());
                    } else if (both) {
                        both = false;

                        // The shared image is first set to the unrotated bitmap so frontView can
                        // show it, and is then replaced by the rotated copy that makeMaskImage
                        // reads. After this branch, frontView and appGlobal refer to different
                        // bitmaps.
                        appGlobal.setImage(
                                pickedBitmap);
                        frontView.setImageBitmap(appGlobal.getImage());

                        Bitmap rotatedBitmapBg = Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(), pickedBitmap.getHeight(), matrix, true);
                        appGlobal.setImage(rotatedBitmapBg);
                        makeMaskImage(backgroundView, maskImages.getResourceId(frameIndex, 0),
                                pipImages.getDrawable(frameIndex));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 222) {
                try {
                    // Gallery result: the URI is resolved to a File and Glide decodes it
                    // asynchronously. The target flags are read when the bitmap arrives, not when
                    // this result comes in.
                    tempFile = FileUtils.getFile(this, data.getData());


                    // SimpleTarget(400, 400) asks Glide for a bitmap sized for a 400 by 400
                    // target.
                    Glide.with(this).load(tempFile).asBitmap().into(new SimpleTarget<Bitmap>(400, 400) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {

                            if (changeBackgroundImage) {
                                changeBackgroundImage = false;

                                Matrix matrix = new Matrix();
                                matrix.postRotate(0);

                                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                appGlobal.setImage(rotatedBitmap);
                                makeMaskImage(backgroundView, maskImages.getResourceId(frameIndex, 0), pipImages.getDrawable(frameIndex));

                            } else if (changePipImage) {
                                changePipImage = false;

                                appGlobal.setImage(bitmap);
                                frontView.setImageBitmap(appGlobal.getImage());
                            } else if (both) {
                                both = false;

                                // As with request 111, frontView shows the delivered bitmap, and
                                // appGlobal ends up holding the createBitmap result that
                                // makeMaskImage reads.
                                appGlobal.setImage(bitmap);
                                frontView.setImageBitmap(appGlobal.getImage());

                                Matrix matrix = new Matrix();
                                matrix.postRotate(0);

                                Bitmap rotatedBitmapBg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                appGlobal.setImage(rotatedBitmapBg);
                                makeMaskImage(backgroundView, maskImages.getResourceId(frameIndex, 0), pipImages.getDrawable(frameIndex));

                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
