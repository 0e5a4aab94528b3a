/*
 * Replaces the alpha byte of an ARGB int; an alpha outside 0..255 leaves the int unchanged.
 */
package text

fun Int.withAlpha(alpha: Int): Int {
    return if (alpha in 0..255) (this and 0xffffff) or (alpha shl 24) else this
}
