package net.cydalio.hps.view;

/**
 * Static bridge to process-wide native client settings; the directory setters pass paths through
 * unchanged.
 */
public class HpsClient {
    private static native void shutdownV();
    private static native void setFontDirectoryS(String path);
    private static native void setMaterialsDirectoryS(String path);

    public static void shutdown() {
        shutdownV();
    }

    public static void setFontDirectory(String path) {
        setFontDirectoryS(path);
    }

    public static void setMaterialsDirectory(String path) {
        setMaterialsDirectoryS(path);
    }
}
