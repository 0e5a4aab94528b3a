/*
 * Wraps a native certificate handle that is freed once through close, destroy or finalize; the
 * subject comes back as a new distinguished-name wrapper, and toString uses the native formatting.
 */
package com.soldebex.crypto;

public class X509Certificate implements AutoCloseable {
    private long nativeHandle;

    public X509Certificate(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public long __GetHandle() {
        return this.nativeHandle;
    }

    public void close() {
        this.destroy();
    }

    public void destroy() {
        // Zeroing the handle after Destroy turns repeated close, destroy or finalize calls into
        // no-ops, so the handle is never freed twice.
        if (this.nativeHandle != 0L) {
            Destroy(this.nativeHandle);
            this.nativeHandle = 0L;
        }

    }

    protected void finalize() {
        this.destroy();
    }

    public X501DistinguishedName getSubjectField() {
        return new X501DistinguishedName(GetSubjectField(this.nativeHandle));
    }

    public String toString() {
        return ToString(this.nativeHandle);
    }

    static native void Destroy(long handle);

    static native long GetSubjectField(long handle);

    static native String ToString(long handle);
}
