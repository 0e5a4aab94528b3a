/*
 * Wraps a native attribute handle that is released once through close, destroy or finalize, and
 * exposes its type as a new ObjectIdentifier and its value as a string.
 */
package com.soldebex.crypto;

public class X501AttributeTypeAndValue implements AutoCloseable {
    private long nativeHandle;

    public X501AttributeTypeAndValue(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public void close() {
        this.destroy();
    }

    public void destroy() {
        if (this.nativeHandle != 0L) {
            Destroy(this.nativeHandle);
            this.nativeHandle = 0L;
        }

    }

    protected void finalize() {
        this.destroy();
    }

    public ObjectIdentifier getAttributeTypeOID() {
        // Each call wraps a new handle in a new ObjectIdentifier, which owns that handle and
        // releases it on its own close or finalize.
        return new ObjectIdentifier(GetAttributeTypeOID(this.nativeHandle));
    }

    public String getStringValue() {
        return GetStringValue(this.nativeHandle);
    }

    static native void Destroy(long handle);

    static native long GetAttributeTypeOID(long handle);

    static native String GetStringValue(long handle);
}
