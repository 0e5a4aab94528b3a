package app.ixvevan.menu

import net.cydalio.models.MarkupSymbol
import net.cydalio.widgets.components.MarkupInlayable

/**
 * Receives taps on individual symbol rows.
 */
interface MarkupSymbolCallback {
    /**
     * Called when a symbol is selected, with the UI component shown for it.
     */
    fun onSymbolSelected(markupSymbol: MarkupSymbol, uiComponent: MarkupInlayable)
}
