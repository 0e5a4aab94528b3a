package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import app.fields.FieldMessage
import app.weather.WeatherHourlyPresenter
import java.lang.ref.WeakReference

/**
 * View side of the hourly weather details of a form: holds the presenter and the rows it shows,
 * and hands load errors to the weakly held callback.
 */
class SearchPresenter(private val callbackWr: WeakReference<SearchCallback>) : WeatherHourlyPresenter.ViewContract {

    interface SearchCallback {
        fun onSearchText(error: String)
    }

    private var presenter: WeatherHourlyPresenter? = null

    var items: List<AdapterItem<FieldMessage>> = emptyList()
        private set

    fun setPresenter(presenter: WeatherHourlyPresenter) {
        this.presenter = presenter
    }

    override fun isReady(): Boolean = presenter != null

    override fun showItems(adapterItems: List<AdapterItem<FieldMessage>>) {
        items = adapterItems
    }

    override fun showError(text: String) {
        callbackWr.get()?.onSearchText(text)
    }
}
