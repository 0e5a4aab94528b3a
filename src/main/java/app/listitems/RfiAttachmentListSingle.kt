/*
 * Provides an RFI's attachments as adapter rows through an Rx Single. When subscribed, the
 * attachments are copied into an ArraySortedStore ordered by RfiAttachmentComparator, handed to
 * RfiAttachmentItemBuilder, and the resulting rows are emitted if the subscriber is still
 * subscribed.
 */
package app.listitems

import adapter.AdapterItem
import adapter.ItemInfo
import app.fields.AttachmentList
import app.rx.SubscriptionUtils
import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.SortedStore
import net.cydalio.models.RfiAttachment
import rx.Single
import rx.SingleSubscriber

class RfiAttachmentListSingle(
  fileItemInfo:ItemInfo<RfiAttachment>,
  mediaItemInfo: ItemInfo<AttachmentList>,
  attachmentPhotoItemInfo: ItemInfo<RfiAttachment>,
  attachmentCroppedPlanItemInfo: ItemInfo<RfiAttachment>,
  private val attachments: List<RfiAttachment>
  ) : Single.OnSubscribe<List<AdapterItem<*>>> {

  private val itemBuilder =
    RfiAttachmentItemBuilder(
      fileItemInfo,
      mediaItemInfo,
      attachmentPhotoItemInfo
    )
  /**
   * Runs synchronously and can also be called directly, without subscribing.
   */
  fun loadItems(): List<AdapterItem<*>> {
    return buildItems(createSortedAttachments())
  }

  private fun buildItems(sortedAttachments: SortedStore<RfiAttachment>): List<AdapterItem<*>> {
    val items = mutableListOf<AdapterItem<*>>()

    itemBuilder.addAttachmentItems(sortedAttachments, items)

    return items
  }

  /**
   * A new store is built on every call, so each load sorts the constructor's list afresh.
   */
  private fun createSortedAttachments(): SortedStore<RfiAttachment> {
    val store = ArraySortedStore.Factory.createWithCapacity<RfiAttachment>(
      RfiAttachmentComparator
    )
    store.addAll(attachments)
    return store
  }

  override fun call(singleSubscriber: SingleSubscriber<in List<AdapterItem<*>>>) {
    val items = loadItems()
    // The items are always built first; if the subscriber has already unsubscribed, they are
    // dropped instead of emitted.
    if (SubscriptionUtils.isSubscribed(singleSubscriber)) {
      singleSubscriber.onSuccess(items)
    }
  }
}
