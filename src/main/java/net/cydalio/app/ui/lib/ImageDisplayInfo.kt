/*
 * Records which image quality is displayed and whether its bitmap is valid, and decides whether a
 * following load may replace it; equality and hashing cover both fields.
 */
package net.cydalio.app.ui.lib

class ImageDisplayInfo(private val type: ImageDisplayInfo.Type, private val showingValidBitmap: Boolean) {
    fun isShowingValidBitmap(): Boolean = showingValidBitmap

    /**
     * A really hacky method to reject invocations for lesser qualities.
     *
     * @param nextType - The type of image that is being displayed after the load.
     */
    fun canShowType(nextType: Type): Boolean {
        // When the current type is FULL, NOTHING and THUMB are accepted outright; every other
        // pairing is accepted only while no valid bitmap is showing, so a valid THUMB rejects even
        // FULL.
        return when (nextType) {
            ImageDisplayInfo.Type.NOTHING -> {
                when (type) {
                    Type.FULL -> true
                    else -> !showingValidBitmap
                }
            }
            ImageDisplayInfo.Type.THUMB -> {
                when (type) {
                    Type.FULL -> true
                    else -> !showingValidBitmap
                }
            }
            ImageDisplayInfo.Type.FULL -> {
                !showingValidBitmap
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageDisplayInfo) return false

        if (type != other.type) return false
        if (showingValidBitmap != other.showingValidBitmap) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Combines both fields with a 31 multiplier, consistent with equals over type and the
        // flag.
        result = 31 * result + showingValidBitmap.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageDisplayInfo(type=$type, showingValidBitmap=$showingValidBitmap)"
    }

    enum class Type {
        NOTHING,
        THUMB,
        FULL
    }
}
