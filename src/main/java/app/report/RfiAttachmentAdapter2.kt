/*
 * Shows RFI attachments as photo thumbnails through a single PhotoAdapter delegate, holding the
 * item list directly and refreshing it on each setItems. AttachmentPhotoSource builds the
 * thumbnail views and forwards clicks. The adapter itself is passed to PhotoAdapter as the delete
 * callback, so delete requests reach RfiAttachmentListener through selectById.
 */
package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import android.view.ViewGroup
import app.adapter.DelegateAdapter
import app.filter.list.ItemSelector
import app.thumbnails.PhotoAdapter
import app.ui.views.ActionModeSelector
import app.ui.views.PhotoThumbnailFactory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.RfiAttachment
import java.util.UUID

class RfiAttachmentAdapter2(
    context: Context,
    mediaDimenInDp: Int,
    attachmentPhotoItemInfo: ItemInfo<RfiAttachment>,
    projectId: UUID,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    actionModeManager: ActionModeSelector<in UUID>,
    private val callback: RfiAttachmentListener
) : DelegateAdapter(context), ItemSelector<RfiAttachment> {
    private var items: List<AdapterItem<*>> = emptyList()

    init {
        // The photo source takes this adapter so it can reach the listener when a thumbnail is
        // clicked.
        val attachmentPhotoSource = AttachmentPhotoSource(
            mediaDimenInDp = mediaDimenInDp,
            adapter = this
        )
        addDelegate(PhotoAdapter(
            context,
            attachmentPhotoItemInfo,
            projectId,
            imageLoader = imageLoader,
            filesCacher = filesCacher,
            callback = attachmentPhotoSource,
            deleteMediaCallback = this,
            actionModeManager = actionModeManager
        ))
    }

    /**
     * Keeps no selection state, so there is nothing to clear.
     */
    override fun clearSelection() {
    }

    /**
     * A selection is handled as a delete: the id goes straight to the listener, and nothing is
     * stored here.
     */
    override fun selectById(itemId: UUID) {
        callback.onAttachmentDelete(itemId)
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> = items[position]

    override fun getFallbackItemCount(): Int = items.size

    /**
     * Every attachment can be selected.
     */
    override fun canSelect(item: RfiAttachment): Boolean = true

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        // The whole list is replaced and redrawn; there is no filtering or diffing.
        notifyDataSetChanged()
    }

    interface RfiAttachmentListener {
        fun onRfiAttachmentClick(rfiAttachment: RfiAttachment)
        fun onAttachmentDelete(rfiAttachmentId: UUID)
    }

    class AttachmentPhotoSource (
        private val mediaDimenInDp: Int,
        private val adapter: RfiAttachmentAdapter2
    ) : PhotoAdapter.PhotoCallback<RfiAttachment> {
        override fun createPhotoViews(parent: ViewGroup) = PhotoThumbnailFactory.createPhotoThumbnail(parent, mediaDimenInDp)

        override fun getPhotoId(photo: RfiAttachment) = photo.id

        /**
         * A null thumbnail URL gives an empty name instead of null.
         */
        override fun getPhotoName(photo: RfiAttachment) = photo.thumbUrl.orEmpty()

        override fun onPhotoClicked(photo: RfiAttachment) {
            adapter.callback.onRfiAttachmentClick(photo)
        }
    }
}
