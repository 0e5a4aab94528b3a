/*
 * Forwards loaded photo links and the loaded creator to PhotoLinkView. Links are sorted by
 * SortJobRunner on the model-handling executor into a SortedStore ordered by deviceCreatedAt.
 * PhotoLinksObserver then receives the store on the main thread scheduler and maps it to adapter
 * items. When the sort fails, the error is logged and the view is given an empty list. Load
 * failures, cancellation, and users that are missing, failed or removed are ignored.
 */
package app.attachments

import account.profile.UserLoadListener
import adapter.AdapterItem
import adapter.ItemInfo
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.pelritra.PhotoLinkListener
import app.presenter.BasePresenter
import app.presenter.Presenter
import app.presenters.ClassTagProvider
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import app.util.SortComparators
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPools
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.logger.Lumber
import net.cydalio.models.User
import net.cydalio.models.lib.PhotoLink

/**
 * Turns loaded photo links and the loaded creator into updates of [PhotoLinkView].
 */
class PhotoLinkPresenter(view: PhotoLinkView, private val fwSchedulers: RxSchedulers, private val fwExecutors: ThreadPools) : BasePresenter<PhotoLinkView>(view), Presenter<PhotoLinkView>, PhotoLinkListener, UserLoadListener {

    companion object {

        /**
         * One serializer instance is created for the class and shared by every adapter item this
         * presenter builds.
         */
        private val photoLinkSerializer =
                ItemInfoImpl(ClassTagProvider.provide(), PhotoLink::class.java)

        fun getSerializer(): ItemInfo<PhotoLink> {
            return photoLinkSerializer
        }
    }

    /**
     * Each call starts its own sort job. Sorting runs off the main thread, and only the resulting
     * store reaches the view, through PhotoLinksObserver.
     */
    override fun onPhotoLinksLoaded(photoLinks: List<PhotoLink>) {
        // turn into UI objects
        SortJobRunner.subscribeTransformed(DeferredCall(photoLinks, FilteredStoreBuilder(PhotoLinkComparator(), null)), ExecutorScheduler.create(fwExecutors.fwModelHandlingExecutorService), fwSchedulers.mainThreadScheduler(), PhotoLinksObserver(view))
    }

    override fun onFailure(throwable: Throwable) {

    }

    override fun onCancelled() {

    }

    override fun onUserLoaded(user: User) {
        view.onUserLoaded(user)
    }

    override fun onUserNotFound() {

    }

    override fun onUserLoadFailed(userId: Long) {

    }

    override fun onUserRemoved(userId: Long) {

    }

    private class PhotoLinksObserver(private val view: PhotoLinkView) : LogOnErrorSubscriber<SortedStore<out PhotoLink>>() {

        override fun onNext(photoLinks: SortedStore<out PhotoLink>) {
            // Each item is keyed by its link id and carries the shared serializer.
            val items: List<AdapterItem<PhotoLink>> = photoLinks.map { pl -> AdapterItemImpl(pl.id, pl, getSerializer()) }

            view.onPhotoLinksLoaded(items)
        }

        /**
         * A null throwable is not logged, but the view is still given an empty list, so it always
         * receives a result.
         */
        override fun onError(throwable: Throwable?) {
            if (throwable != null) Lumber.logger.d(throwable)

            // set photoLinks to empty if error
            view.onPhotoLinksLoaded(emptyList())
        }
    }

    private class PhotoLinkComparator : SortedStore.EqualityDecider<PhotoLink> {

        /**
         * Two links count as the same item only when their ids are equal.
         */
        override fun isSameItem(item1: PhotoLink, item2: PhotoLink): Boolean {
            return item1.id == item2.id
        }

        override fun hasSameContent(item1: PhotoLink, item2: PhotoLink): Boolean {
            // Content counts as equal only for the same instance, so a new object with the same id
            // is treated as changed.
            return item1 === item2
        }

        override fun compare(o1: PhotoLink?, o2: PhotoLink?): Int {
            // A link with a null deviceCreatedAt sorts before any link that has one.
            return SortComparators.compareNullsFirst(o1?.deviceCreatedAt, o2?.deviceCreatedAt)
        }

    }
}
