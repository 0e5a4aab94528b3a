package app.markup.lists

import net.cydalio.models.MarkupSymbol

/**
 * Receives symbol results or the failure from MarkupSymbolLoader.
 */
interface MarkupSymbolListener
{
	fun onMarkupSymbolsLoaded(data: List<MarkupSymbol>)
	fun onMarkupSymbolsError(throwable: Throwable)
}
