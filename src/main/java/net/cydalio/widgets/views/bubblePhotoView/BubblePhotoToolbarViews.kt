/*
 * Inflates the bubble toolbar layout, finds each tool view and gives it a background and, for most
 * views, an icon from ToolbarDrawables. The views are exposed as read-only lateinit properties, so
 * inflateToolbar must run before any of them is read. Calling it again replaces every reference
 * with views from a new hierarchy. In landscape, the scroll area is limited to a share of the
 * screen height.
 */
package net.cydalio.widgets.views.bubblePhotoView

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import net.cydalio.customViews.R
import net.cydalio.widgets.lib.Icons
import net.cydalio.widgets.views.SoltaVanView
import net.cydalio.widgets.views.ToolbarDrawables
import net.cydalio.widgets.views.TwoStateView
import net.cydalio.widgets.views.lib.Corner

class BubblePhotoToolbarViews(private val context: Context) {

    /**
     * Supplies every background and icon drawable set in inflateToolbar.
     */
    private val drawableFactory = ToolbarDrawables(context)

    lateinit var collapseExpandView: TwoStateView
        private set
    lateinit var toolsContainer: ViewGroup
        private set
    lateinit var freehandView: ImageView
        private set
    lateinit var textChooserView: SoltaVanView
        private set
    lateinit var arrowView: ImageView
        private set
    lateinit var colorChooserView: SoltaVanView
        private set
    lateinit var moveView: ImageView
        private set
    lateinit var measurementView: ImageView
        private set
    lateinit var trashView: ImageView
        private set

    private fun screenHeight(): Int {
        // Gives the display height in pixels for the current orientation.
        return context.resources.displayMetrics.heightPixels
    }

    fun inflateToolbar(): View {

        // The layout has no parent, so the layout attributes on its root are ignored and the
        // caller must supply them.
        val toolBox = View.inflate(context, R.layout.layout_bubble_toolbar, null)

        collapseExpandView = toolBox.findViewById(R.id.bubble_tools_collapse_expand)
        collapseExpandView.background = drawableFactory.getAllCornersDrawable()

        val config = context.resources.configuration

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val boxScrollView = toolBox.findViewById<ScrollView>(R.id.bubble_tools_scroll_view)
            val params = boxScrollView.layoutParams
            // 65% of the display height, truncated to whole pixels: for example, a 1080 px height
            // gives 702.
            params.height = (screenHeight() * 0.65).toInt()
            boxScrollView.layoutParams = params
        }

        toolsContainer = toolBox.findViewById(R.id.bubble_tools_container)

        freehandView = toolBox.findViewById(R.id.bubble_tool_freehand)
        freehandView.setImageDrawable(drawableFactory.getIconDrawable(Icons.Icon.fcv_sheet_tool_group_line))
        // Gets the top-corner background, the trash view gets the bottom one, and the views in
        // between get a state drawable.
        freehandView.background = drawableFactory.buildCornerDrawable(Corner.TOP)

        arrowView = toolBox.findViewById(R.id.bubble_tool_arrow)
        arrowView.background = drawableFactory.buildStateDrawable()
        arrowView.setImageDrawable(drawableFactory.getIconDrawable(Icons.Icon.fcv_sheet_tool_line_arrow))


        measurementView = toolBox.findViewById(R.id.bubble_tool_measure)
        measurementView.background = drawableFactory.buildStateDrawable()
        measurementView.setImageDrawable(drawableFactory.getIconDrawable(Icons.Icon.fcv_sheet_tool_measurement_line))

        textChooserView = toolBox.findViewById(R.id.bubble_tool_text)
        // The text and colour chooser views get a background here but no icon.
        textChooserView.background = drawableFactory.buildStateDrawable()

        colorChooserView = toolBox.findViewById(R.id.bubble_tool_color)
        colorChooserView.background = drawableFactory.buildStateDrawable()

        moveView = toolBox.findViewById(R.id.bubble_tool_move)
        moveView.background = drawableFactory.buildStateDrawable()
        moveView.setImageDrawable(drawableFactory.getIconDrawable(Icons.Icon.fcv_sheet_tool_move))

        trashView = toolBox.findViewById(R.id.bubble_tool_trash)
        trashView.background = drawableFactory.getBottomDrawable()
        trashView.setImageDrawable(drawableFactory.getTrashDrawable())

        return toolBox
    }
}
