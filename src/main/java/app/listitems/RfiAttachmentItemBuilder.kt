/*
 * Turns a store of RFI attachments into adapter rows appended to the caller's list. Attachments
 * with a thumbnail URL are gathered into one media row whose value is an AttachmentList of photo
 * items; every other attachment becomes its own file row. addAttachmentItems splits the store,
 * then adds the media row before the file rows, keeping the store's iteration order within each
 * group.
 */
package app.listitems

import adapter.AdapterItem
import adapter.ItemInfo
import app.fields.AttachmentList
import app.filter.list.AdapterItemImpl
import net.cydalio.collections.SortedStore
import net.cydalio.models.RfiAttachment

class RfiAttachmentItemBuilder(
  private val fileValueItemInfo: ItemInfo<RfiAttachment>,
  private val mediaValueItemInfo: ItemInfo<AttachmentList>,
  private val attachmentPhotoItemInfo: ItemInfo<RfiAttachment>
) {
  /**
   * Each file row uses the attachment's own id as its adapter id, so a row keeps its id when the
   * list is rebuilt.
   */
  private fun addFileItems(
    fileAttachments: MutableList<RfiAttachment>,
    adapterItems: MutableList<AdapterItem<*>>
  ) {
    fileAttachments.forEach {
      adapterItems.add(
        AdapterItemImpl(
          it.id,
          it,
          fileValueItemInfo
        )
      )
    }
  }

  private fun addMediaItems(
    mediaAttachments: MutableList<RfiAttachment>,
    adapterItems: MutableList<AdapterItem<*>>
  ) {
    // When no attachment has a thumbnail, no media row is added at all, rather than an empty one.
    if (mediaAttachments.isNotEmpty()) {
      // These photo items only go inside the AttachmentList; they are not added to adapterItems
      // themselves.
      var attachmentListObject =
        mediaAttachments.map { AdapterItemImpl(it.id, it, attachmentPhotoItemInfo) }
      adapterItems.add(
        AdapterItemImpl(
          MEDIA_VALUES_ID_KEY,
          AttachmentList(attachmentListObject),
          mediaValueItemInfo
        )
      )
    }
  }

  fun addAttachmentItems(
    allAttachments: SortedStore<RfiAttachment>,
    adapterItems: MutableList<AdapterItem<*>>
  ) {
    val filesAttachments = mutableListOf<RfiAttachment>()
    val mediaAttachments = mutableListOf<RfiAttachment>()
    // attachments with a thumbnail are grouped as media, the rest are listed as files
    for (rfiAttachment in allAttachments) {
      if (rfiAttachment.thumbUrl != null) {
        mediaAttachments.add(rfiAttachment)
      } else {
        filesAttachments.add(rfiAttachment)
      }
    }

    // Media goes first, then files. For example, A (thumbnail), B (none), C (thumbnail) give one
    // media row holding A and C, then a file row for B.
    addMediaItems(
      mediaAttachments,
      adapterItems
    )
    addFileItems(
      filesAttachments,
      adapterItems
    )
  }

  companion object {
    /**
     * The media row's id is the class's qualified name plus a fixed suffix, so the single media
     * row keeps the same id across rebuilds.
     */
    private val MEDIA_VALUES_ID_KEY = RfiAttachmentItemBuilder::class.qualifiedName +
      ".media_values_ai_id"
  }
}
