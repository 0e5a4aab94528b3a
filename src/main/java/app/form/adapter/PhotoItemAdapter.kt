/*
 * Shows FreeHandSign signature values as image rows, loading each signature file through
 * ImageLoader into the signature view of a PhotoItemUi. The holder extends
 * RecordSelectionViewHolder and passes it the description view, the delete callback, the form
 * callbacks and the action-mode selector. Its applySelection leaves the row unchanged. A single
 * PhotoLoadCallback per holder shows a placeholder icon on failure and queues the file with
 * FilesCacher after a network error. It also toggles a colour filter that tints loaded strokes
 * with the theme's signature colour. Loading and queueing both use the same TEMP cache directory.
 */
package app.form.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import adapter.ItemInfo
import app.form3.FormDetailCallbacks
import app.thumbnails.ItemAdapter
import app.ui.hyperlink.PhotoItemUi
import app.ui.views.ActionModeSelector
import app.ui.viewext.ThemeColors
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.FileFetchErrorCode
import app.records.SignInputValue
import java.lang.ref.WeakReference
import java.util.UUID

class PhotoItemAdapter(
    private val context: Context,
    itemInfo: ItemInfo<SignInputValue.FreeHandSign>,
    private val projectId: UUID,
    private val imageLoader: ImageLoader,
    private val filesCacher: FilesCacher,
    actionModeManager: ActionModeSelector<in UUID>,
    private val viewCallback: FormDetailCallbacks,
    private val callback: RecordSelectionViewHolder.DeleteCallback
) : ItemAdapter<SignInputValue.FreeHandSign, PhotoItemAdapter.PhotoViewHolder>(itemInfo) {

    /**
     * Kept as a property so the inner holder can pass it to the RecordSelectionViewHolder
     * constructor.
     */
    private val actionModeManager: ActionModeSelector<in UUID> = actionModeManager

    override fun bindViewHolder(
        item: SignInputValue.FreeHandSign,
        holder: PhotoViewHolder
    ) {
        holder.bind(item)
    }

    override fun createViewHolder(
        parent: ViewGroup
    ): PhotoViewHolder {
        return PhotoViewHolder(PhotoItemUi(parent))
    }

    inner class PhotoViewHolder(
        private val ui: PhotoItemUi
    ) : RecordSelectionViewHolder<SignInputValue.FreeHandSign>(
        ui.createView(context), ui.descriptionView, callback, viewCallback, actionModeManager
    ) {
        /**
         * One callback is created per holder and reused on every bind. Because the loader receives
         * it only through a WeakReference, this field is what keeps it reachable while a load
         * runs.
         */
        private val loadCallback = PhotoLoadCallback()
        
        override fun applySelection(
            isSelected: Boolean
        ) {

        }

        /**
         * If the file is not cached, downloadIfNotInCache makes the loader fetch it. The view and
         * callback are passed as weak references, so a pending load does not keep a recycled
         * holder alive.
         */
        override fun bindViewModel(
            viewModel: SignInputValue.FreeHandSign
        ) {
            // Signature previews are decoded at no more than 600x300.
            imageLoader.loadImage(
                viewModel.inputValue.fileUrl, DIRECTORY,
                BitmapDecodeOptions.SamplingOptions(
                    600, 300,
                    BitmapDecodeOptions.SamplingOptions.Bound.AT_MOST, 1
                ), true,
                downloadIfNotInCache = true,
                primaryViewWr = WeakReference(ui.signatureView),
                callbackWr = WeakReference(loadCallback)
            )
        }

        // Only the target and progress views are passed; the other arguments keep their defaults.
        private inner class PhotoLoadCallback : SimpleImageLoaderCallback<View>(
            ui.signatureView, progressBar = ui.progressBar
        ) {

            /**
             * When the fetch fails for any error code, the image shows the signature placeholder
             * icon tinted with the primary icon colour.
             */
            override fun createErrorDrawable(
                errorCode: FileFetchErrorCode
            ): Drawable {
                return IconicsDrawable(context, CydalioIcons.Icon.fwi_signature_placeholder)
                    .color(ThemeColors.primaryIconColor(context))
                    .respectFontBounds(true)
            }

            /**
             * Queues the failed URL with FULL_FILE priority under this adapter's project id, in
             * the same directory the loader reads from.
             */
            override fun onNetworkError(
                imageUrl: String
            ) {
                filesCacher.queueFile(
                    imageUrl, DIRECTORY, FilesCacher.Priority.FULL_FILE,
                    projectId
                )
            }

            /**
             * The filter is removed so the placeholder icon keeps its own tint instead of the
             * stroke colour.
             */
            override fun showPlaceholderDecoration(
                imageView: ImageView
            ) {
                imageView.clearColorFilter()
            }

            /**
             * SRC_ATOP recolours only the pixels the signature bitmap already covers, so strokes
             * take the theme colour and transparent areas stay transparent.
             */
            override fun clearDecoration(
                imageView: ImageView
            ) {
                imageView.setColorFilter(
                    ThemeColors.signatureStrokeColor(imageView.context),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }
    
    companion object {
        /**
         * Shared by loadImage and queueFile so that a queued file is stored where the loader later
         * looks for it.
         */
        private val DIRECTORY = CacheDirectory.TEMP
    }
}
