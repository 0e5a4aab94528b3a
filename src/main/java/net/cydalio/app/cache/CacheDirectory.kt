/*
 * Lists the cache folders and maps each one to a lowercase name and back. fromValue ignores case
 * and returns null for an unknown name, while toValue covers every constant.
 */
package net.cydalio.app.cache

enum class CacheDirectory {
    FLOORPLAN,
    TEMP,
    UPLOAD,
    EPHEMERAL,
    FILLABLE_PDF
    ;

    companion object {
        private const val FLOORPLAN_STRING = "floorplan"
        private const val TEMP_STRING = "temp"
        private const val UPLOAD_STRING = "upload"
        private const val EPHEMERAL_STRING = "ephemeral"
        private const val FILLABLE_PDF_STRING = "fillable_pdf"

        /**
         * For example, "Upload" lowercases to "upload" and gives UPLOAD, while "uploads" matches
         * nothing and gives null.
         */
        fun fromValue(value: String): CacheDirectory? {
            return when (value.lowercase()) {
                FLOORPLAN_STRING -> FLOORPLAN
                UPLOAD_STRING -> UPLOAD
                TEMP_STRING -> TEMP
                FILLABLE_PDF_STRING -> FILLABLE_PDF
                EPHEMERAL_STRING -> EPHEMERAL
                else -> null
            }
        }

        /**
         * The when has no else branch, so adding a constant breaks compilation here until it gets
         * a name, but fromValue has to be extended by hand.
         */
        fun toValue(cacheDirectory: CacheDirectory): String {
            return when (cacheDirectory) {
                FLOORPLAN -> FLOORPLAN_STRING
                TEMP -> TEMP_STRING
                UPLOAD -> UPLOAD_STRING
                EPHEMERAL -> EPHEMERAL_STRING
                FILLABLE_PDF -> FILLABLE_PDF_STRING
            }
        }
    }
}
