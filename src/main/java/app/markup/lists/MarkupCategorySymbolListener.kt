/*
 * Receives either the loaded category-symbol rows or the error that ended loading.
 */
package app.markup.lists

import net.cydalio.models.MarkupSymbolCategorySymbol

interface MarkupCategorySymbolListener
{
	fun onSymbolsLoaded(data: List<MarkupSymbolCategorySymbol>)
	fun onSymbolsError(throwable: Throwable)
}
