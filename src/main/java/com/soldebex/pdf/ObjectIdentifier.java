package com.soldebex.pdf;

public class ObjectIdentifier {
    public enum Predefined {
        ObjectIdentifier_common_name(0),
        ObjectIdentifier_surname(1),
        ObjectIdentifier_country_name(2),
        ObjectIdentifier_locality_name(3),
        ObjectIdentifier_state_or_province_name(4),
        /**
         * Values are passed to native code as is; 5 is skipped, so ordinals cannot replace
         * getValue.
         */
        ObjectIdentifier_organization_name(6),
        ObjectIdentifier_organizational_unit_name(7);

        private final int value;

        Predefined(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }
    /**
     * Holds the native handle; zero means nothing is owned or it was already released.
     */
    private long nativePointer;

    public void destroy() {
        long pointer = this.nativePointer;
        // The zero check and reset make destroy idempotent, so a later finalize after an explicit
        // destroy never frees twice.
        if (pointer != 0) {
            Destroy(pointer);
            this.nativePointer = 0;
        }
    }

    protected void finalize() {
        destroy();
    }

    static native void Destroy(long pointer);
}
