/*
 * Shows a collapsible list of a sheet's versions followed by a compare entry, with a label for the
 * current version above it. Assigning sheetVersions rebuilds the adapter items and, when the
 * current sheet is in the new list, refreshes its label. setCurrentSheet decides which version
 * counts as checked. The adapter calls back into this view, which forwards a newly chosen version
 * or a compare tap to versionViewSelectionListener. Tapping the version bar toggles the list
 * between visible and gone.
 */
package net.cydalio.app.features.user.project.plans.sheet

import app.filter.list.AdapterItemImpl
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import decorations.ListDividerDecoration
import app.ui.DensityUtils
import adapter.ItemInfoImpl
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.models.Sheet
import net.cydalio.themes.R as ThemeR
import net.cydalio.widgets.lib.CollapseExpander
import net.cydalio.widgets.views.ToolbarUi
import net.cydalio.widgets.views.TwoStateView
import app.report.VersionListAdapter
import app.fields.TextWithImageViewModel
import app.presenters.ClassTagProvider
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ViewUtils as ViewFinder

/**
 * Implements the adapter callback, so the adapter asks this view which sheet is checked and
 * reports taps to it.
 */
class SheetVersionsView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), VersionListAdapter.Callback {

    /**
     * Null until setCurrentSheet runs; while it is null, isSheetChecked returns false for every
     * id.
     */
    private var currentSheetId: UUID? = null

    /**
     * Receives only selections that change the current version, plus compare taps, which arrive as
     * onVersionsCollapsed.
     */
    interface VersionSelectionListener {
        fun onVersionSelected(sheet: Sheet)

        fun onVersionsCollapsed()
    }

    var versionViewSelectionListener: VersionSelectionListener? = null
    private val versionList: RecyclerView
    private val currentVersionLabel: TextView
    private val collapseExpandView: TwoStateView
    private val versionBar: View
    private val collapserExpander: CollapseExpander

    /**
     * Example: if the current id is B and the new list is A, B, C, the label takes B's new
     * description and the adapter gets four items. If B is missing, the label keeps its old text.
     */
    var sheetVersions: List<Sheet> = emptyList<Sheet>()
        set(newSheetVersions) {
            field = newSheetVersions
            newSheetVersions.firstOrNull{ it.id == this.currentSheetId }?.let {
                setCurrentSheet(it)
            }
            rebuildItems()
        }

    private val adapter: VersionListAdapter

    init {
        orientation = LinearLayout.VERTICAL

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated with attachToRoot true, so the layout's children become children of this
        // vertical LinearLayout and the findView calls below search them.
        inflater.inflate(R.layout.sheet_version_view, this, true)

        versionList = ViewFinder.findView<RecyclerView>(this, R.id.version_list)
        currentVersionLabel = ViewFinder.findView<TextView>(this, R.id.current_version_label)
        collapseExpandView = ViewFinder.findView<TwoStateView>(this, R.id.version_collapse_expand)
        versionBar = ViewFinder.findView(this, R.id.version_bar)
        val sheetViewColor = ToolbarUi.whiteColor
        val versionViewIconSize = DensityUtils.dpToPx(context, ToolbarUi.iconSize)

        // The expander's callbacks own the list's visibility: GONE when collapsed, VISIBLE when
        // expanded.
        collapserExpander = CollapseExpander(collapseExpandView,
                object : CollapseExpander.OnCollapseExpandListener {
                    override fun onCollapsed(collapserExpander: CollapseExpander) {
                        versionList.visibility = View.GONE
                    }

                    override fun onExpanded(collapserExpander: CollapseExpander) {
                        versionList.visibility = View.VISIBLE
                    }
                })
        // The up and down arrows are passed in that order, both in toolbar white, at the toolbar
        // icon size converted from dp to pixels.
        collapserExpander.setStateDrawables(
                createUpIcon(context, sheetViewColor, versionViewIconSize),
                createDownIcon(context, sheetViewColor, versionViewIconSize))

        // Reads isExpanded first, then flips the state on each tap.
        versionBar.setOnClickListener {
            val expanded = collapserExpander.isExpanded
            if (expanded)
                collapserExpander.collapse()
            else
                if (!expanded) {
                    collapserExpander.expand()
                }
        }


        // The adapter gets both item keys so it can tell sheet rows from the compare row; the
        // divider decoration also receives the adapter.
        adapter = VersionListAdapter(context, sheetItemKey, compareItemKey, this)
        versionList.adapter = adapter
        versionList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        versionList.addItemDecoration(
                ListDividerDecoration(context, color = Color.BLACK, adapter = adapter))
    }

