/*
 * Lists Folder2 rows, each with a title, a child count, and two toggle icons (a folder and an
 * arrow) that show the collapse state. The FolderClickListener owns both the state and the counts.
 * bind asks it for the count and the current state. A tap reads the state again, flips it through
 * onFolderExpand or onFolderCollapse, and redraws both toggles to match. Colors, icon sizes and
 * the lowercased item-type label are read once per adapter and shared by every holder, and the
 * companion builds the four state drawables.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fields.Folder2
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.widgets.lib.CollapseExpander
import net.cydalio.widgets.views.TwoStateView
import java.util.Locale
import java.util.UUID

class FolderAdapter(context: Context, itemInfo: ItemInfo<Folder2>, itemTypeString: String, private val callback: FolderAdapter.FolderClickListener) : ItemAdapter<Folder2, FolderAdapter.FolderViewHolder>(itemInfo) {

    private val selectedTextColor: Int
    private val iconSizePx: Int
    private val unselectedTextColor: Int
    private val textIconSizePx: Int
    /**
     * Lowercased with Locale.ROOT so the label does not vary with the device locale. For example,
     * "Plans" becomes "plans".
     */
    private val itemTypeString: String
    private val backgroundColor: Int

    init {
        selectedTextColor = ThemeColors.primaryIconColor(context)
        iconSizePx = DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size)
        unselectedTextColor = ThemeColors.primaryIconColor(context)
        textIconSizePx = DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size)
        this.itemTypeString = itemTypeString.lowercase(Locale.ROOT)
        backgroundColor = ThemeColors.backgroundColor(context)
    }

    public override fun createViewHolder(parent: ViewGroup): FolderViewHolder {
        val inflatedLayout = ViewUtils.inflateLayout(R.layout.entry_folder, parent, false)
        return FolderViewHolder(inflatedLayout)
    }

    public override fun bindViewHolder(item: Folder2, holder: FolderViewHolder) {
        holder.bind(item)
    }

    /**
     * getChildCount takes a nullable id, so a row without a folder id can still show a count.
     */
    interface FolderClickListener {
        fun onFolderCollapse(id: UUID)
        fun isCollapsed(id: UUID): Boolean
        fun onFolderExpand(id: UUID)
        fun getChildCount(id: UUID?): Int
    }

    inner class FolderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private lateinit var folderViewModel: Folder2
        private val titleView: TextView
        private val countView: TextView
        private val directoryToggle: CollapseExpander
        private val arrowToggle: CollapseExpander

        init {
            titleView = ViewUtils.findView(itemView, R.id.folder_title) as TextView
            countView = ViewUtils.findView(itemView, R.id.item_count) as TextView

            val folderIcon = ViewUtils.findView(itemView, R.id.folder_directory) as TwoStateView
            val arrowIcon = ViewUtils.findView(itemView, R.id.folder_arrow) as TwoStateView
            // Both icons start inactive. The inactiveStateOnClickListener assignments below send
            // taps on them in that state to this holder's onClick, the same handler as the row.
            folderIcon.active = false
            arrowIcon.active = false

            val context = itemView.getContext()
            directoryToggle = CollapseExpander(folderIcon)
            arrowToggle = CollapseExpander(arrowIcon)
            // Each toggle gets its drawables in a fixed order: closed folder then open folder, and
            // down arrow then up arrow.
            directoryToggle.setStateDrawables(createClosedIcon(context, selectedTextColor, iconSizePx), createOpenIcon(context, selectedTextColor, iconSizePx))
            arrowToggle.setStateDrawables(getDownArrowIcon(context, unselectedTextColor, textIconSizePx), getUpArrowIcon(context, unselectedTextColor, textIconSizePx))
            itemView.setOnClickListener(this)
            itemView.setContentDescription(context.getString(R.string.fw_cd_folder))

            arrowIcon.inactiveStateOnClickListener = this
            folderIcon.inactiveStateOnClickListener = this
        }

        /**
         * Reads the listener's current collapse flag for the folder and redraws both toggles from
         * it. The listener's state is not changed.
         */
        private fun toggleFolder(folderId: UUID) {
            val isCollapsed = callback.isCollapsed(folderId)
            setCollapsed(isCollapsed)
        }

        /**
         * Sets the folder and arrow toggles together, so the two icons always show the same state.
         */
        private fun setCollapsed(collapsed: Boolean) {
            directoryToggle.setCollapsed(collapsed)
            arrowToggle.setCollapsed(collapsed)
        }

        fun bind(folderViewModel: Folder2) {
            this.folderViewModel = folderViewModel

            itemView.setBackgroundColor(backgroundColor)
            titleView.setText(folderViewModel.folderTitle)
            // The count is asked of the listener even when folderId is null.
            val childCount = callback.getChildCount(folderViewModel.folderId)
            // With a count of 3 and itemTypeString "plans", the text reads "(3 plans)".
            countView.setText("(" + childCount.toString() + " " + itemTypeString + ")")

            // Recycled holders keep the last row's icon state, so every bind must re-read the
            // collapse state.
            // The "All plans" header (no folder id) only counts; it does not collapse.
            folderViewModel.folderId?.let { toggleFolder(it) }
        }

        /**
         * A collapsed folder calls onFolderExpand and is then drawn expanded; an expanded one
         * calls onFolderCollapse and is drawn collapsed.
         */
        public override fun onClick(v: View) {
            // When the row has no folder id, the method returns before the listener is touched.
            val id = folderViewModel.folderId ?: return
            val isCollapsed = callback.isCollapsed(id)
            val nowCollapsed: Boolean
            if (isCollapsed) {
                callback.onFolderExpand(id)
                nowCollapsed = false
            } else {
                callback.onFolderCollapse(id)
                nowCollapsed = true
            }
            // The new state comes from the branch just taken rather than being read back through
            // isCollapsed.
            setCollapsed(nowCollapsed)
        }
    }

    /**
     * Each builder returns a new IconicsDrawable tinted with the given color, sized in pixels and
     * set to respectFontBounds(true). Each holder calls these once, in its init.
     */
    companion object FolderIconFactory {

        fun createClosedIcon(context: Context, iconColor: Int, iconSizeInPx: Int): Drawable {
            return IconicsDrawable(context, CydalioIcons.Icon.fwi_folder_closed)
                    .color(iconColor)
                    .sizePx(iconSizeInPx)
                    .respectFontBounds(true)
        }

        fun createOpenIcon(context: Context, iconColor: Int, iconSizeInPx: Int): Drawable {
            return IconicsDrawable(context, CydalioIcons.Icon.fwi_folder_open)
                    .color(iconColor)
                    .sizePx(iconSizeInPx)
                    .respectFontBounds(true)
        }

        fun getDownArrowIcon(context: Context, iconColor: Int, iconSizeInPx: Int): Drawable {
            return IconicsDrawable(context, GoogleMaterial.Icon.gmd_keyboard_arrow_down)
                    .color(iconColor)
                    .sizePx(iconSizeInPx)
                    .respectFontBounds(true)
        }

        fun getUpArrowIcon(context: Context, iconColor: Int, iconSizeInPx: Int): Drawable {
            return IconicsDrawable(context, GoogleMaterial.Icon.gmd_keyboard_arrow_up)
                    .color(iconColor)
                    .sizePx(iconSizeInPx)
                    .respectFontBounds(true)
        }
    }
}
