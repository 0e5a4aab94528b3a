package app.filter.list

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Represents an interactive entry view
 */
interface FilterableEntry {
    /**
     * @return The rank of the entry
     */
    val importance: Int

    /**
     * @return Label displayed for the entry
     */
    val text: String

    /**
     * @return A short description of the entry or `null` if none is provided
     */
    val description: String?

    /**
     * @return `true` to display the entry in a rounded view
     */
    val isRoundedView: Boolean

    /**
     * @return Listener to be notified of clicks on the entry view
     */
    val onClickListener: OnEntryClickListener

    /**
     * Returns a [Drawable] that should be used as a placeholder for this entry, or `null` if
     * none is to be set.  Entries which consist of only an icon should not use a placeholder.
     *
     * @return Placeholder for this entry or `null` if none is desired
     */
    fun createPlaceholderDrawable(context: Context, drawableSizePx: Int, drawablePaddingPx: Int): Drawable?

    /**
     * @return Drawable to be used for this entry
     */
    fun createIconDrawable(context: Context, drawableSizePx: Int, drawablePaddingPx: Int): Drawable

    /**
     * Returning false lets parent views handle the same click.
     */
    interface OnEntryClickListener {
        /**
         * Callback for click events on an entry
         *
         * @param entry Entry that was clicked
         * @return `true` if the event was consumed and `false` to allow parent
         * views to consume it
         */
        fun onClick(entry: FilterableEntry): Boolean
    }
}
