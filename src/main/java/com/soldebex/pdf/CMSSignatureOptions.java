package com.soldebex.pdf;

/**
 * CMSSignatureOptions is a container for various configuration options related with CMS Signature Handler
 */
public class CMSSignatureOptions implements AutoCloseable {
    /**
     * Holds a native handle. A value of 0 means the handle was never set or has already been
     * destroyed.
     */
    private long handle;

    /**
     * Creates a new CMSSignatureOptions object.
     */
    public CMSSignatureOptions() {
        handle = Create();
    }
    static native long Create();
    static native void Destroy(long opts);

    /**
     * Create a CMSSignatureOptions object directly from handle.
     *
     * For internal use.
     */
    public CMSSignatureOptions(long handle) {
        // Wraps an existing handle without creating a new one. This object will still call Destroy
        // on that handle when it is closed or finalized.
        this.handle = handle;
    }

    /**
     * Adds a timestamp token that was created externally.
     */
    public void addTimestampToken(byte[] timestampToken) { AddTimestampToken(handle, timestampToken); }

    static native void AddTimestampToken(long handle, byte[] timestampToken);


    /**
     * Destroy the current options object.
     *
     * The handle is invalidated. This object cannot be reused.
     */
    public void destroy() {
        // The guard and the reset to 0 make destroy idempotent. Calling close, destroy and
        // finalize in any order frees the native object at most once.
        if (handle != 0) {
            CMSSignatureOptions.Destroy(handle);
            handle = 0;
        }
    }

    /**
     * @see CMSSignatureOptions#destroy()
     */
    @Override
    public void close() {
        destroy();
    }

    /**
     * This is a fallback for objects that are never closed. Its timing depends on the garbage
     * collector, so callers should call close instead.
     */
    @Override
    protected void finalize() {
        this.destroy();
    }

    /**
     * For internal use only.
     */
    public long __GetHandle() {
        return handle;
    }
}
