/*
 * Sets a TextView's typeface from a small index into two parallel tables: the system family name
 * and the style to create it with.
 */
package com.talsadex.patient.Utility;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's text faces, from the system's typefaces.
 */
public class Fonts {

    /** 0 regular, 1 bold, 2 light, 3 italic, 4 medium. */
    private static final String[] FAMILIES = {"sans-serif", "sans-serif", "sans-serif-light", "sans-serif", "sans-serif-medium"};
    private static final int[] STYLES = {Typeface.NORMAL, Typeface.BOLD, Typeface.NORMAL, Typeface.ITALIC, Typeface.NORMAL};

    /**
     * font must be 0 to 4, or the array lookup throws ArrayIndexOutOfBoundsException.
     */
    public static void setFont(Context context, TextView textView, int font) {
        textView.setTypeface(Typeface.create(FAMILIES[font], STYLES[font]));
    }
}
