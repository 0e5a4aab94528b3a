/*
 * Shows a collapsible list of sheet versions with a compare entry at its end, under a bar that
 * displays the current version's description. The inflated layout supplies the bar, label, toggle
 * and list. A CollapserExpander shows or hides the list, and tapping the bar flips it. The view is
 * the adapter's listener and passes sheet clicks and compare requests on to
 * versionViewSelectionListener. selectedSheetId links setCurrentSheet, isCurrentSheet and
 * updateSheetVersions, and only updateSheetVersions rebuilds the adapter's items.
 */
package net.cydalio.app.ui.lib.views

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
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.adapters.SheetVersionsAdapter
import adapter.AdapterItem
import net.cydalio.app.ui.common.SheetTypeRegistry
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.models.CompareIconItem
import net.cydalio.models.Sheet
import net.cydalio.recyclerView.types.ItemType
import app.ui.viewext.ThemeColors
import net.cydalio.themes.ThemeDimens
import net.cydalio.themes.ViewFinder
import net.cydalio.widgets.decorators.ListItemDecoration
import net.cydalio.widgets.lib.CollapserExpander
import net.cydalio.widgets.views.Spacings
import net.cydalio.widgets.views.TwoStateView
import org.jetbrains.anko.dip

/**
 * A view used to display the different versions of a plan.
 */
