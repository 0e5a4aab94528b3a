package app.ixvevan.menu

import app.presenter.Presenter
import net.cydalio.models.MarkupSymbolCategory

/**
 * Know which menu categories are available
 * and which ones to display.
 */
interface MarkupSymbolMenuPresenter : Presenter<MarkupSymbolMenuView2> {
    /**
     * Stores the category id so the next menu load can open on it.
     */
    fun saveLastViewedCategory(symbolCategory: MarkupSymbolCategory)
    /**
     * Tells the view whether a category is the synthetic recently used one.
     */
    fun isRecentlyUsedCategory(symbolCategory: MarkupSymbolCategory): Boolean
}
