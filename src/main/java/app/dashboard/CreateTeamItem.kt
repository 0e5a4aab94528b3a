/*
 * Renders the single create-team row of the list as one delegate adapter. bindViewHolder picks an
 * enabled or a disabled colour from the item's isPermitted flag, and the view holder paints both
 * its plus icon and its title with that colour. A tap on the row goes to the CreateTeamListener
 * given at construction, whatever the permission state.
 */
package app.dashboard

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fields.AccessControlledActionViewModel
import app.thumbnails.ItemAdapter
import app.ui.viewext.ViewUtils
import app.ui.viewext.DimensionUtils
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons

class CreateTeamItem(
        context: Context,
        itemInfo: ItemInfo<AccessControlledActionViewModel>,
        private val callback: CreateTeamListener,
        private val iconAndTextColor: Int,
        private val iconAndTextColorDisabled: Int
) : ItemAdapter<AccessControlledActionViewModel, CreateTeamItem.CreateTeamViewHolder>(itemInfo) {
    /**
     * Read once from a dimension resource so that every rebind builds the icon at the same pixel
     * size; the inner holder reads it through the enclosing instance.
     */
    private val avatarSize = DimensionUtils.dimensionSize(context, R.dimen.fw_dashboard_team_entry_avatar_drawable_dimen)

    override fun bindViewHolder(item: AccessControlledActionViewModel, holder: CreateTeamViewHolder) {
        // Example: isPermitted false picks iconAndTextColorDisabled. DashboardAdapter passes white
        // as the enabled colour and a themed disabled colour.
        val color = if (item.isPermitted) iconAndTextColor else iconAndTextColorDisabled
        holder.applyColor(color)
    }

    override fun createViewHolder(parent: ViewGroup): CreateTeamViewHolder = CreateTeamViewHolder(ViewUtils.inflateLayout(R.layout.entry_create_team, parent, false))

    /**
     * Declared inner so that applyColor can reach avatarSize and onClick can reach callback on the
     * owning adapter.
     */
    inner class CreateTeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val icon = ViewUtils.findViewTyped<ImageView>(itemView, R.id.create_team_icon)
        private val title = ViewUtils.findViewTyped<TextView>(itemView, R.id.create_team)

        init {
            itemView.setOnClickListener(this)
            itemView.contentDescription = itemView.context.getString(R.string.fw_cd_create_team)
        }

        override fun onClick(v: View) {
            callback.onCreateTeamClicked()
        }

        // Builds a new tinted drawable on each call, so the icon always matches the title colour
        // after a rebind.
        fun applyColor(iconAndTextColor: Int) {
            icon.setImageDrawable(IconicsDrawable(icon.context, CydalioIcons.Icon.fwi_plus_thin)
                            .respectFontBounds(true)
                            .sizePx(avatarSize)
                            .color(iconAndTextColor))
            title.setTextColor(iconAndTextColor)
        }
    }

    interface CreateTeamListener {
        fun onCreateTeamClicked()
    }
}
