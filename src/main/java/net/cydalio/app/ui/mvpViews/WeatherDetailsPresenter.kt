/*
 * Compose-facing holder for weather detail rows. The contract's showItems replaces the list in a
 * mutable state read through getState, and errors go to a weakly held Callback. Start and stop are
 * forwarded to the PresenterInformer once one is set.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import androidx.compose.runtime.mutableStateOf
import app.compose.helpers.ImmutableList
import items.WeatherListItem
import java.lang.ref.WeakReference
import app.compose.ui.LifecycleStartListener
import app.presenter.ExtendedView
import mvp.PresenterInformer
import weather.WeatherDetailsContract

class WeatherDetailsPresenter(
  private val callback: WeakReference<WeatherDetailsPresenter.Callback>
) : ExtendedView, WeatherDetailsContract.View, LifecycleStartListener {
  private var presenterInformer: PresenterInformer<out WeatherDetailsContract.View>? = null
  private val state = mutableStateOf(WeatherDetailsUiState())

  private fun state(updated: WeatherDetailsUiState) {
    state.value = updated
  }

  override fun onError(text: String) {
    // If the callback has been collected, the error is dropped.
    callback.get()?.showError(text)
  }

  override fun showItems(items: List<AdapterItem<WeatherListItem>>) {
    // Each call replaces the whole list; items are not merged.
    state(getState().copy(list = ImmutableList(items)))
  }

  override fun onStop() {
    presenterInformer?.stop()
  }

  fun getState() = state.value

  fun setPresenterInformer(presenterInformer: PresenterInformer<out WeatherDetailsContract.View>) {
    this.presenterInformer = presenterInformer
  }

  override fun onStart() {
    presenterInformer?.start()
  }

  interface Callback {
    fun showError(error: String)
  }

  /**
   * Starts with an empty list until the first showItems.
   */
  data class WeatherDetailsUiState(
    private val list: ImmutableList<AdapterItem<WeatherListItem>> = ImmutableList()
  ) {

    fun getList(): ImmutableList<AdapterItem<WeatherListItem>> {
      return list
    }
  }
}
