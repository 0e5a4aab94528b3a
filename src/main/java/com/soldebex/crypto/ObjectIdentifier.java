/*
 * Java wrapper that owns a native object handle: reads go to static native methods keyed by the
 * handle, and close, destroy and finalize all release it at most once by zeroing it after the
 * native Destroy call.
 */
package com.soldebex.crypto;

public class ObjectIdentifier implements AutoCloseable {
    private long nativeHandle;

    /**
     * Package-private, so instances come from handles created inside this package, such as the
     * attribute type lookup.
     */
    ObjectIdentifier(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public long __GetHandle() {
        return this.nativeHandle;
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

    public int[] getRawValue() {
        return GetRawValue(this.nativeHandle);
    }

    static native void Destroy(long handle);

    static native int[] GetRawValue(long handle);

    /**
     * Predefined object identifiers.
     */
    public static enum Predefined {
        /**
         * Each constant carries a fixed integer code from 0 to 15 in declaration order, returned
         * by getValue.
         */
        common_name(0),
        surname(1),
        country_name(2),
        locality_name(3),
        state_or_province_name(4),
        street_address(5),
        organization_name(6),
        organizational_unit_name(7),
        SHA1(8),
        SHA256(9),
        SHA384(10),
        SHA512(11),
        RIPEMD160(12),
        RSA_encryption_PKCS1(13),
        RSASSA_PSS(14),
        MGF1(15);

        private final int value;

        private Predefined(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }
}
