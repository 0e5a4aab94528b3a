package net.cydalio.app.ui.activities.unauthenticated

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import app.dashboard.ProjectController
import app.sync2.SignedInHome
import com.bluelinelabs.conductor.Router
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Links into the app: a project's link (as "share" sends it) starts the app in that project; an
 * invitation link is handed to the browser.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun projectLinkOpensTheProjectAndInvitationLinkTheBrowser() {
        val home = SignedInHome(server)
        home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } }
        val link = link("https://app.product.example/#/projects/${home.project}/tasks")
        val splash = start(SplashScreenActivity::class.java, home.waitFor { started(link, SplashScreenActivity::class.java) })
        val opened = start(HomeActivity::class.java, home.waitFor { started(splash, HomeActivity::class.java) })
        val router = UnauthenticatedActivity::class.java.getDeclaredField("router").apply { isAccessible = true }.get(opened) as Router
        val project = home.waitFor { router.backstack.lastOrNull()?.controller as? ProjectController }
        assertEquals(Group.TASKS, ProjectController::class.java.getDeclaredField("selectedGroup").apply { isAccessible = true }.get(project))

        val invitation = "https://app.product.example/auth/accept_invitation?token=abc"
        val browser = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER).apply { data = Uri.parse(invitation) }
        shadowOf(opened.packageManager).addResolveInfoForIntent(browser, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web.browser"; name = "Browser" } })
        val invitationLink = link(invitation)
        val toBrowser = home.waitFor { shadowOf(invitationLink).nextStartedActivity }
        assertEquals(invitation, toBrowser.selector?.data?.toString() ?: toBrowser.data.toString())
    }

    private fun started(from: android.app.Activity, type: Class<*>) =
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }

    private fun link(url: String) = Robolectric.buildActivity(DeepLinkHandlerActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
}
