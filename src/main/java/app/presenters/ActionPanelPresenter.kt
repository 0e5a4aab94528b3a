/*
 * Presenter that hands two fixed lists of action sheet items to its view once started; the
 * companion holds the item kind shared by these items.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.fields.ActionSheetItem
import app.presenter.BasePresenter
import app.presenter.Presenter

class ActionPanelPresenter(
    override val view: ActionListView,
    private val horizontalContent: List<AdapterItem<ActionSheetItem<*>>>,
    private val verticalContent: List<AdapterItem<ActionSheetItem<*>>>
) : BasePresenter<ActionListView>(view), Presenter<ActionListView> {

    override fun start() {
        super.start()
        // Horizontal content is shown before vertical content, and only after the base start logic
        // has run.
        view.showHorizontalContent(horizontalContent)
        view.showVerticalContent(verticalContent)
    }

    companion object {
        val actionKind = ItemInfoImpl<ActionSheetItem<*>>(AppExecutors.shared(), ActionSheetItem::class.java)
    }
}
