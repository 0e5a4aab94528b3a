/*
 * Builds the sheet toolbar from a layout resource, gives each tool its background and icon, and
 * lets callers hide or show the pin and markup symbol tools later. createToolbarView must run
 * first: it assigns every lateinit view and fills the set of views counted as visible. The two
 * include/exclude methods then detach or reinsert a tool together with its divider, and keep that
 * set in step through the private insert and remove helpers. When the pin leaves or returns, the
 * link chooser's background is swapped, because it then is or stops being the topmost tool.
 */
package net.cydalio.widgets.views.sheetView

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import net.cydalio.customViews.R
import net.cydalio.logger.Lumber
import net.cydalio.widgets.lib.Icons
import net.cydalio.widgets.views.ImageViewWithCustomState
import net.cydalio.widgets.views.SoltaVanView
import net.cydalio.widgets.views.ToolbarDrawables
import net.cydalio.widgets.views.ToolbarUi
import net.cydalio.widgets.views.TwoStateView
import net.cydalio.widgets.views.lib.Corner

class SheetToolbarBuilder constructor(private val context: Context) {
    /**
     * Supplies every background and icon drawable used here, including the corner and state
     * variants swapped when the pin is toggled.
     */
    private val toolbarBackgrounds = ToolbarDrawables(context)

    /**
     * Holds the tools and dividers currently counted as shown; createToolbarView fills it, then
     * insertToolAndDivider and removeToolAndDivider keep it current.
     */
    private val visibleViewsSet = HashSet<View>()

    /**
     * Returns the backing set itself typed as a read-only Set, so callers see later inserts and
     * removals without asking again.
     */
    val visibleViews: Set<View>
        get() = visibleViewsSet

    /**
     * Each lateinit view below is assigned in createToolbarView; reading one before that call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var pinView: ImageViewWithCustomState
        private set
    lateinit var moveView: ImageViewWithCustomState
        private set
    lateinit var undoView: ImageViewWithCustomState
        private set
    lateinit var trashView: ImageViewWithCustomState
        private set
    lateinit var linkChooserView: SoltaVanView
        private set
    lateinit var lineChooserView: SoltaVanView
        private set
    lateinit var shapeChooserView: SoltaVanView
        private set
    lateinit var markupSymbolView: ImageViewWithCustomState
        private set
    lateinit var textChooserView: SoltaVanView
        private set
    lateinit var measurementChooserView: SoltaVanView
        private set
    lateinit var colorChooserView: SoltaVanView
        private set

    lateinit var collapseExpandView: TwoStateView
        private set
    lateinit var toolsContainer: ViewGroup
        private set

    /**
     * The include/exclude methods insert into this layout by child index; toolsContainer is the
     * separately exposed group found under another id.
     */
    private lateinit var toolsLayout: LinearLayout
    /**
     * These two dividers are kept as fields because they must leave and return together with the
     * pin and markup symbol tools.
     */
    private lateinit var pinViewDivider: View
    private lateinit var markupSymbolViewDivider: View

    /**
     * The tool goes at [index] with its divider right under it. The default, index 0, puts it at
     * the top, so whichever tool is inserted last there ends up topmost.
     */
    private fun insertToolAndDivider(toolView: View, divider: View, index: Int = 0) {
        // The divider goes at index + 1, right after its tool; adding a view that already has a
        // parent throws, so both callers first check that the tool is detached.
        toolsLayout.addView(toolView, index)
        toolsLayout.addView(divider, index + 1)
        visibleViewsSet.add(toolView)
        visibleViewsSet.add(divider)
    }

    /**
     * Detaches the tool and its divider through the tool's parent and drops both from the visible
     * set.
     */
    private fun removeToolAndDivider(viewParent: ViewManager, toolView: View, divider: View) {
        viewParent.removeView(toolView)
        viewParent.removeView(divider)
        visibleViewsSet.remove(toolView)
        visibleViewsSet.remove(divider)
    }

