/*
 * Maps each note name to a display color: the seven natural notes get fixed RGB colors, and each
 * sharp gets the channel-by-channel average of the two naturals around it. colorOf picks the color
 * for a NoteName, and colorAt wraps an integer index onto the NoteName constants before delegating
 * to colorOf.
 */
package com.cytedex.guitar.colors;

import com.badlogic.gdx.graphics.Color;
import com.cytedex.framework.platform.Platform;
import com.cytedex.guitar.music.NoteName;

public class NoteColors {
    public static final Color colorA       = Platform.GraphicsUtils.colorFromRgb(0, 51, 255);
    public static final Color colorB       = Platform.GraphicsUtils.colorFromRgb(205, 0, 255);
    public static final Color colorC       = Platform.GraphicsUtils.colorFromRgb(255, 255, 255);
    public static final Color colorD       = Platform.GraphicsUtils.colorFromRgb(254, 0, 0);
    public static final Color colorE       = Platform.GraphicsUtils.colorFromRgb(255, 102, 0);
    public static final Color colorF       = Platform.GraphicsUtils.colorFromRgb(255, 255, 1);
    public static final Color colorG       = Platform.GraphicsUtils.colorFromRgb(1, 204, 0);
    /**
     * The sharps must stay below the naturals: static fields initialize in source order, so
     * blending any earlier would read null and fail.
     */
    public static final Color colorASharp  = blend(colorA, colorB);
    public static final Color colorCSharp  = blend(colorC, colorD);
    public static final Color colorDSharp  = blend(colorD, colorE);
    public static final Color colorFSharp  = blend(colorF, colorG);
    public static final Color colorGSharp  = blend(colorG, colorA);

    /**
     * Averages each channel, alpha included; for example, red 1.0 with red 0.0 gives 0.5.
     */
    public static Color blend(Color color1, Color color2) {
        return new Color(
            (color1.r + color2.r) / 2,
            (color1.g + color2.g) / 2,
            (color1.b + color2.b) / 2,
            (color1.a + color2.a) / 2
        );
    }

    public static Color colorOf(NoteName note) {
        switch (note) {
            case A:       return colorA;
            case ASharp:  return colorASharp;
            case B:       return colorB;
            case C:       return colorC;
            case CSharp:  return colorCSharp;
            case D:       return colorD;
            case DSharp:  return colorDSharp;
            case E:       return colorE;
            case F:       return colorF;
            case FSharp:  return colorFSharp;
            case G:       return colorG;
            // Reached by GSharp and by any other constant not listed above.
            default:      return colorGSharp;
        }
    }

    /**
     * The index must be non-negative, because Java's % keeps the sign and a negative remainder is
     * an invalid array index.
     */
    public static Color colorAt(int index) {
        return colorOf(NoteName.values()[index % NoteName.values().length]);
    }
}
