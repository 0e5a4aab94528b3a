package com.soldebex.pdf;

/**
 * This class only holds static methods, so the private constructor prevents it from being
 * instantiated.
 */
public class AdvancedImagingModule {

    private AdvancedImagingModule() {
    }

    /**
     * Check whether this library contains support for Advanced Imaging.
     *
     * @return {@code true} if advanced imaging is supported, otherwise returns {@code false}.
     */
    public static boolean isModuleAvailable() {
        return IsModuleAvailable();
    }

    /**
     * This is a native query, so the answer depends on the loaded native library, not on any Java
     * state.
     */
    static native boolean IsModuleAvailable();
}
