package app.ixvevan.menu

import app.presenter.Presenter
import net.cydalio.models.IxveVanCategory

/**
 * Know which menu categories are available
 * and which ones to display.
 */
interface IxveVanMenuPresenter : Presenter<IxveVanMenuView2> {
    /**
     * Stores the category id so the next menu load can open on it.
     */
    fun saveLastViewedCategory(symbolCategory: IxveVanCategory)
    /**
     * Tells the view whether a category is the synthetic recently used one.
     */
    fun isRecentlyUsedCategory(symbolCategory: IxveVanCategory): Boolean
}
