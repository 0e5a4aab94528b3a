package app.projectuser

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.dashboard.ProjectController
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/**
 * The admin taps a colleague in the project: his card shows his name and role, mails him through
 * the device's mail app, takes the role change to the server, and removing him (confirmed) ends his
 * membership there and closes the card; the card of a member who waits for approval approves him.
 */
@RunWith(RobolectricTestRunner::class)
class PersonCardTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun adminMailsAColleagueChangesHisRoleAndRemovesHim() {
        var cy = 0L
        val home = SignedInHome(server) { cy = server.addUser("cy@example.com", "secret-3", "Cy", "Ode").also { server.addProjectUser(project, it, "member", approved = false) } }
        home.waitFor { home.component.daos.projectUserDao.findAllActiveFatProjectsUsersIn(home.project).takeIf { it.size == 3 } } // Ana, Ben and Cy, who waits
        home.presenter.onProjectClicked(home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } })
        val project = home.waitFor { home.router.backstack.lastOrNull()?.controller as? ProjectController }
        project.onUserSelected(home.project, home.colleague) // the people tab's tap on Ben
        val card = home.waitFor { (home.router.backstack.lastOrNull()?.controller as? ProjectUserController)?.view?.takeIf { text(it, R.id.user_name).isNotEmpty() } }
        assertEquals("Ben Ruiz", text(card, R.id.user_name))
        assertEquals("Member", text(card, R.id.project_access))

        val activity = home.router.activity!!
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "Compose" } })
        card.findViewById<View>(R.id.email_user).performClick()
        val mail = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_SENDTO }
        assertArrayEquals(arrayOf("ben@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))

        card.findViewById<View>(R.id.project_access_container).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.accessFollower).performClick()
        home.waitFor { server.memberRole(home.project, home.colleague)?.takeIf { it == "follower" } }

        card.findViewById<View>(R.id.remove_from_project).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        home.waitFor { (home.router.backstack.lastOrNull()?.controller as? ProjectController)?.takeIf { server.memberRole(home.project, home.colleague) == null } }

        project.onUserSelected(home.project, cy) // Cy waits for approval
        val waiting = home.waitFor { (home.router.backstack.lastOrNull()?.controller as? ProjectUserController)?.view?.takeIf { text(it, R.id.user_name) == "Cy Ode" } }
        waiting.findViewById<View>(R.id.approve).performClick()
        home.waitFor { server.memberApproved(home.project, cy).takeIf { it } }
        assertEquals("member", server.memberRole(home.project, cy))
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
}
