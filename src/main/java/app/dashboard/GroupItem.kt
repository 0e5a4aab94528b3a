/*
 * Renders the dashboard group entries. Each row shows the group's title, an icon chosen per group,
 * a lock badge when the item is flagged locked, and the activated state when it matches the
 * listener's current group. Taps go back to GroupListener. A tap on Forms while formsUnlocked is
 * false is reported as a locked tap; any other tap activates the row and reports the selection.
 * formsUnlocked is set from outside and read on each click, so changing it needs no rebind.
 */
package app.dashboard

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fields.GroupInfo
import app.thumbnails.ItemAdapter
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.Group
import net.cydalio.themes.R as ThemesR

class GroupItem(
        context: Context,
        itemInfo: ItemInfo<GroupInfo>,
        private val callback: GroupListener
) : ItemAdapter<GroupInfo, GroupItem.GroupViewHolder>(itemInfo) {

    /**
     * Defaults to false, so Forms taps count as locked until the owner sets it.
     */
    var formsUnlocked: Boolean = false
    private val iconColor = ColorUtils.getColor(context, ThemesR.color.fw_icon_color_on_dark_bg)

    override fun bindViewHolder(item: GroupInfo, holder: GroupViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): GroupViewHolder = GroupViewHolder(ViewUtils.inflateLayout(R.layout.entry_dashboard_group, parent, false))

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val title = ViewUtils.findViewTyped<TextView>(itemView, R.id.group_title)
        private val icon = ViewUtils.findViewTyped<ImageView>(itemView, R.id.group_image)
        private val lockedImage = ViewUtils.findViewTyped<ImageView>(itemView, R.id.group_locked_image)
        // Set in bind. onClick assumes bind has already run, because reading it earlier throws
        // UninitializedPropertyAccessException.
        private lateinit var viewBoundToGroup: Group

        init {
            itemView.setOnClickListener(this)
            // Built once per holder because the lock drawable does not depend on the bound item.
            lockedImage.setImageDrawable(IconicsDrawable(lockedImage.context, CydalioIcons.Icon.fwi_lock)
                    .actionBar()
                    .color(ThemeColors.secondaryColor(lockedImage.context))
                    .respectFontBounds(true))
        }

        // The when has no else and must be exhaustive over Group, so a new Group constant needs a
        // branch here.
        private fun iconFor(group: Group): IIcon {
            return when (group) {
                Group.PLANS -> CydalioIcons.Icon.fwi_plan
                Group.BIMS -> CydalioIcons.Icon.fwi_3D
                Group.TASKS -> CydalioIcons.Icon.fwi_tasks
                Group.PHOTOS -> CydalioIcons.Icon.fwi_camera
                Group.FORMS -> GoogleMaterial.Icon.gmd_assignment
                Group.FILES -> CydalioIcons.Icon.fwi_file
                Group.RFIS -> CydalioIcons.Icon.fwi_rfis
                Group.PEOPLE -> CydalioIcons.Icon.fwi_people
                Group.SETTINGS -> CydalioIcons.Icon.fwi_setting
                Group.SUBMITTALS -> CydalioIcons.Icon.fwi_submittals
                Group.SPECS -> CydalioIcons.Icon.fwi_specs
            }
        }

        fun bind(item: GroupInfo) {
            viewBoundToGroup = item.group
            // Recomputed from the listener on each bind. After the adapter's notifyDataSetChanged,
            // only the selected group's row stays activated.
            itemView.isActivated = callback.getSelectedGroup() == item.group
            itemView.contentDescription = item.groupTitle
            title.text = item.groupTitle
            icon.setImageDrawable(IconicsDrawable(itemView.context, iconFor(item.group))
                    .color(iconColor)
                    .actionBar()
                    .respectFontBounds(true))
            // The badge follows item.isLocked alone; the click gate uses formsUnlocked instead.
            lockedImage.visibility = if (item.isLocked) View.VISIBLE else View.GONE
        }

        override fun onClick(v: View) {
            if (viewBoundToGroup == Group.FORMS && !formsUnlocked) {
                callback.onLockedGroupTapped()
            } else {
                // Activated at once for immediate feedback, before the listener's redraw rebinds
                // every row.
                itemView.isActivated = true
                callback.onGroupSelected(viewBoundToGroup)
            }
        }
    }

    interface GroupListener {
        fun onLockedGroupTapped()
        fun getSelectedGroup(): Group
        fun onGroupSelected(selectedGroup: Group)
    }

}
