// Replacement for SuperToasts 2's PaletteUtils (not served here): turns a colour into an opaque one.
package com.github.johnpersano.supertoasts.library.utils;

public final class PaletteUtils {
    private PaletteUtils() {
    }

    /** The given ARGB colour with full alpha. */
    public static int getSolidColor(int color) {
        return color | 0xFF000000;
    }
}