    /**
     * Makes one item per version keyed by its id, then one compare item with a fixed id. So n
     * versions give n+1 items, and an empty list still shows compare.
     */
    private fun rebuildItems() {
        val imageItems: MutableList<AdapterItemImpl<*>> = mutableListOf()
        sheetVersions.map { AdapterItemImpl(it.id, it, sheetItemKey) }
                .let { imageItems.addAll(it) }

        imageItems.add(AdapterItemImpl<TextWithImageViewModel>(compareItemId,
                TextWithImageViewModel(
                        CydalioIcons.Icon.fwi_compare,
                        ColorUtils.getColor(context, ThemeR.color.fw_icon_color_on_dark_bg),
                        DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size),
                        context.getString(R.string.fw_compare)
                ),
                compareItemKey))
        adapter.setItems(imageItems)
    }

    /**
     * Taps on the version that is already current are dropped, so the listener hears only changes.
     * The current id is not updated here; that is left to setCurrentSheet.
     */
    override fun onSheetSelected(sheet: Sheet) {
        if (!(isSheetChecked(sheet.id))) {
            versionViewSelectionListener?.onVersionSelected(sheet)
        }
    }

    override fun onCompareClicked() {
        versionViewSelectionListener?.onVersionsCollapsed()
    }

    override fun isSheetChecked(sheetId: UUID): Boolean {
        return currentSheetId == sheetId
    }

    fun collapse() {
        collapserExpander.collapse()
    }
    /**
     * Stores only the id and the label, and a null description shows as empty text. The items are
     * rebuilt only when sheetVersions is assigned.
     */
    fun setCurrentSheet(sheet: Sheet) {
        this.currentSheetId = sheet.id
        currentVersionLabel.text = sheet.description ?: ""
    }

    /**
     * The keys are created once for the class, so every instance shares the view types returned by
     * ClassTagProvider.nextViewType.
     */
    companion object {
        private val sheetItemKey = ItemInfoImpl<Sheet>(
                ClassTagProvider.nextViewType(),
                Sheet::class.java
        )

        /**
         * Derived from the class's qualified name, so the compare item keeps the same id across
         * rebuilds.
         */
        private val compareItemId = SheetVersionsView::class.qualifiedName + ".compare_item_id"
        private val compareItemKey = ItemInfoImpl<TextWithImageViewModel>(
                ClassTagProvider.nextViewType(),
                TextWithImageViewModel::class.java
        )

        private fun createUpIcon(context: Context, color: Int, sizeInPx: Int): Drawable {
            return createIcon(context, CommunityMaterial.Icon2.cmd_menu_up, color, sizeInPx)
        }

        private fun createIcon(context: Context, icon: IIcon,
                               drawableColor: Int, drawableSizeInPx: Int): Drawable {
            return IconicsDrawable(context, icon)
                    .color(drawableColor)
                    .sizePx(drawableSizeInPx)
                    .respectFontBounds(true)
        }

        private fun createDownIcon(context: Context, color: Int, sizeInPx: Int): Drawable {
            return createIcon(context, CommunityMaterial.Icon2.cmd_menu_down, color, sizeInPx)
        }
    }
}