internal class SheetVersionsView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
      ) : LinearLayout(context, attrs, defStyle), SheetVersionsAdapter.VersionsAdapterListener {

    private val versionList: RecyclerView
    private val currentVersionLabel: TextView
    private val collapseExpandView: TwoStateView
    private val versionBar: View
    private val collapserExpander: CollapserExpander

    private val adapter: SheetVersionsAdapter
    // Stays null until setCurrentSheet runs, so until then isCurrentSheet returns false for every
    // id.
    private var selectedSheetId: UUID? = null
    var versionViewSelectionListener: VersionSelectionListener? = null

    // Can only be replaced through updateSheetVersions, which also rebuilds the list items.
    var sheetVersions: List<Sheet> = listOf()
        private set


    init {
        orientation = VERTICAL

        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.sheet_version_view, this, true)

        versionList = ViewFinder.findView(this, R.id.version_list) as RecyclerView
        currentVersionLabel = ViewFinder.findView(this, R.id.current_version_label) as TextView
        collapseExpandView = ViewFinder.findView(this, R.id.version_collapse_expand) as TwoStateView
        versionBar = ViewFinder.findView(this, R.id.version_bar)

        val iconColor = Spacings.iconColor()
        // Spacings.iconSize() is treated as dp and converted to pixels here, because
        // createIconDrawable expects a pixel size.
        val iconSize = context.dip(Spacings.iconSize())

        // The list's visibility follows the collapse state: GONE when collapsed, VISIBLE when
        // expanded.
        collapserExpander = CollapserExpander(collapseExpandView, object : CollapserExpander.CollapserExpanderListener {
            override fun onCollapsed(collapserExpander: CollapserExpander) {
                versionList.visibility = View.GONE
            }

            override fun onExpanded(collapserExpander: CollapserExpander) {
                versionList.visibility = View.VISIBLE
            }
        })
        collapserExpander.setIcons(
            createUpDrawable(context, iconColor, iconSize),
            createDownDrawable(context, iconColor, iconSize)
        )

        // Each tap on the bar moves the list into the opposite state from the one isExpanded
        // reports.
        versionBar.setOnClickListener {
            val expanded = collapserExpander.isExpanded
            if (expanded) {
                collapserExpander.collapse()
            } else if (!expanded) {
                collapserExpander.expand()
            }
        }

        adapter = SheetVersionsAdapter(
            context,
            sheetItemType,
            compareItemType,
            this
        )
        versionList.adapter = adapter
        versionList.layoutManager = LinearLayoutManager(context, VERTICAL, false)
        // The decoration gets the adapter as its decorationSource, so the dividers come from the
        // adapter's current items.
        versionList.addItemDecoration(
            ListItemDecoration(
                context,
                dividerColor = Color.BLACK,
                decorationSource = adapter
            ))
    }

    // The adapter's onCollapsed callback reaches the outer listener as a compare request.
    override fun onCollapsed() {
        versionViewSelectionListener?.onCompareRequested()
    }

    override fun isCurrentSheet(sheetId: UUID): Boolean {
        return selectedSheetId == sheetId
    }

    // A click on the sheet that is already current is dropped, so the listener only hears about
    // switches to another version.
    override fun onSheetClicked(sheet: Sheet) {
        if (!isCurrentSheet(sheet.id)) {
            versionViewSelectionListener?.onSheetSelected(sheet)
        }
    }

    // The selection is kept across updates: if the new list holds a sheet with the selected id,
    // its description is shown again in the label. If none matches, selectedSheetId and the label
    // stay as they were. The items are rebuilt in either case.
    fun updateSheetVersions(newSheetVersions: List<Sheet>) {
        sheetVersions = newSheetVersions

        val sheet = sheetVersions.firstOrNull { it.id == selectedSheetId }
        if (sheet != null) {
            setCurrentSheet(sheet)
        }
        rebuildItems()
    }

    // Only the id and the label change here. The list is not rebuilt, and a null description shows
    // an empty label.
    fun setCurrentSheet(sheet: Sheet) {
        selectedSheetId = sheet.id
        currentVersionLabel.text = sheet.description ?: ""
    }

    // Collapses in every case and never expands.
    fun toggleCollapsed() {
        collapserExpander.collapse()
    }

    /** Rebuilds the list items: one per sheet version, followed by the compare entry. */
    private fun rebuildItems() {
        // Sheets are added in the order given, and the compare item is added last. An empty list
        // yields just the compare item.
        val items = ArrayList<AdapterItem>()
        sheetVersions.forEach {
            items.add(AdapterItem.create(it.id, it, sheetItemType))
        }

        val compareLabel = context.getString(R.string.fw_compare)
        val iconColor = ThemeColors.getColor(context, R.color.fw_icon_color_on_dark_bg)
        val iconSize = ThemeDimens.getDimension(context, R.dimen.fw_icon_size)
        val compareItem = CompareIconItem(
            CydalioIcons.Icon.fwi_compare, iconColor, iconSize, compareLabel)
        // A fixed id key gives the compare item the same identity on every rebuild.
        items.add(AdapterItem.create(compareItemIdKey, compareItem, compareItemType))
        adapter.setItems(items)
    }

    interface VersionSelectionListener {
        fun onSheetSelected(sheet: Sheet)
        fun onCompareRequested()
    }

    companion object {
        private val sheetItemType = ItemType<Sheet>(SheetTypeRegistry.getKey(), Sheet::class.java)
        private val compareItemType = ItemType<CompareIconItem>(SheetTypeRegistry.getKey(), CompareIconItem::class.java)
        private val compareItemIdKey = SheetVersionsView::class.qualifiedName + ".compare_item_id"

        private fun createUpDrawable(context: Context, color: Int, sizePx: Int): Drawable {
            return createIconDrawable(context, CommunityMaterial.Icon2.cmd_menu_up, color, sizePx)
        }

        private fun createDownDrawable(context: Context, color: Int, sizePx: Int): Drawable {
            return createIconDrawable(context, CommunityMaterial.Icon2.cmd_menu_down, color, sizePx)
        }

        /**
         * Tints the icon and sizes it in pixels, keeping it inside the font's bounds.
         */
        private fun createIconDrawable(context: Context, icon: IIcon, color: Int, sizePx: Int): Drawable {
            return IconicsDrawable(context, icon).color(color).sizePx(sizePx).respectFontBounds(true)
        }
    }
}
