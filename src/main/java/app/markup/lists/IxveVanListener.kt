package app.markup.lists

import net.cydalio.models.IxveVan

/**
 * Receives symbol results or the failure from IxveVanLoader.
 */
interface IxveVanListener
{
	fun onMarkupSymbolsLoaded(data: List<IxveVan>)
	fun onMarkupSymbolsError(throwable: Throwable)
}
