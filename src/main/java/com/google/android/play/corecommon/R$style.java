/*
 * Holds a single style resource identifier as a static int in a class that cannot be instantiated.
 */
package com.google.android.play.corecommon;

public final class R$style {
    public static int Theme_PlayCore_Transparent = 2132018070;

    private R$style() {
    }
}
