package app.ixvevan.menu

import app.presenter.View2

interface MarkupSymbolMenuView2 : View2 {
    fun showLoadError()
    /**
     * menuItems starts with the recently used item. defaultMenu is one of the menuItems.
     */
    fun showMenu(menuItems: List<MarkupSymbolMenuItem>, defaultMenu: MarkupSymbolMenuItem)
}
