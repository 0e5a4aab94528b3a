/*
 * A compound view, inflated from the cache_view layout, that shows a disk icon, a name, a max and
 * free size text, and an occupancy bar for one cache. bind is the entry point: it tints the icon
 * and name with the given colour, then formats the sizes and feeds the occupancy bar. The bar's
 * free part uses the same colour with an alpha read from resources.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.customViews.R
import app.ui.viewext.ViewUtils

class CacheView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val freeSpaceAlpha: Int
    private val diskIcon: ImageView
    private val nameView: TextView
    private val sizeInfoView: TextView
    private val occupancyView: CacheOccupancyView

    init {
        // Read before inflating, and used in updateSizeInfo to build the free-space colour.
        freeSpaceAlpha = context.resources.getInteger(R.integer.cache_view_free_space_alpha)
        LayoutInflater.from(context).inflate(R.layout.cache_view, this, true)
        diskIcon = ViewUtils.findViewTyped(this, R.id.disk_icon)
        nameView = ViewUtils.findViewTyped(this, R.id.cache_name)
        sizeInfoView = ViewUtils.findViewTyped(this, R.id.cache_size_info)
        occupancyView = ViewUtils.findViewTyped(this, R.id.cache_occupancy)
    }

    companion object {
        /**
         * Clamps negative sizes to zero. NaN passes through unchanged, because every comparison
         * with NaN is false.
         */
        private fun Float.sanitizeSize() =
            if (this < 0.0f) 0.0f else this
    }

    private fun updateName(name: String, color: Int) {
        nameView.text = name
        nameView.setTextColor(color)
        diskIcon.setImageDrawable(
            IconicsDrawable(context, CommunityMaterial.Icon2.cmd_harddisk)
                .sizeRes(R.dimen.cv_cache_view_disk_icon_drawable_dimen)
                .color(color)
                .respectFontBounds(true)
        )
    }

    private fun updateSizeInfo(color: Int, maxSizeInGB: Float, freeSizeInGB: Float) {
        val sanitizedMaxSize = maxSizeInGB.sanitizeSize()
        val sanitizedFreeSize = freeSizeInGB.sanitizeSize()

        when {
            // The comparison runs after clamping, so a negative free size never triggers it. A
            // free size above the max throws before the size text or the bar is changed, though
            // the name and icon have already been updated by bind.
            sanitizedMaxSize < sanitizedFreeSize -> {
                throw IllegalArgumentException("Free ($freeSizeInGB) can't be > max ($maxSizeInGB)")
            }
        }
        sizeInfoView.setTextColor(color)
        sizeInfoView.text = context.getString(
            R.string.custom_views_max_size_in_gb_and_free_size_in_gb,
            sanitizedMaxSize,
            sanitizedFreeSize
        )
        occupancyView.occupiedSpaceColor = color
        occupancyView.freeSpaceColor =
            Color.argb(freeSpaceAlpha, Color.red(color), Color.green(color), Color.blue(color))
        // The occupied share is (max - free) * 100 / max. For example, a max of 100 GB with 25 GB
        // free gives 75. When max is 0, 0/0 is NaN and the bar shows 100. Coercion keeps every
        // other result inside the range the bar's setter requires.
        occupancyView.cacheOccupancyPercentage =
            ((sanitizedMaxSize - sanitizedFreeSize) * 100 / sanitizedMaxSize)
                .let { if (it.isNaN()) 100.0f else it.coerceIn(0.0f, 100.0f) }
    }

    fun bind(name: String, @ColorInt color: Int, maxSizeInGB: Float, freeSizeInGB: Float) {
        updateName(name, color)
        updateSizeInfo(color, maxSizeInGB, freeSizeInGB)
    }
}
