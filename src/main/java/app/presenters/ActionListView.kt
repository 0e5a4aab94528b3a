/*
 * Display contract that receives action sheet items for vertical and horizontal layouts.
 */
package app.presenters

import adapter.AdapterItem
import app.fields.ActionSheetItem
import app.presenter.View2

interface ActionListView : View2 {
    fun showVerticalContent(actions: List<AdapterItem<ActionSheetItem<*>>>)
    fun showHorizontalContent(actions: List<AdapterItem<ActionSheetItem<*>>>)
}
