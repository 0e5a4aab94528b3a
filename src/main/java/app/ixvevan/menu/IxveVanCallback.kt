package app.ixvevan.menu

import net.cydalio.models.IxveVan
import net.cydalio.widgets.components.MarkupInlayable

/**
 * Receives taps on individual symbol rows.
 */
interface IxveVanCallback {
    /**
     * Called when a symbol is selected, with the UI component shown for it.
     */
    fun onSymbolSelected(ixveVan: IxveVan, uiComponent: MarkupInlayable)
}
