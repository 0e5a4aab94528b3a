/*
 * Renders the template check items inside a dialog's root container, using a vertical RecyclerView
 * fed by a list adapter, a text empty state, and a button bar that shows only the positive button,
 * relabelled as attach. Clicks and long clicks on items do nothing and no item is selectable, so
 * the positive button, which forwards to the given listener, is the only action. Scroll position
 * is saved and restored through a registered state restorer.
 */
package app.checklist

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import adapter.AdapterItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.emptystate.attachTextEmptyState
import app.report.ListPresenterContracts
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer
import net.cydalio.models.TemplateCheckItem

class TemplateCheckItemsView(
    rootContainer: ViewGroup,
    private val callback: PositiveClickListener
) :
    BaseMvpView(rootContainer.context),
    CheckItemPresenter.CheckItemView,
    ListPresenterContracts.ListPresenterView<TemplateCheckItem> {
    /**
     * The view passes itself as the adapter callback, so the item selection overrides below decide
     * how rows react.
     */
    private val adapter = ListPresenterContracts<TemplateCheckItem>(
        context = context,
        CheckItemPresenter.getItemType(),
        callback = this
    )

    init {
        attachTextEmptyState(adapter, rootContainer, R.string.fw_es_no_template_check_items)

        val list = ViewUtils.findViewTyped<RecyclerView>(rootContainer, R.id.list)
            .apply {
                // Qualified with this@ so it picks the view's adapter field rather than the
                // RecyclerView's own adapter property inside apply.
                adapter = this@TemplateCheckItemsView.adapter
                layoutManager = LinearLayoutManager(this@TemplateCheckItemsView.context, LinearLayoutManager.VERTICAL, false)
            }

        ViewUtils.requireView(rootContainer, R.id.buttons_container).visibility = View.VISIBLE
        ViewUtils.requireView(rootContainer, net.cydalio.dialog.R.id.negative_button).visibility = View.GONE
        ViewUtils.findViewTyped<Button>(rootContainer, net.cydalio.dialog.R.id.positive_button)
            .apply {
                text = this@TemplateCheckItemsView.context.getText(R.string.fw_attach)
                setOnClickListener(::onPositiveClick)
            }

        addStateRestorer(RecyclerViewScrollStateRestorer.FACTORY.create(list, adapter))
    }

    private fun onPositiveClick(view: View?) {
        callback.onPositiveClick()
    }

    override fun showError(error: String) {
    }

    override fun showItems(adapterItems: List<AdapterItem<TemplateCheckItem>>) {
        adapter.updateItems(adapterItems)
    }

    override fun onItemSelected(model: TemplateCheckItem) {
    }

    override fun onItemLongClick(
        model: TemplateCheckItem,
        position: Int
    ): Boolean = false

    /**
     * Returning false for every item keeps the whole list non-selectable.
     */
    override fun onItemSelectable(model: TemplateCheckItem): Boolean = false

    fun release() {
    }

}
