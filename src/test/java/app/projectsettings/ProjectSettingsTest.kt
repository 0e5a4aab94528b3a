package app.projectsettings

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.sync2.SignedInHome
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.lib.SyncAction
import net.cydalio.app.ui.controllers.authenticated.UiController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/**
 * A project row's details open its settings: the admin renames the project and turns its e-mail
 * notifications off, both reaching the server, then leaves the project (confirmed), which the last
 * admin may not.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectSettingsTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun adminRenamesTheProjectMutesItsMailsAndLeavesIt() {
        val home = SignedInHome(server)
        home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } }
        val activity = home.router.activity!!
        home.presenter.openProjectDetails(activity, home.project)
        val settings = home.waitFor { home.router.backstack.lastOrNull()?.controller as? ProjectSettingsController }
        val model = home.waitFor { viewModel(settings) }
        home.waitFor { model.javaClass.getDeclaredField("fatProject").apply { isAccessible = true }.get(model) }

        model.showProjectNameDialog(activity)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.text_input).setText("Harbour Tower II")
        ShadowDialog.getLatestDialog().findViewById<View>(net.cydalio.dialog.R.id.positive_button).performClick()
        home.waitFor { server.projectFields(home.project)["name"]?.takeIf { it == "Harbour Tower II" } }
        home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.project.name == "Harbour Tower II" } }

        model.toggleEmailNotifications()
        home.waitFor { server.projectFields(home.project)["is_email_notifications_enabled"]?.takeIf { it == false } }

        // the only admin can't leave; once a second admin has synced, she can
        leave(model, activity)
        assertEquals(activity.getString(R.string.fw_requested_action_could_not_be_performed), home.waitFor { ShadowToast.getTextOfLatestToast() })
        assertEquals("admin", server.memberRole(home.project, home.me))
        server.addProjectUser(home.project, server.addUser("cy@example.com", "secret-3", "Cy", "Ode"))
        home.presenter.startSync(SyncAction.EnableAuto(home.project))
        home.waitFor { home.component.daos.projectUserDao.findAllActiveFatProjectsUsersIn(home.project).takeIf { it.size == 3 } }
        leave(model, activity)
        home.waitFor { home.project.takeIf { server.memberRole(it, home.me) == null } }
    }

    private fun leave(model: ProjectSettingsViewModel, activity: Activity) {
        model.showLeaveProjectDialog(activity)
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
    }

    private fun viewModel(settings: ProjectSettingsController): ProjectSettingsViewModel? {
        val ui = (UiController::class.java.getDeclaredField("viewRef").apply { isAccessible = true }.get(settings) as WeakReference<*>?)?.get() ?: return null
        return ui.javaClass.getDeclaredField("viewDelegate").apply { isAccessible = true }.get(ui) as ProjectSettingsViewModel
    }
}
