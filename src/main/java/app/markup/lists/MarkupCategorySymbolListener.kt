package app.markup.lists

import net.cydalio.models.IxveVanCategorySymbol

/**
 * Receives symbol-link results or the failure from MarkupCategorySymbolLoader.
 */
interface MarkupCategorySymbolListener
{
	fun onSymbolsLoaded(data: List<IxveVanCategorySymbol>)
	fun onSymbolsError(throwable: Throwable)
}
