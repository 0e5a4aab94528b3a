/*
 * Builds the BIM toolbar from a layout and keeps references to its collapse/expand toggle, tool
 * container and home button for callers to wire up. The three views are lateinit, so reading them
 * before createView throws. Each createView call inflates a fresh layout and repoints all three at
 * the new views.
 */
package app.bim.toolbar

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import net.cydalio.bim.R
import net.cydalio.widgets.views.ToolbarDrawables
import net.cydalio.widgets.views.TwoStateView
import net.cydalio.widgets.views.lib.Corner

class BimToolbarView(private val context: Context) {

    private val backgrounds: ToolbarDrawables = ToolbarDrawables(context)

    lateinit var collapseExpandView: TwoStateView
        private set
    lateinit var toolsContainer: ViewGroup
        private set
    lateinit var homeView: ImageView
        private set

    /**
     * Returns the inflated root without attaching it to any parent.
     */
    fun createView(): View {
        return View.inflate(context, R.layout.layout_bim_toolbar, null).apply {
            with (findViewById<TwoStateView>(R.id.bim_tools_collapse_expand)) {
                collapseExpandView = this
                background = backgrounds.getAllCornersDrawable()
            }
            findViewById<ViewGroup>(R.id.bim_tools_container).let { toolsContainer = it }
            findViewById<ImageView>(R.id.bim_tool_home).let {
                homeView = it
                it.background = backgrounds.buildCornerDrawable(Corner.TOP)
                it.setImageResource(R.drawable.home_outlined)
            }
        }
    }

}
