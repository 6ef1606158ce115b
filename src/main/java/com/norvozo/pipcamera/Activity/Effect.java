/*
 * Every method is static and keeps no state. Each builds a new 4x5 ColorMatrix for the view's
 * drawn image, where each output channel is the row's weights times source red, green, blue and
 * alpha, plus the offset, clamped to 0 to 255. The alpha row is the identity in every effect, so
 * transparent parts stay transparent. Each call replaces the filter, so effects never stack and
 * the caller shows one effect by calling one method.
 */
package com.norvozo.pipcamera.Activity;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the effect strip. Each one sets a colour matrix on the view, replacing
 * the one before; applyEffectNone removes it. Matrix rows give red, green, blue and alpha from
 * the source red, green, blue, alpha and an offset.
 */
public class Effect {

    /**
     * Clearing the filter, rather than setting an identity matrix, leaves the view with no filter,
     * so the image draws exactly as decoded.
     */
    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /**
     * Grey.
     */
    public static void applyEffect1(ImageView imageView) {
        // Every row weights the three sources alike, so all channels get the same grey. White
        // gives 1.03 × 255 ≈ 263, which clamps to 255.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.33f, 0.59f, 0.11f, 0, 0,
                0.33f, 0.59f, 0.11f, 0, 0,
                0.33f, 0.59f, 0.11f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * Sepia.
     */
    public static void applyEffect2(ImageView imageView) {
        // Before clamping, white maps to about 345, 306 and 239, so red and green clip to 255
        // while blue stays near 239 and highlights turn cream.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * Negative.
     */
    public static void applyEffect4(ImageView imageView) {
        // Each colour channel becomes 255 minus itself: red 200 gives 55, and black gives white.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
    }

    /**
     * Red.
     */
    public static void applyEffect5(ImageView imageView) {
        // Red 100 becomes 1.5 × 100 + 20 = 170. From red 157 upward the result clamps to 255.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.5f, 0, 0, 0, 20,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * Green.
     */
    public static void applyEffect6(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, 0,
                0, 1.5f, 0, 0, 20,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * Blue.
     */
    public static void applyEffect7(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1.5f, 0, 20,
                0, 0, 0, 1, 0}));
    }

    /**
     * Brighter.
     */
    public static void applyEffect9(ImageView imageView) {
        // Adds a flat 60 to each channel, so any value above 195 ends at 255.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, 60,
                0, 1, 0, 0, 60,
                0, 0, 1, 0, 60,
                0, 0, 0, 1, 0}));
    }

    /**
     * Darker.
     */
    public static void applyEffect11(ImageView imageView) {
        // Scales every channel to 60%: 255 becomes 153, and black stays black.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.6f, 0, 0, 0, 0,
                0, 0.6f, 0, 0, 0,
                0, 0, 0.6f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * More contrast.
     */
    public static void applyEffect12(ImageView imageView) {
        // 1.6 × value − 77 keeps mid-grey 128 near 128 (127.8) and spreads the rest: 80 becomes 51
        // and 180 becomes 211.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.6f, 0, 0, 0, -77,
                0, 1.6f, 0, 0, -77,
                0, 0, 1.6f, 0, -77,
                0, 0, 0, 1, 0}));
    }

    /**
     * Red and blue swapped.
     */
    public static void applyEffect14(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * Cool.
     */
    public static void applyEffect15(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.8f, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1.1f, 0, 40,
                0, 0, 0, 1, 0}));
    }

    /**
     * Warm.
     */
    public static void applyEffect16(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.1f, 0, 0, 0, 40,
                0, 1, 0, 0, 10,
                0, 0, 0.8f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * Polaroid.
     */
    public static void applyEffect17(ImageView imageView) {
        // A grey of 100 comes out as about 123, 126 and 140, because the rows sum to 1.314, 1.134
        // and 1.451 before their offsets.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.438f, -0.062f, -0.062f, 0, -8,
                -0.122f, 1.378f, -0.122f, 0, 13,
                -0.016f, -0.016f, 1.483f, 0, -5,
                0, 0, 0, 1, 0}));
    }

    /**
     * More saturation.
     */
    public static void applyEffect18(ImageView imageView) {
        // Each row sums to 1, so greys pass unchanged while differences between channels are
        // stretched. Pure red 255 gives 456, −54 and −54 before clamping, which is 255, 0, 0.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.787f, -0.715f, -0.072f, 0, 0,
                -0.213f, 1.285f, -0.072f, 0, 0,
                -0.213f, -0.715f, 1.928f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * Vintage.
     */
    public static void applyEffect19(ImageView imageView) {
        // Each output mixes all three sources. White gives 275, 265 and 204 before clamping.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.6f, 0.3f, 0.1f, 0, 20,
                0.2f, 0.7f, 0.1f, 0, 10,
                0.2f, 0.1f, 0.5f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * Purple.
     */
    public static void applyEffect20(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, 40,
                0, 0.7f, 0, 0, 0,
                0, 0, 1, 0, 40,
                0, 0, 0, 1, 0}));
    }

    /**
     * Cyan.
     */
    public static void applyEffect21(ImageView imageView) {
        // The red row is all zeros, so output red is always 0 and only green and blue remain.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * Faded.
     */
    public static void applyEffect22(ImageView imageView) {
        // 0.6 × value + 51 lifts black to 51 and lowers white to 204, which squeezes the range.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.6f, 0, 0, 0, 51,
                0, 0.6f, 0, 0, 51,
                0, 0, 0.6f, 0, 51,
                0, 0, 0, 1, 0}));
    }
}
