/*
 * Shows each plan in a RecyclerView as a thumbnail card. createViewHolder inflates the card
 * layout, and bindViewHolder passes each plan to its holder. Binding first fills the title,
 * description and counts through PlanCardBinder, then asks the image loader for the latest sheet's
 * thumbnail, and ThumbCallback reacts to the load events. The holder keeps the bound plan, so
 * clicks, error drawables and caching after a network failure all use the current plan's sheet.
 * The task count stays hidden until the callback clears the placeholder decoration.
 */
package app.plans

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.ErrorDrawableFactory
import app.thumbnails.ItemAdapter
import app.ui.views.PlanCardBinder
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.ui.viewext.DimensionUtils
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.models.lib.FloorplanInfo
import net.cydalio.models.lib.Plan
import java.lang.ref.WeakReference
import java.util.UUID

class PlanThumbAdapter(
    context: Context,
    itemInfo: ItemInfo<Plan>,
    private val projectId: UUID,
    private val imageLoader: ImageLoader,
    private val filesCacher: FilesCacher,
    private val plansUiInfo: PlanListStyle,
    private val callback: OnPlanClickListener
) : ItemAdapter<Plan, PlanThumbAdapter.PlanViewHolder>(itemInfo) {

    companion object {
        /**
         * The same cache directory is used both for loading thumbnails and for queuing sheets
         * after a network error.
         */
        val FLOORPLAN_CACHE = CacheDirectory.FLOORPLAN
    }

    /**
     * Thumbnail size in pixels, read from dimension resources; it is used only to size the error
     * drawable.
     */
    private var thumbWidth = DimensionUtils.dimensionSize(context, R.dimen.fw_plan_thumb_image_width)
    private var thumbHeight = DimensionUtils.dimensionSize(context, R.dimen.fw_plan_thumb_image_height)
    /**
     * Theme colors that are passed as the error drawable's icon color and background color.
     */
    private var screenWidth = ThemeColors.primaryIconColor(context)
    private var screenHeight = ThemeColors.foregroundColor(context)

    /**
     * Extends the task counter, so the one listener serves both PlanCardBinder and click handling.
     */
    interface OnPlanClickListener : PlanCardBinder.TaskCounter {
        fun onPlanClicked(plan: Plan)
    }

    inner class PlanViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * Set by bind; because it is lateinit, a click or a currentSheet read before the first
         * bind throws.
         */
        private lateinit var plan: Plan
        private val searchCountText: TextView = ViewUtils.findView<TextView>(view, R.id.plan_search_count)

        init {
            view.setOnClickListener(this)
        }

        private val thumbImage: ImageView = ViewUtils.findView<ImageView>(view, R.id.plan_thumb_image)
        private val taskCountText: TextView = ViewUtils.findView<TextView>(view, R.id.plan_task_count)
        private val planInfoBinder = PlanCardBinder(ViewUtils.findView<TextView>(view, R.id.plan_title),
            ViewUtils.findView<TextView>(view, R.id.plan_description),
            taskCountText, searchCountText,
            plansUiInfo, callback)
        /**
         * Declared after thumbImage because ThumbCallback's constructor reads thumbImage, and
         * Kotlin runs property initializers in declaration order.
         */
        private val thumbCallback = ThumbCallback(ViewUtils.findView<ProgressBar>(view, R.id.progress_bar))

        /**
         * Read at call time, so a callback that arrives after the holder is rebound sees the newly
         * bound plan's sheet.
         */
        private val currentSheet: FloorplanInfo.SheetInfo?
            get() {
                return plan.latestSheet
            }


        fun bind(plan: Plan) {
            this.plan = plan

            bindInfo(plan)
            loadThumbnail(plan)
        }

        private fun bindInfo(plan: Plan) {
            planInfoBinder.bind(plan)
            // Hides the count after the binder has filled it; clearDecoration shows it again once
            // the thumbnail finishes, but only if the text is not blank.
            taskCountText.visibility = View.GONE
        }

        private fun loadThumbnail(plan: Plan) {
            val url = currentSheet?.thumbUrl

            // A processing plan loads with a null URL and both flags false. The callback then gets
            // a progress of -1f for the sheet URL, or for an empty string when there is no sheet.
            if (plan.status == Plan.Status.PROCESSING) {
                imageLoader.loadImage(null, FLOORPLAN_CACHE, BitmapDecodeOptions.FullImageOptions,
                    false,
                    false, WeakReference(thumbImage), WeakReference(thumbCallback))
                thumbCallback.onProgress(url ?: "", -1f, thumbImage)
            } else {
                imageLoader.loadImage(url, FLOORPLAN_CACHE, BitmapDecodeOptions.FullImageOptions,
                    true, true, WeakReference(thumbImage), WeakReference(thumbCallback))
            }
        }

        override fun onClick(view: View) {
            callback.onPlanClicked(plan)
        }

        private inner class ThumbCallback(progressBar: ProgressBar) :
                SimpleImageLoaderCallback<View>(
                thumbImage, progressBar = progressBar) {
            override fun createErrorDrawable(errorCode: FileFetchErrorCode) =
                    ErrorDrawableFactory.createErrorDrawable(thumbImage.context,
                            errorCode, thumbWidth, thumbHeight,
                            iconWidthPercentage = 20f, iconHeightPercentage = 20f,
                            iconColor = screenWidth,
                            backgroundColor = screenHeight)

            override fun onNetworkError(imageUrl: String) {
                val sheetId = currentSheet?.id
                val sheetVers = currentSheet?.version

                // The sheet is queued for caching only when it has both an id and a version;
                // otherwise the failure is ignored.
                if (sheetId != null && sheetVers != null) {
                    filesCacher.queueSheet(imageUrl, FLOORPLAN_CACHE, projectId,
                        plan.floorplanInfo.id, sheetId, sheetVers)
                }
            }

            override fun showPlaceholderDecoration(imageView: ImageView) {
                // Removes the border while the placeholder is showing; clearDecoration puts it
                // back.
                thumbImage.setBackgroundResource(0)
            }

            override fun clearDecoration(imageView: ImageView) {
                thumbImage.setBackgroundResource(R.drawable.fw_image_border)

                if (taskCountText.text.isNotBlank()) {
                    taskCountText.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun bindViewHolder(item: Plan, holder: PlanViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): PlanViewHolder {
        return PlanViewHolder(ViewUtils.inflateLayout(R.layout.entry_plan_thumb, parent, false))
    }

}
