package app.markup.lists

import net.cydalio.models.IxveVanCategory

/**
 * Receives category results or the failure from MarkupCategoryLoader.
 */
interface MarkupCategoryListener
{
	fun onCategoriesLoaded(data: List<IxveVanCategory>)
	fun onCategoriesError(throwable: Throwable)
}
