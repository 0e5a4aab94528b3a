/*
 * Builds a searchable dialog where the user picks an existing team or enters a name, returning it
 * as a DialogHandle. A TeamPickerView is created on the dialog's view and serves as the view of a
 * CreateTeamPresenter, which receives team events and project user data from two listeners.
 * Picking a team or entering a name reports to TeamDialogCallback and then dismisses the dialog.
 * DialogControllerFactory ties the dialog and the presenter together into the returned handle.
 */
package app.task.ui

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog3.DialogHandle
import app.project.presenters.ProjectUserLoader
import app.project.presenters.TeamsEventSubscriber
import app.ui.callbacks.TeamListener
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.models.Team
import task.detail.CreateTeamPresenter
import java.lang.ref.WeakReference
import java.util.UUID

object TeamDialogFactory {

    interface TeamDialogCallback {
        fun onTeamSelected(team: Team)
        val minNameLength: Int
        val maxNameLength: Int
        fun onNameEntered(name: String)
    }

    fun showTeamDialog(
        context: Context,
        userId: Long,
        projectId: UUID,
        currentTeamId: UUID?,
        appComponent: AppComponent,
        callback: TeamDialogCallback
    ): DialogHandle? {
        val dialogWithView: Pair<Dialog, ViewGroup> =
            DialogViewFactory.createSearchableDialog(context, false)
        val dialog = dialogWithView.first
        val view = dialogWithView.second

        // The picker is built before the presenter because it is passed in as the presenter's
        // mvpView.
        val teamPicker = createTeamPicker(view, projectId, dialog, currentTeamId, appComponent, callback)

        return DialogControllerFactory
            .createPresenterController(
                dialog,
                createNewTeamPresenter(teamPicker, userId, projectId, appComponent)
            )
    }

    private fun createTeamPicker(
        view: ViewGroup,
        projectId: UUID,
        dialog: Dialog,
        currentTeamId: UUID?,
        appComponent: AppComponent,
        callback: TeamDialogCallback
    ): TeamPickerView {
        return TeamPickerView(
            view,
            projectId,
            appComponent,
            object : TeamListener {
                // memberCount reports callback.minNameLength and teamCount reports
                // callback.maxNameLength, exactly as wired here.
                override val memberCount: Int
                    get() = callback.minNameLength

                override val teamCount: Int
                    get() = callback.maxNameLength

                // The callback runs before dismiss, so it sees the selection while the dialog is
                // still showing.
                override fun onTeamAdded(team: Team) {
                    callback.onTeamSelected(team)
                    dialog.dismiss()
                }

                override fun setTeamName(name: String) {
                    callback.onNameEntered(name)
                    dialog.dismiss()
                }

                // True only for the team whose id equals currentTeamId; with a null currentTeamId,
                // no team with a non-null id matches.
                override fun canRemoveTeam(team: Team): Boolean {
                    return team.id == currentTeamId
                }
            }
        )
    }

    private fun createNewTeamPresenter(
        mvpView: CreateTeamPresenter.CreateTeamView,
        userId: Long,
        projectId: UUID,
        appComponent: AppComponent
    ): CreateTeamPresenter {
        val presenter =
            CreateTeamPresenter(
                mvpView,
                appComponent.tagger,
                NewCategoryTitleProvider(appComponent.appContext)
            )
        // Both listeners get a WeakReference to the presenter, so they do not keep it reachable
        // after the dialog is gone.
        presenter.addListener(
            TeamsEventSubscriber(
                projectId,
                appComponent.logger,
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            ProjectUserLoader(
                projectId,
                userId,
                appComponent.daos.projectUserDao,
                appComponent.logger,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThreadScheduler(),
                WeakReference(presenter)
            )
        )

        return presenter
    }

    private class NewCategoryTitleProvider(private val appContext: AppContext) :
        CreateTeamPresenter.AiTeamNameProvider {
        /**
         * The title is read from the string resource on every access, not cached.
         */
        override val aiTeamName: String get() {
            return appContext.getText(R.string.fw_new_category)
        }
    }

}
