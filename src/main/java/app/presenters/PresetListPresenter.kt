/*
 * Builds a view model for each known time zone id on the computation scheduler and shows them on
 * the main thread, wrapped as adapter items. Loading begins at construction, and results reach the
 * presenter through a subscriber that holds only a weak reference to it.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.fields.TimezoneViewModel
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenter.View2
import app.rx.SubscriptionUtils
import net.cydalio.app.lib.TimeZones
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber
import java.lang.ref.WeakReference
import java.util.UUID

class PresetListPresenter(
    view: PresetListView,
    private val deps: PresenterKeyDeps
) : BasePresenter<PresetListPresenter.PresetListView>(view) {
    /**
     * The load starts during construction, so deps must already be usable; the view gets its items
     * asynchronously later.
     */
    init {
        loadPresets()
    }

    private fun loadPresets() {
        Single.create(LoadPresetsOnSubscribe())
            .subscribeOn(deps.schedulers.computationScheduler())
            .observeOn(deps.schedulers.mainThreadScheduler())
            .subscribe(PresetSubscriber(WeakReference(this)))
    }

    private fun showPresets(presets: List<TimezoneViewModel>) {
        val presetItems = presets.map { AdapterItemImpl(
            it.id,
            it,
            presetKind,
            deps.matchersProvider.listableFilter()
        )}
        view.showItems(presetItems)
    }

    interface PresetListView: View2 {
        fun showItems(adapterItems: List<AdapterItem<*>>)
    }

    /**
     * The weak reference keeps a pending load from holding the presenter; once the presenter is
     * collected, results are dropped.
     */
    private class PresetSubscriber(
            private val presenterRef: WeakReference<PresetListPresenter>)
        : SingleSubscriber<List<TimezoneViewModel>>() {
        override fun onSuccess(value: List<TimezoneViewModel>?) {
            presenterRef.get()?.showPresets(value ?: listOf())
        }

        /**
         * Errors are only logged; the view receives no items or error state.
         */
        override fun onError(e: Throwable) {
            Lumber.d(e)
        }
    }

    private class LoadPresetsOnSubscribe
        : Single.OnSubscribe<List<TimezoneViewModel>> {
        override fun call(subscriber: SingleSubscriber<in List<TimezoneViewModel>>) {
            // One timestamp is shared so every zone is formatted for the same instant.
            val now = System.currentTimeMillis()
            val models = presetNames.mapIndexed { index, s ->
                    TimezoneViewModel(
                        UUID.randomUUID(),
                        presetNames[index],
                        TimeZones.formatZone(s, now)
                    )
            }

            // Emission is skipped when the subscriber has already unsubscribed.
            if (SubscriptionUtils.isSubscribed(subscriber)) {
                subscriber.onSuccess(models)
            }
        }
    }

    companion object {
        private val presetNames = TimeZones.timeZoneIds
        val presetKind = ItemInfoImpl<TimezoneViewModel>(AppExecutors.shared(), TimezoneViewModel::class.java)
    }
}
