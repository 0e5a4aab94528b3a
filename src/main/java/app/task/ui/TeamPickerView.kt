/*
 * Shows a searchable list of teams and connects its adapter, the create-team presenter and a
 * TeamListener. Picking a team, or asking whether one is selected, is passed straight to the
 * listener. Creating a team goes through the action dispatcher with the latest permission check
 * from the presenter, and opens a text prompt whose entered name is sent to the listener. Saved
 * state is delegated entirely to the list.
 */
package app.task.ui

import adapter.AdapterItem
import android.os.Bundle
import android.view.ViewGroup
import app.markup2.PermissionGuard
import app.ui.taskproperties.TeamListAdapter
import app.ui.callbacks.TeamListener
import dialogs.PromptDialog2
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.FilterableListView
import net.cydalio.models.Team
import task.detail.CreateTeamPresenter
import java.util.UUID

class TeamPickerView(
        private val rootView: ViewGroup,
        projectId: UUID,
        appComponent: AppComponent,
        private val callback: TeamListener
) : BaseMvpView(rootView.context), CreateTeamPresenter.CreateTeamView, ActionDispatcher.DialogCallback, TeamListAdapter.Callback {
    /**
     * The adapter gets the team type keys from CreateTeamPresenter and this view as its callback.
     */
    private val list = FilterableListView.create(
            emptyStateStringResource = R.string.fw_no_teams,
            searchModeEmptyStateStringResource = R.string.fw_es_no_teams_search_mode,
            titleStringResource = R.string.fw_teams,
            searchHintStringResource = R.string.fw_team_name,
            rootView = rootView,
            fwSchedulers = appComponent.config,
            filterableAdapterProvider = TeamListAdapter(rootView.context, CreateTeamPresenter.teamTypeKey, CreateTeamPresenter.aiTeamTypeKey, this)
    )
    private val actions: ActionDispatcher = ActionDispatcher(rootView, projectId, appComponent)
    /**
     * Stays null until the presenter calls showPermission; onCreateTeamClicked passes whatever
     * value is current, null included.
     */
    private var permission: PermissionGuard.PermissionCheck? = null
    override fun onTeamSelected(team: Team) {
        callback.onTeamAdded(team)
    }

    override fun showPermission(permission: PermissionGuard.PermissionCheck) {
        this.permission = permission
    }

    override fun onCreateTeamClicked() {
        // The prompt is built inside the lambda given to the dispatcher, so it appears only if the
        // dispatcher runs that lambda.
        actions.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permission, {
            // The prompt is titled from a string resource, gets text input flags and the
            // listener's team and member counts; cancelling does nothing.
            showDialog(PromptDialog2.showPrompt(rootView.context, getResourceString(R.string.fw_category_name),
                    null, false, InputTypeFlags.getTextFlags(true, false),
                    callback.teamCount, callback.memberCount, null, object : PromptDialog2.PromptCallback {
                override fun onCancelled() {}

                override fun onTextEntered(newName: String) {
                    callback.setTeamName(newName)
                }
            }))
        }))
    }

    override fun restoreSubClassState(savedState: Bundle) {
        list.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle {
        return list.savedState
    }

    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        list.adapter.setItems(adapterItems)
    }

    /**
     * Dialogs returned by the dispatcher are shown the same way as the prompt.
     */
    override fun onResult(dialog: DialogHandle) {
        showDialog(dialog)
    }

    override fun isTeamSelected(team: Team): Boolean {
        // A team counts as selected exactly when the listener reports that it can be removed.
        return callback.canRemoveTeam(team)
    }
}
