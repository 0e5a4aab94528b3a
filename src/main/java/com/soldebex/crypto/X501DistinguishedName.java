/*
 * Wraps a native name handle that is freed once through close, destroy or finalize, and lists its
 * attributes as separately owned wrapper objects.
 */
package com.soldebex.crypto;

public class X501DistinguishedName implements AutoCloseable {
    private long nativeHandle;

    public X501DistinguishedName(long nativeHandle) {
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

    public X501AttributeTypeAndValue[] getAllAttributesAndValues() {
        // The native call returns one handle per attribute; each is wrapped in order, so index i
        // of the result matches index i of the native array, and an empty array gives an empty
        // result.
        long[] nativeAttributes = GetAllAttributesAndValues(this.nativeHandle);
        X501AttributeTypeAndValue[] results = new X501AttributeTypeAndValue[nativeAttributes.length];
        for(int i = 0; i < nativeAttributes.length; ++i) {
            X501AttributeTypeAndValue newAttribute = new X501AttributeTypeAndValue(nativeAttributes[i]);
            results[i] = newAttribute;
        }

        return results;
    }

    static native void Destroy(long handle);

    static native long[] GetAllAttributesAndValues(long handle);
}
