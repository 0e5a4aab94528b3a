/*
 * Builds the list shown for choosing or creating a team: one row per active team, followed by one
 * AI team-creation row. Two listener callbacks feed it: the active teams and the current project
 * user. Each callback stores its part in a field and then rebuilds the whole list through
 * addAiTeamItem, so the two can arrive in either order. Until the user's role arrives, the AI row
 * is built with hasPermission false. Until the teams arrive, the list holds only that row.
 */
package task.detail

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.fields.AccessControlledActionViewModel
import app.filter.list.AdapterItemImpl
import app.listitems.DeciderProviders
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.project.presenters.ActiveTeamsListener
import app.projectuser.UserActionListener
import net.cydalio.collections.SortedStore
import net.cydalio.models.ProjectUser
import net.cydalio.models.Team

class CreateTeamPresenter(
    view: CreateTeamView,
    private val deps: DeciderProviders,
    private val callback: AiTeamNameProvider,
) : BasePresenter<CreateTeamPresenter.CreateTeamView>(view), ActiveTeamsListener, UserActionListener {

    interface AiTeamNameProvider {
        /** Title of the item that creates a team with AI. */
        val aiTeamName: String
    }

    interface CreateTeamView : View2 {
        /**
         * Updates the ui after the permission is known.
         */
        fun showPermission(permission: PermissionCheck)

        fun showItems(adapterItems: List<AdapterItem<*>>)

    }

    /**
     * Read only when the AI row is built, and false until onProjectUserChanged has run.
     */
    private var hasPermission: Boolean = false
    private var adapterItems: List<AdapterItem<*>> = emptyList()
    private var teamItems: List<AdapterItem<*>> = emptyList()

    private fun renderItems() {
        view.showItems(adapterItems)
    }

    private fun addAiTeamItem() {
        // The capacity is the team count plus one because exactly one AI row is appended; for
        // example, three teams give a four-item list with the AI row at index 3.
        val adapterItems = ArrayList<AdapterItem<*>>(teamItems.size + 1)
        adapterItems.addAll(teamItems)

        // always display the team creation option, even if the user does not have access
        val item = AccessControlledActionViewModel(callback.aiTeamName, hasPermission)
        adapterItems.add(
            AdapterItemImpl(
                createTeamAiIdKey,
                item,
                aiTeamTypeKey,
            ),
        )

        this.adapterItems = adapterItems
        renderItems()
    }

    override fun onActiveTeamsLoaded(sortedActiveTeams: SortedStore<Team>) {
        // Team rows follow the iteration order of the sorted store and are keyed by team.id, and
        // the AI row always comes after them.
        val adapterItems = sortedActiveTeams.map { team ->
            AdapterItemImpl(
                team.id,
                team,
                teamTypeKey,
                deps.matchersProvider.teamFilter(),
            )
        }
        teamItems = adapterItems
        addAiTeamItem()
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        val permission = PermissionGuard.requireAdminOrMember(projectUser.role)
        view.showPermission(permission)
        // The view is told about the permission first, and only then is the flag updated and the
        // list rebuilt, so the AI row's access flag matches the permission just shown.
        hasPermission = when (permission) {
            is PermissionCheck.Allowed -> true
            is PermissionCheck.Denied -> false
        }
        addAiTeamItem()
    }

    companion object {
        val teamTypeKey = ItemInfoImpl(ClassTagProvider.provide(), Team::class.java)
        val aiTeamTypeKey = ItemInfoImpl(ClassTagProvider.provide(), AccessControlledActionViewModel::class.java)
        private val createTeamAiIdKey = CreateTeamPresenter::class.qualifiedName + ".create_team_ai_id"
    }
}
