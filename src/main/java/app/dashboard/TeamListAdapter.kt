/*
 * Shows dashboard teams as list rows. createViewHolder inflates each row, and bindViewHolder
 * passes the item to TeamViewHolder.bind. bind reads the selection and task count from the
 * Callback and builds the icon from colors and a size that the adapter resolves once, when it is
 * constructed. A click on a row reports that row's team and title to the Callback, then marks the
 * row activated.
 */
package app.dashboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import app.fields.TeamViewModel
import app.cydalio.view.TeamType
import app.thumbnails.ItemAdapter
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ViewUtils
import app.ui.views.TeamIconFactory
import net.cydalio.app.R
import net.cydalio.themes.R as ThemeR

class TeamListAdapter(context: Context, itemViewModel: ItemInfo<TeamViewModel>, private val callback: Callback) : ItemAdapter<TeamViewModel, TeamListAdapter.TeamViewHolder>(itemViewModel) {
    /**
     * Resolved once from the context at construction. The same value reaches the icon factory
     * twice: once directly and once through getTextColorForBinding.
     */
    private var textColor: Int = ColorUtils.getThemeColor(context, android.R.attr.textColorPrimaryInverse, -1)
    private val iconCircleColor: Int = ColorUtils.getColor(context, ThemeR.color.fw_dashboard_regular_team_icon_circle_color)
    private val avatarDimen: Int = DimensionUtils.dimensionSize(context, R.dimen.fw_dashboard_team_entry_avatar_drawable_dimen)

    private fun getTextColorForBinding(): Int {
        return textColor
    }

    override fun bindViewHolder(item: TeamViewModel, holder: TeamViewHolder) = holder.bind(item)

    override fun createViewHolder(parent: ViewGroup): TeamViewHolder {
        return TeamViewHolder(ViewUtils.inflateLayout(R.layout.entry_dashboard_team, parent, false))
    }

    interface Callback {
        /**
         * The team that is currently selected.
         */
        val selectedTeam: TeamType
        /**
         * Task count shown for the given team, or null to show none.
         */
        fun getTaskCount(teamInfo: TeamType): Int?

        fun onTeamSelected(selectedTeamInfo: TeamType, selectedTeamName: String)
    }

    /**
     * The holder registers itself as the click listener once, in init, so rebinding a recycled row
     * never adds another listener. teamViewModel is lateinit and onClick reads it, so a click
     * before the first bind would throw UninitializedPropertyAccessException.
     */
    inner class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val teamNameView: TextView = ViewUtils.findViewTyped(itemView, R.id.team_name)
        private val taskCountView: TextView = ViewUtils.findViewTyped(itemView, R.id.task_count)
        private val teamImageView: ImageView = ViewUtils.findViewTyped(itemView, R.id.team_image)
        private lateinit var teamViewModel: TeamViewModel

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(teamViewModel: TeamViewModel) {
            this.teamViewModel = teamViewModel
            // The description is the simple class name of teamInfo. It depends only on that class,
            // not on the team's title.
            itemView.contentDescription = teamViewModel.teamInfo.javaClass.simpleName
            // The activated state is recomputed on every bind by comparing selectedTeam with
            // equals. A recycled row that a click activated is therefore reset when it is bound to
            // a team that is not selected.
            itemView.isActivated = callback.selectedTeam == teamViewModel.teamInfo
            teamNameView.text = teamViewModel.teamTitle
            // A null count sets null text, which clears the view instead of showing the word
            // "null".
            taskCountView.text = callback.getTaskCount(teamViewModel.teamInfo)?.toString()
            teamImageView.setImageDrawable(TeamIconFactory.createTeamIcon(teamViewModel.teamHandle, teamViewModel.teamInfo, teamImageView, textColor, iconCircleColor, iconCircleColor, getTextColorForBinding(), avatarDimen))
        }

        override fun onClick(v: View) {
            val teamInfo = teamViewModel.teamInfo

            callback.onTeamSelected(teamInfo, teamViewModel.teamTitle)
            itemView.isActivated = true
        }
    }
}
