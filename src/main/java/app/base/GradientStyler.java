/*
 * Styles a two-state button background: a normal gradient and a pressed gradient, each with the
 * same shape and stroke. applyGradient derives lighter and darker shades from one base color,
 * writes them into color arrays kept on the PressedStateDrawable, and calls applyShape for each
 * drawable.
 */
package app.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import elsaren.copyhistory.R;
import overlay.PressedStateDrawable;

public final class GradientStyler {
    public final int strokeWidth;

    public GradientStyler(Context context) {
        // The btn_stroke dimension is read once, in pixels, and used for every stroke.
        this.strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.btn_stroke);
    }

    /**
     * Without a stroke, width and color are both set to 0, so a stroke left from earlier styling
     * is removed.
     */
    public final void applyShape(GradientDrawable drawable, int shapeType, boolean hasStroke, int cornerRadius, int strokeColor) {
        if (hasStroke) {
            drawable.setStroke(this.strokeWidth, strokeColor);
        } else {
            drawable.setStroke(0, 0);
        }

        switch (shapeType) {
            case 1:
                drawable.setShape(GradientDrawable.RECTANGLE);
                // cornerRadius is given in tenths of a pixel: 85 gives a radius of 8.5.
                drawable.setCornerRadius((float) cornerRadius / 10);
                break;
            case 2:
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(0f);
                break;
            // Any shape type other than 1 or 2 gives an oval.
            default:
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setCornerRadius(0f);
                break;
        }
    }

    public final void applyGradient(PressedStateDrawable pressedDrawable, int baseColor, int shapeType, boolean invertColors, boolean hasStroke, int cornerRadius) {
        // Positive offsets lighten and negative ones darken, per Utils.shadeColor. The darker
        // shade also serves as stroke color for both states.
        final int lightColor = Utils.shadeColor(baseColor, 100);
        final int veryLightColor = Utils.shadeColor(baseColor, 150);
        final int darkColor = Utils.shadeColor(baseColor, -50);
        final int veryDarkColor = Utils.shadeColor(baseColor, -100);

        // With invertColors the normal state fades from light to base; without it, it is flat base
        // color.
        final int[] normalColors = invertColors ? new int[] { lightColor, baseColor } : new int[] { baseColor, baseColor };
        int[] normalScratch = pressedDrawable.pressedStates;
        final GradientDrawable activeDrawable = pressedDrawable.activeDrawable;
        final GradientDrawable normalDrawable = pressedDrawable.normalDrawable;

        // The two-slot color arrays are created on first use and stored on the drawable, so later
        // calls overwrite them in place. Each color list must have exactly two entries.
        if (normalScratch == null) {
            normalScratch = new int[normalColors.length];
            pressedDrawable.pressedStates = normalScratch;
        }
        normalScratch[0] = normalColors[0];
        normalScratch[1] = normalColors[1];
        normalDrawable.setColors(normalScratch);
        applyShape(pressedDrawable.normalDrawable, shapeType, hasStroke, cornerRadius, darkColor);

        // When both states share one drawable there is no pressed look to set, so only the normal
        // styling applies.
        if (normalDrawable != activeDrawable) {
            // The channel sum runs from 0 to 765. White (765) passes the 615 threshold and darkens
            // when pressed; pure red (255) falls below it and lightens.
            int rgbSum = Color.red(baseColor) + Color.green(baseColor) + Color.blue(baseColor);

            // Bright colors get darker shades when pressed, others get lighter ones
            if (rgbSum >= 615) {
                // Bright colors: a flat dark shade when inverted, else dark fading to very dark.
                final int[] activeColors = invertColors ? new int[] { darkColor, darkColor } : new int[] { darkColor, veryDarkColor };

                int[] activeScratch = pressedDrawable.focusedStates;
                if (activeScratch == null) {
                    activeScratch = new int[activeColors.length];
                    pressedDrawable.focusedStates = activeScratch;
                }
                activeScratch[0] = activeColors[0];
                activeScratch[1] = activeColors[1];
                activeDrawable.setColors(activeScratch);
                applyShape(pressedDrawable.activeDrawable, shapeType, hasStroke, cornerRadius, darkColor);
            } else {
                // Other colors: very light fading to light when inverted, else flat light.
                final int[] activeColors = invertColors ? new int[] { veryLightColor, lightColor } : new int[] { lightColor, lightColor };

                int[] activeScratch = pressedDrawable.focusedStates;
                if (activeScratch == null) {
                    activeScratch = new int[activeColors.length];
                    pressedDrawable.focusedStates = activeScratch;
                }
                activeScratch[0] = activeColors[0];
                activeScratch[1] = activeColors[1];
                activeDrawable.setColors(activeScratch);
                applyShape(pressedDrawable.activeDrawable, shapeType, hasStroke, cornerRadius, darkColor);
            }
        }
    }
}
