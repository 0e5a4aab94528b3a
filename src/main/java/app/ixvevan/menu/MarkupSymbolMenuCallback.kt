package app.ixvevan.menu

import net.cydalio.models.MarkupSymbol
import net.cydalio.widgets.components.MarkupInlayable

/**
 * Callbacks from the presenter/view for the markup symbol menu.
 *
 */
interface MarkupSymbolMenuCallback {
    /**
     * Called when a symbol is selected, with its category and the UI component shown for it.
     */
    fun onSelected(markupSymbol: MarkupSymbol, category: String, uiComponent: MarkupInlayable)
    /**
     * Cancels the hosting dialog, which triggers any cancel listener.
     */
    fun cancel()
    /**
     * Closes the hosting dialog without cancelling it.
     */
    fun dismiss()
}
