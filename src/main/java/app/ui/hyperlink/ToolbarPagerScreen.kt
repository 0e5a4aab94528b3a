/*
 * Builds a black pager screen with a gradient toolbar added to the inflated container. createView
 * must run before refreshToolbar or any property access, because all three properties are
 * lateinit. The toolbar is created in code rather than inflated, so refreshToolbar can swap it for
 * a new instance.
 */
package app.ui.hyperlink

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.R
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.binding.MediaPagerBinding
import app.ui.dpToPx
import app.ui.viewext.ThemeAttrs
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.widgets.views.NonTouchToolbar

/*
 * A pager-based layout with a gradient toolbar added to its container.
 */
class ToolbarPagerScreen : ViewFactory {

    lateinit var container: RelativeLayout
        private set

    lateinit var viewPager: ViewPager
        private set

    lateinit var toolbar: Toolbar
        private set

    /**
     * The gradient runs top to bottom from scrim through shadow to transparent; it fades out under
     * the toolbar, and the height follows the theme's action bar height.
     */
    private fun createToolbar(parent: RelativeLayout): Toolbar {
        val context = parent.context
        val toolbar = NonTouchToolbar(context)
        toolbar.popupTheme = R.style.ThemeOverlay_AppCompat_Light
        val colors = IntArray(3)
        colors[0] = UiColors.scrimColor
        colors[1] = UiColors.shadowColor
        colors[2] = Color.TRANSPARENT
        toolbar.background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            setColors(colors)
        }
        toolbar.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                with(ThemeAttrs) { toolbar.actionBarHeight() })
        toolbar.setTitleTextColor(Color.WHITE)
        return toolbar
    }

    /**
     * The new toolbar is a fresh instance, so any title, menu or listeners set on the old one are
     * lost and must be reapplied. Adding it last keeps it the last child of the container.
     */
    fun refreshToolbar() {
        container.removeView(toolbar)
        toolbar = createToolbar(container)
        container.addView(toolbar)
    }

    override
    fun createView(context: Context): View {
        val binding = MediaPagerBinding.inflate(LayoutInflater.from(context))
        container = binding.container
        container.setBackgroundColor(Color.BLACK)

        // The toolbar is added after inflation, so it is the last child of the container at this
        // point.
        toolbar = createToolbar(container)
        container.addView(toolbar)

        viewPager = binding.pager
        // Leaves a 16dp gap, converted to pixels, between adjacent pages while swiping.
        viewPager.pageMargin = context.dpToPx(16)

        return binding.root
    }

    companion object
}
