/*
 * Shows teams as list rows with a name and a generated avatar, colored by whether
 * Callback.isTeamSelected reports the team as selected. The avatar size and the three colors are
 * resolved once from the Context in init and shared by all holders. Each holder asks for the
 * selection state at bind time and reports a tap through onTeamSelected.
 */
package app.ui.taskproperties

import adapter.ItemInfo
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cydalio.view.TeamType
import app.thumbnails.ItemAdapter
import text.withAlpha
import app.ui.views.TeamIconFactory
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.models.Team

class TeamAdapter(context: Context, itemInfo: ItemInfo<Team>,
                  callback: Callback) : ItemAdapter<Team, TeamAdapter.TeamViewHolder>(itemInfo) {

    private val callback: Callback = callback
    /**
     * These vals have no initializer, so the init block below must assign them before any holder
     * binds.
     */
    private val avatarSize: Int
    private val accentColor: Int
    private val baseColor: Int
    private val dimmedColor: Int

    override fun createViewHolder(parent: ViewGroup): TeamViewHolder {
        val itemView = ViewUtils.inflateLayout(R.layout.entry_team_for_list_dialog, parent, false)
        return TeamViewHolder(itemView)
    }

    inner class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val nameView: TextView
        private val avatarView: ImageView
        private lateinit var team: Team

        init {
            nameView = ViewUtils.findViewTyped(itemView, R.id.team_name)
            avatarView = ViewUtils.findViewTyped(itemView, R.id.team_image)
            // Set once at construction rather than in bind, because onClick reads the team field
            // that bind refreshes.
            itemView.setOnClickListener(this)
        }

        fun bind(team: Team) {
            this.team = team

            // Selection is read only when the row binds, so a change in selection shows only after
            // the row is bound again.
            val selected = callback.isTeamSelected(team)
            // A selected team uses the accent color for both its name and its avatar. An
            // unselected team uses the base color for its name and the dimmed color for its
            // avatar.
            val iconColor = if (selected) accentColor else dimmedColor
            nameView.setTextColor(if (selected) accentColor else baseColor)
            nameView.text = team.name

            avatarView.setImageDrawable(TeamIconFactory.createTeamIcon(
                team.handle, TeamType.RegularTeam(team.id),
                avatarView, iconColor, iconColor, 0, iconColor, avatarSize
            ))
        }

        /**
         * Reports the tap first and then sets the row's activated state.
         */
        override fun onClick(v: View) {
            callback.onTeamSelected(team)
            itemView.isActivated = true
        }
    }

    init {
        avatarSize = DimensionUtils.dimensionSize(context, R.dimen.fw_task_properties_team_entry_avatar_drawable_dimen)
        accentColor = ColorUtils.getThemeColor(context, net.cydalio.themes.R.color.fw_accent_color)
        // This feeds dimmedColor below; for example, an opaque base with alpha 255 becomes alpha
        // 127 through integer division.
        baseColor = ThemeColors.primaryColor(context)
        // Base color at half its own opacity, used for unselected team avatars
        dimmedColor = baseColor.withAlpha(Color.alpha(baseColor) / 2)
    }

    override fun bindViewHolder(item: Team, holder: TeamViewHolder) {
        holder.bind(item)
    }

    /**
     * TeamListAdapter implements this and forwards both calls to its own Callback.
     */
    interface Callback {
        fun isTeamSelected(team: Team): Boolean
        fun onTeamSelected(team: Team)
    }


}
