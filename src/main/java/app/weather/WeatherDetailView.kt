/*
 * Binds the hourly weather screen. It fills the toolbar title and subtitle, wires the list's
 * adapter, divider decoration and layout manager, and shows a one-time notice when a row is
 * tapped. The presenter pushes rows in through showItems, which hands them to
 * WeatherDetailAdapter. That adapter is also the divider type provider and the scroll-state
 * target.
 */
package app.weather

import adapter.AdapterItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import app.fields.FieldMessage
import app.ui.hyperlink.RefreshableListScreen
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer

internal class WeatherDetailView(
        formTemplateName: String,
        formSequenceNumber: Long?,
        ui: RefreshableListScreen,
        appBarIconManager: ToolbarActions,
        private val appComponent: AppComponent) : BaseMvpView(ui.list.context), HourlyWeatherPresenter.View2, WeatherDetailAdapter.AdapterCallback {
    private val detailUi: RefreshableListScreen

    /**
     * Records whether the not-editable notice has already appeared for this view instance.
     */
    private var shownNotEditableMessage: Boolean = false
    private val adapter: WeatherDetailAdapter
    private val toolbar: Toolbar

    init {
        this.detailUi = ui
        // The view passes itself as the adapter callback, so row taps arrive in onItemClick.
        this.adapter = WeatherDetailAdapter(context2, HourlyWeatherPresenter.inlineTitleAndDescItemInfo(), this)
        this.toolbar = ui.appBar
        ui.list.adapter = adapter
        // The adapter doubles as divider type provider, giving partial dividers between rows and a
        // full-bleed one under the last.
        ui.list.addItemDecoration(VerticalHybridDividerItemDecoration(context2, adapter))
        ui.list.layoutManager = LinearLayoutManager(context2, LinearLayoutManager.VERTICAL, false)

        toolbar.subtitle = getResourceString(R.string.fw_weather)

        // With a sequence number, the title combines name and number, e.g. "Daily" with 3; without
        // one it is just the template name.
        toolbar.title = if (formSequenceNumber != null) {
            getFormattedString(R.string.fw_form_template_name_with_sequence_number, formTemplateName, formSequenceNumber.toString())
        } else {
            formTemplateName
        }

        appBarIconManager.setupToolbar(toolbar)

        // Restores the list's scroll position across lifecycle events, using the same adapter the
        // list shows.
        registerLifecycleListener(RecyclerViewScrollStateRestorer.FACTORY.create(ui.list, adapter))
    }

    override fun showItems(adapterItems: List<AdapterItem<FieldMessage>>) {
        adapter.setItems(adapterItems)
    }

    override fun showError(text: String) {

    }


    override fun onItemClick(viewModel: FieldMessage) {
        // Only the first tap shows the message; later taps on any row do nothing for the life of
        // this view.
        if (!shownNotEditableMessage) {
            shownNotEditableMessage = true
            appComponent.toolbarController.showIdMessageWithDuration(
                    detailUi.list,
                    R.string.fw_form_weather_not_editable,
                    arrayOf<Any>(),
                    UiColors.secondaryColor,
                    5000)
        }
    }

    companion object

}
