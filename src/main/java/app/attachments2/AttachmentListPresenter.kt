/*
 * Turns each loaded attachment list into adapter rows for the view. The list is copied and sorted
 * on the model-handling executor by SortJobRunner. SortedItemsObserver then walks the sorted store
 * on the main thread and inserts a section header each time the calendar day changes, ahead of
 * that day's media rows. Load and sort errors are formatted through Callback and shown on the
 * view, but only a sort error also clears the shown items. The latest list is kept in attachments,
 * so each load replaces the one before it.
 */
package app.attachments2

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.comparators.ModelComparator
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenters.ClassTagProvider
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import app.util.SortComparators
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import org.joda.time.DateTime
import org.joda.time.DateTimeComparator
import org.joda.time.format.DateTimeFormat

/**
 * Presenter for a list of Attachments.
 *
 * Receives the Attachments as an [AttachmentListener], sorts them by most recent first and adds a
 * header for each day.
 */
class AttachmentListPresenter(
  view: View2,
  private val dependencies: PresenterKeyDeps,
  private val callback: Callback
) : BasePresenter<AttachmentListPresenter.View2>(view), AttachmentListener {

  interface View2 : app.presenter.View2 {
    fun showItems(adapterItems: List<AdapterItem<*>>, sortedItems: SortedStore<Attachment>)
    fun showError(reason: String)
  }

  interface Callback {
    // A generic error
    fun formatError(throwable: Throwable?): String
    // Error while loading data
    fun formatLoadError(throwable: Throwable): String
  }

  private var attachments = emptyList<Attachment>()

  /**
   * Formatter for the date header.
   * Note that the header does not display the time.
   */
  private val dateFormatter = DateTimeFormat.forPattern("EEEE, MMM d, yyyy")
  /**
   * Handed to FilteredStoreBuilder, so this newest-first comparator sets the order the store is
   * built in.
   */
  private val comparator = AttachmentDateComparator()

  private val loadScheduler =
    ExecutorScheduler.FACTORY.create(dependencies.executors.fwModelHandlingExecutorService)

  private fun updateItems() {
    val storeBuilder = FilteredStoreBuilder(
      equalityDecider = comparator,
      opDecider = dependencies.opDecidersProvider.attachmentDecider()
    )
    // The background sort gets its own ArrayList copy. A later load swaps attachments for a new
    // list and does not change this copy.
    val sourceCollection = ArrayList<Attachment>(attachments.size).apply { addAll(attachments) }

    SortJobRunner.run(
      transformer = DeferredCall(sourceCollection, storeBuilder),
      subscribeOn = loadScheduler,
      observeOn = dependencies.schedulers.mainThread(),
      subscriber = SortedItemsObserver()
    )
  }

  override fun onLoadStarted() {}

  /**
   * Only shows the error. The items already on screen are kept, unlike when sorting fails.
   */
  override fun onLoadError(throwable: Throwable) {
    view.showError(callback.formatLoadError(throwable))
    Lumber.logger.d(throwable)
  }

  /**
   * Each load replaces the stored list and starts a new sort. Nothing from earlier loads is merged
   * in.
   */
  override fun onAttachmentsLoaded(attachments: List<Attachment>) {
    this.attachments = attachments
    updateItems()
  }

  private inner class SortedItemsObserver : LogOnErrorSubscriber<SortedStore<Attachment>>() {

    /**
     * The view is emptied first and then shown the error. ex may be null, and in that case nothing
     * is logged.
     */
    override fun onError(ex: Throwable?) {
      pushItems(items = emptyList(), sortedItems = emptyStore())
      view.showError(callback.formatError(ex))
      if (ex != null) {
        Lumber.logger.d(ex)
      }
    }

    override fun onNext(t: SortedStore<Attachment>) {
      // Account for headers with a modest overestimate
      val adapterItems = ArrayList<AdapterItem<*>>((t.size * 1.2).toInt())

      // Holds the day of the previous row. While it is null, a header is forced before the first
      // attachment.
      var lastDate: DateTime? = null
      val dateComparator = DateTimeComparator.getDateOnlyInstance()
      t.forEach {
        // The date-only comparator ignores time of day. Attachments at 09:00 and 18:30 on the same
        // day share one header, but an attachment at 00:05 the next day opens a new one.
        if (lastDate == null || dateComparator.compare(it.deviceCreatedAt, lastDate) != 0) {
          lastDate = it.deviceCreatedAt

          val displayDate: String = dateFormatter.print(it.deviceCreatedAt)
          // The header id is the formatted date, and the pattern includes the year. Each distinct
          // day therefore gets its own id, and that id stays the same across reloads.
          val id = AdapterItem.ItemId.StringId(displayDate)
          adapterItems += AdapterItemImpl(
            id,
            SectionHeader(headerString = displayDate),
            headerType)
        }
        val media = ExistingMedia(
          modelId = it.id,
          fileName = it.name,
          thumbUrl = it.thumbUrl,
          fullUrl = it.fullFileUrl,
          type = when (it.kind) {
            Attachment.Kind.VIDEO -> FileInfo.Type.VIDEO
            Attachment.Kind.PHOTO_SPHERE -> FileInfo.Type.PHOTO_SPHERE
            else -> FileInfo.Type.PHOTO
          },
          source = FileInfo.Source.ATTACHMENT,
          timestamp = it.deviceCreatedAt,
          originalUrl = it.originalFileUrl,
          latitude = it.latitude,
          longitude = it.longitude
        )
        val id = media.modelId
        // The type mapping above falls back to PHOTO, but here any kind other than VIDEO, PHOTO or
        // PHOTO_SPHERE throws.
        val adapterTag = when (it.kind) {
          Attachment.Kind.VIDEO -> videoType
          Attachment.Kind.PHOTO -> photoType
          Attachment.Kind.PHOTO_SPHERE -> photoSphereType
          else -> throw IllegalArgumentException("Unexpected Attachment Kind in $it")
        }
        adapterItems += AdapterItemImpl(id, media, adapterTag)
      }
      pushItems(adapterItems, t)
    }

    private fun pushItems(items: List<AdapterItem<*>>, sortedItems: SortedStore<Attachment>) {
      view.showItems(items, sortedItems)
    }
  }

  /**
   * Sort by most recent first
   */
  private class AttachmentDateComparator : ModelComparator<Attachment>() {
    /**
     * The arguments are named rhs then lhs. compareNullsFirst's result is negated, so a later
     * deviceCreatedAt sorts ahead of an earlier one.
     */
    override fun compare(rhs: Attachment?, lhs: Attachment?): Int {
      // Reversed
      return -SortComparators.compareNullsFirst(rhs?.deviceCreatedAt, lhs?.deviceCreatedAt)
    }
  }

  companion object {
    /**
     * Each ItemInfoImpl takes a fresh tag, so the three ExistingMedia row types stay distinct even
     * though they share one class.
     */
    val headerType = ItemInfoImpl(ClassTagProvider.nextTag(), SectionHeader::class.java)
    val photoType = ItemInfoImpl(ClassTagProvider.nextTag(), ExistingMedia::class.java)
    val photoSphereType =
      ItemInfoImpl(ClassTagProvider.nextTag(), ExistingMedia::class.java)
    val videoType = ItemInfoImpl(ClassTagProvider.nextTag(), ExistingMedia::class.java)
  }
}
