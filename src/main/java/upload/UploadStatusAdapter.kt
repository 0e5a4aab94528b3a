/*
 * Shows a list of file uploads in a RecyclerView. Each row has the file name and either a progress
 * bar while uploading or a colored status icon once the upload is done or has failed.
 * setFileUploads replaces the whole list and redraws every row. onCreateViewHolder inflates the
 * row layout, and bind maps an UploadStatus to the visible widgets. The inner view holder uses the
 * adapter's context to build its icons.
 */
package upload

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.theme.colors.AppColors
import app.upload.makeInvisible
import app.upload.makeVisible

import com.dralalin.android.Selection
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

import net.cydalio.filestack.R
import net.cydalio.filestack.models.FilestackFileUploadFailInfo

class UploadStatusAdapter(private val context: Context) :
    RecyclerView.Adapter<UploadStatusAdapter.UploadViewHolder>() {

    data class FileUploadData(
        val uploadStatus: UploadStatus,
        val selection: Selection
    )

    /**
     * Replaced wholesale by setFileUploads and never edited in place.
     */
    private var uploads : List<FileUploadData> = listOf()

    override fun getItemCount(): Int = uploads.size

    override fun onBindViewHolder(holder: UploadViewHolder, position: Int) =
        holder.bind(uploads[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.filestack_upload_item, parent, false)
        return UploadViewHolder(view)
    }

    inner class UploadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val fileNameView = itemView.findViewById<TextView>(R.id.file_name)
        private val statusImageView = itemView.findViewById<ImageView>(R.id.done_image_view)
        private val uploadingProgressBar = itemView.findViewById<ProgressBar>(R.id.uploading_progress_bar)
        private var data : FileUploadData? = null

        /**
         * Iconics drawable tinted with the given color, sized for an action bar, and keeping the
         * glyph's font bounds.
         */
        private fun createIcon(color: Int, icon: IIcon) : Drawable =
            IconicsDrawable(context, icon)
                .color(color)
                .actionBar()
                .respectFontBounds(true) as Drawable


        /**
         * Views are recycled, so every branch sets the visibility of both the progress bar and the
         * status image, and sets the drawable whenever the image is shown, to clear a previous
         * row's state.
         */
        fun bind(data: FileUploadData) {
            this.data = data
            fileNameView.text = data.selection.name
            when (data.uploadStatus) {
                UploadStatus.Uploading -> {
                    uploadingProgressBar.makeVisible()
                    statusImageView.makeInvisible()
                }
                is UploadStatus.Failure -> {
                    uploadingProgressBar.makeInvisible()
                    statusImageView.makeVisible()
                    // Both failure icons are deep orange: a server error shows a clear mark, and
                    // an oversized file or bad extension shows an error outline. This when is an
                    // expression, so a new FailureReason value needs a branch here.
                    val drawable = when (data.uploadStatus.reason) {
                        FilestackFileUploadFailInfo.FailureReason.SERVER_ERROR ->
                            createIcon(AppColors.deepOrange, GoogleMaterial.Icon.gmd_clear)
                        FilestackFileUploadFailInfo.FailureReason.FILE_SIZE_EXCEEDED,
                        FilestackFileUploadFailInfo.FailureReason.INVALID_EXTENSION ->
                            createIcon(AppColors.deepOrange, GoogleMaterial.Icon.gmd_error_outline)
                    }
                    statusImageView.setImageDrawable(drawable)
                }
                UploadStatus.Done -> {
                    uploadingProgressBar.makeInvisible()
                    statusImageView.makeVisible()
                        statusImageView.setImageDrawable(
                        createIcon(AppColors.green, GoogleMaterial.Icon.gmd_done)
                    )
                }
            }
    }


    }

    /**
     * notifyDataSetChanged rebinds all rows, since no diff of the old and new lists is made.
     */
    fun setFileUploads(fileUploads: List<FileUploadData>) {
        this.uploads = fileUploads
        notifyDataSetChanged()
    }

    /**
     * Uploading and Done are singletons; only Failure carries data, and its reason chooses the
     * icon.
     */
    sealed class UploadStatus {
        object Uploading : UploadStatus()
        object Done : UploadStatus()
        data class Failure(val reason: FilestackFileUploadFailInfo.FailureReason) : UploadStatus()
    }
}
