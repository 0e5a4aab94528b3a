/*
 * Receives the user's recently used symbols or the error from loading them.
 */
package app.markup.lists

import net.cydalio.models.MarkupSymbolRecentlyUsed

interface RecentlyUsedSymbolListener
{
	fun onRecentlyUsedError(error: Throwable)
	fun onRecentlyUsedLoaded(data: List<MarkupSymbolRecentlyUsed>)
}
