/*
 * Builds a toolbar view from a layout and styles its collapse/expand toggle and home button with
 * drawables from one ToolbarDrawables helper. createView must run before any of the three view
 * properties is read, because it is the only place that sets them from the inflated layout. Each
 * call inflates a new view and replaces the stored references.
 */
package net.cydalio.hps.view.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import net.cydalio.hps.R
import net.cydalio.hps.lib.Icons
import net.cydalio.widgets.views.TwoStateView
import net.cydalio.widgets.views.lib.Corner
import net.cydalio.widgets.views.ToolbarDrawables

class BimToolbarUi(
    private val context: Context
) {

    private val toolbarUiHelper = ToolbarDrawables(context)

    /**
     * Reading any of these before createView throws, because lateinit properties start unset.
     */
    lateinit var collapseExpandView: TwoStateView
        private set
    lateinit var toolsContainer: ViewGroup
        private set
    lateinit var homeView: ImageView
        private set

    fun createView(): View {
        val view = View.inflate(context, R.layout.layout_bim_toolbar, null)

        collapseExpandView = view.findViewById(R.id.bim_tools_collapse_expand)
        collapseExpandView.background = toolbarUiHelper.getAllCornersDrawable()

        toolsContainer = view.findViewById(R.id.bim_tools_container)

        homeView = view.findViewById(R.id.bim_tool_home)
        homeView.background = toolbarUiHelper.getCornerDrawable(Corner.TOP)
        homeView.setImageDrawable(toolbarUiHelper.getIconDrawable(Icons.Icon.hps_home))

        return view
    }
}
