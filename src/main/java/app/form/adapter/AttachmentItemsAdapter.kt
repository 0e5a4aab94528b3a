package app.form.adapter

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Dimension
import app.adapter.DelegateAdapter
import app.filter.list.ItemSelector
import app.form3.FormDetailCallbacks
import app.thumbnails.MediaViewFactory
import app.thumbnails.PhotoAdapter
import app.ui.views.ActionModeSelector
import app.ui.views.MediaThumbnailFactory
import app.ui.views.PhotoThumbnailFactory
import app.ui.viewext.DimensionUtils
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.lib.RecordInputValue
import app.records.AttachmentItem
import java.util.UUID

/**
 * Shows a form's attachments as thumbnails by sending each item to one of three delegates (photo,
 * photo sphere, video) and passing taps to AttachmentCallback; it is also the ItemSelector for all
 * three delegates, so selection by id and permission checks come back to this class.
 */
class AttachmentItemsAdapter(
    context: Context,
    @Dimension(unit = Dimension.DP) mediaDimenInDp: Int,
    attachmentPhotoItemInfo: ItemInfo<AttachmentItem>,
    attachmentPhotoSphereItemInfo: ItemInfo<AttachmentItem>,
    attachmentVideoItemInfo: ItemInfo<AttachmentItem>,
    projectId: UUID,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    actionModeManager: ActionModeSelector<in UUID>,
    private val viewCallback: FormDetailCallbacks,
    private val callback: AttachmentCallback
) : DelegateAdapter(context), ItemSelector<AttachmentItem> {

    /**
     * Backing list for the fallback lookups; it starts empty, so the fallback item count is zero
     * until setItems is called.
     */
    private var items: List<AdapterItem<*>> = emptyList()

    init {
        // Icon size is read once from resources and shared by the photo sphere and video
        // delegates, while the photo delegate sizes its thumbnail from mediaDimenInDp instead.
        val thumbIconDimen = DimensionUtils
            .dimensionSize(context, R.dimen.fw_actionable_media_thumb_icon_dimen)

        addDelegate(PhotoAdapter(context,
            attachmentPhotoItemInfo,
            projectId,
            imageLoader,
            filesCacher,
            object : PhotoAdapter.PhotoCallback<AttachmentItem> {
                override fun createPhotoViews(parent: ViewGroup): PhotoAdapter.PhotoViews =
                    PhotoThumbnailFactory.createPhotoThumbnail(parent, mediaDimenInDp)

                // All three delegates take the item id from recordInputValueId, so an attachment
                // keeps the same id whichever delegate shows it.
                override fun getPhotoId(photo: AttachmentItem): UUID =
                    photo.inputValue.recordInputValueId

                // Prefers the input value's own thumbnail and falls back to the attachment's; empty
                // when neither has one.
                override fun getPhotoName(photo: AttachmentItem): String =
                    photo.inputValue.thumbUrl ?: photo.inputValue.attachment.thumbUrl.orEmpty()

                override fun onPhotoClicked(photo: AttachmentItem) {
                    callback.onPhotoSelected(photo.inputValue)
                }
            },
            this,
            actionModeManager
        ))

        val mediaViewFactory = MediaViewFactory.Factory

        // Photo spheres get a thumbnail-style adapter and videos, below, an icon-style one; both
        // receive this adapter as ItemSelector and the shared actionModeManager, like the photo
        // delegate.
        addDelegate(mediaViewFactory.createThumbAdapter(
            context,
            attachmentPhotoSphereItemInfo,
            thumbIconDimen,
            projectId,
            imageLoader,
            filesCacher,
            object:MediaViewFactory.MediaCallback<AttachmentItem> {
                override fun createViews(parent: ViewGroup): MediaViewFactory.MediaViewHolder =
                    MediaThumbnailFactory.createMediaThumbnail(parent, mediaDimenInDp)

                override fun getMediaId(media: AttachmentItem): UUID =
                    media.inputValue.recordInputValueId

                // Unlike the photo delegate, this reads only the attachment's thumbUrl and gives
                // an empty string when it is null.
                override fun getThumbUrl(media: AttachmentItem): String =
                    media.inputValue.attachment.thumbUrl.orEmpty()

                override fun onMediaClick(actionableMedia: AttachmentItem) {
                    callback.onPhotoSphereSelected(actionableMedia.inputValue)
                }
            },
            this,
            actionModeManager
        ))

        addDelegate(mediaViewFactory.createIconAdapter(
            context,
            attachmentVideoItemInfo,
            thumbIconDimen,
            projectId,
            imageLoader,
            filesCacher,
            object:MediaViewFactory.MediaCallback<AttachmentItem> {
                override fun createViews(parent: ViewGroup): MediaViewFactory.MediaViewHolder =
                    MediaThumbnailFactory.createMediaThumbnail(parent, mediaDimenInDp)

                override fun getMediaId(media: AttachmentItem): UUID =
                    media.inputValue.recordInputValueId

                // Video thumbnails use the same attachment thumbUrl rule as photo spheres; only
                // the click target differs.
                override fun getThumbUrl(media: AttachmentItem): String =
                    media.inputValue.attachment.thumbUrl.orEmpty()

                override fun onMediaClick(actionableMedia: AttachmentItem) {
                    callback.onVideoSelected(actionableMedia.inputValue)
                }
            },
            this,
            actionModeManager
        ))
    }

    /**
     * Stores the given list itself, without copying it, and then redraws every row.
     */
    fun setItems(items: List<AdapterItem<*>>) {
        this.items = items
        notifyDataSetChanged()
    }

    interface AttachmentCallback {
        fun onVideoSelected(inputValue: RecordInputValue.Attachment)
        fun removeAttachment(inputValueId: UUID)
        fun onPhotoSelected(inputValue: RecordInputValue.Attachment)
        fun onPhotoSphereSelected(inputValue: RecordInputValue.Attachment)
    }

    /**
     * Plain index lookup into items; a position outside 0 until items.size throws
     * IndexOutOfBoundsException.
     */
    override fun getFallbackItem(position: Int): AdapterItem<*> = this.items[position]
    override fun getFallbackItemCount(): Int = this.items.size

    /**
     * Selecting an item by id does not mark it as selected; it asks the callback to remove the
     * attachment with that id.
     */
    override fun selectById(id: UUID) = callback.removeAttachment(id)

    /**
     * Selection is allowed only for items whose isCanUpdateForm() returns true.
     */
    override fun canSelect(model: AttachmentItem): Boolean = model.isCanUpdateForm()

    /**
     * Clearing the selection keeps no state in this class; it only tells viewCallback that
     * permission is missing.
     */
    override fun clearSelection() = viewCallback.onNoPermission()
}
