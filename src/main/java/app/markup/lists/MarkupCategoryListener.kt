/*
 * Receives either the loaded markup symbol categories or the error that ended loading.
 */
package app.markup.lists

import net.cydalio.models.MarkupSymbolCategory

interface MarkupCategoryListener
{
	fun onCategoriesLoaded(data: List<MarkupSymbolCategory>)
	fun onCategoriesError(throwable: Throwable)
}