    /** creates the toolbar view, it builds and fill up the contents but it does not attach
     * it anywhere.
     * */
    fun createToolbarView(): View {
        // A null root means the inflated tree comes back unattached; the layout must contain every
        // id looked up below.
        val toolbarView = View.inflate(context, R.layout.layout_sheet_toolbar, null)!!
        collapseExpandView = toolbarView.findViewById(R.id.sheet_toolbar_collapse_expand)
        collapseExpandView.setBackground(toolbarBackgrounds.getAllCornersDrawable())
        toolsContainer = toolbarView.findViewById(R.id.sheet_toolbar_scrollview)
        toolsLayout = toolbarView.findViewById(R.id.sheet_toolbar_tools_container)

        pinView = toolbarView.findViewById<ImageViewWithCustomState>(R.id.sheet_tool_pin)
                .also {
                    // The pin starts as the topmost tool, hence the top-corner shape, which
                    // setPinIncludedInToolbar hands to the link chooser when the pin is removed.
                    it.background = toolbarBackgrounds.buildCornerDrawable(Corner.TOP, true)
                    it.setImageDrawable(toolbarBackgrounds.getIconDrawable(Icons.Icon.fcv_sheet_tool_pin))
                }
        pinViewDivider = toolbarView.findViewById(R.id.sheet_tool_pin_divider)
        visibleViewsSet.add(pinView)
        visibleViewsSet.add(pinViewDivider)

        linkChooserView = toolbarView.findViewById<SoltaVanView>(R.id.sheet_tool_link)
                .also { it.background = toolbarBackgrounds.buildStateDrawable(canBeDisabled = true) }
        visibleViewsSet.add(linkChooserView)
        // The link, line and shape dividers are only added to the visible set and not kept in
        // fields, because nothing here removes those tools.
        visibleViewsSet.add(toolbarView.findViewById(R.id.sheet_tool_link_divider))

        lineChooserView = toolbarView.findViewById<SoltaVanView>(R.id.sheet_tool_line)
                .also { it.background = toolbarBackgrounds.buildStateDrawable(canBeDisabled = true) }
        visibleViewsSet.add(lineChooserView)
        visibleViewsSet.add(toolbarView.findViewById(R.id.sheet_tool_line_divider))

        shapeChooserView = toolbarView.findViewById<SoltaVanView>(R.id.sheet_tool_shape)
                .also { it.background = toolbarBackgrounds.buildStateDrawable(canBeDisabled = true) }
        visibleViewsSet.add(shapeChooserView)
        visibleViewsSet.add(toolbarView.findViewById(R.id.sheet_tool_shape_divider))

        markupSymbolView = toolbarView.findViewById<ImageViewWithCustomState>(R.id.sheet_tool_markup_symbol)
                .also {
                    it.background = toolbarBackgrounds.buildStateDrawable(canBeDisabled = true)
                    it.setDefaultDrawable(toolbarBackgrounds.getIconDrawable(Icons.Icon.fcv_sheet_tool_markup_symbol))
                }
        // Kept so setMarkupSymbolExcludedFromToolbar can move the divider with its tool.
        markupSymbolViewDivider = toolbarView.findViewById(R.id.sheet_tool_markup_symbol_divider)
        visibleViewsSet.add(markupSymbolView)
        visibleViewsSet.add(markupSymbolViewDivider)

        // Text, measurement, color, move and undo are styled but never added to visibleViewsSet;
        // trash is added further down without a divider.
        textChooserView = toolbarView.findViewById<SoltaVanView>(R.id.sheet_tool_text)
                .also { it.background = toolbarBackgrounds.buildStateDrawable(canBeDisabled = true) }
        measurementChooserView = toolbarView.findViewById<SoltaVanView>(R.id.sheet_tool_measurement)
                .also { it.background = toolbarBackgrounds.buildCornerDrawable(Corner.BOTTOM, true) }
        colorChooserView = toolbarView.findViewById<SoltaVanView>(R.id.sheet_tool_color)
                .also { it.background = toolbarBackgrounds.buildCornerDrawable(Corner.ALL, true) }
        moveView = toolbarView.findViewById<ImageViewWithCustomState>(R.id.sheet_tool_move)
                .also {
                    it.background = toolbarBackgrounds.buildCornerDrawable(Corner.TOP, true)
                    it.setImageDrawable(toolbarBackgrounds.getIconDrawable(Icons.Icon.fcv_sheet_tool_move))
                }
        undoView = toolbarView.findViewById<ImageViewWithCustomState>(R.id.sheet_tool_undo)
                .also {
                    // Undo passes an explicit PRESSED state, where the chooser tools rely on the
                    // call's default state.
                    it.background = toolbarBackgrounds.buildStateDrawable(ToolbarUi.DrawableState.PRESSED, true)
                    it.setImageDrawable(toolbarBackgrounds.getIconDrawable(Icons.Icon.fcv_sheet_tool_multi_segment_undo))
                }
        trashView = toolbarView.findViewById<ImageViewWithCustomState>(R.id.sheet_tool_trash)
                .also {
                    it.background = toolbarBackgrounds.getBottomDrawable(true)
                    it.setImageDrawable(toolbarBackgrounds.getTrashDrawable(true))
                }
        visibleViewsSet.add(trashView)
        return toolbarView
    }

    /**
     * Excluding detaches the markup symbol and its divider; including reinserts them only if the
     * symbol is currently detached, right after the shape chooser's divider.
     */
    fun setMarkupSymbolExcludedFromToolbar(excludeFromToolbar: Boolean) {
        if (excludeFromToolbar) {
            // A detached view has no parent, so excluding twice only logs instead of failing.
            val viewParent = markupSymbolView.parent as? ViewManager

            if (viewParent != null)
                removeToolAndDivider(viewParent, markupSymbolView, markupSymbolViewDivider)
            else
                Lumber.logger.log("Markup Symbol view parent is null")
        } else if (!excludeFromToolbar && markupSymbolView.parent == null) {
            // The + 2 skips the shape chooser and its divider: with the shape at index 4, the
            // symbol lands at 6 and its divider at 7. If the shape chooser is not in toolsLayout,
            // indexOfChild gives -1 and the insert goes to index 1.
            insertToolAndDivider(markupSymbolView, markupSymbolViewDivider, toolsLayout.indexOfChild(shapeChooserView) + 2)
        }
    }

    /**
     * Removing the pin makes the link chooser topmost; re-including a detached pin puts it back at
     * index 0.
     */
    fun setPinIncludedInToolbar(includeInToolbar: Boolean) {
        if (!includeInToolbar) {
            val viewParent = pinView.parent as? ViewManager

            if (viewParent != null) {
                removeToolAndDivider(viewParent, pinView, pinViewDivider)
                // With the pin gone, the link chooser takes the top-corner shape the pin had.
                linkChooserView.background = toolbarBackgrounds.buildCornerDrawable(Corner.TOP, true)
            } else
                Lumber.logger.log("Task pin view parent is null")
        } else if (includeInToolbar && pinView.parent == null) {
            // The default index 0 puts the pin back on top, so the link chooser returns to its
            // plain state background.
            insertToolAndDivider(pinView, pinViewDivider)
            linkChooserView.background = toolbarBackgrounds.buildStateDrawable(canBeDisabled = true)
        }
    }
}
