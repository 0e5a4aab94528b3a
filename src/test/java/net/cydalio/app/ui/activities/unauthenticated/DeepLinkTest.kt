package net.cydalio.app.ui.activities.unauthenticated

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import app.dashboard.ProjectController
import app.attach.TaskController
import app.form3.FormController
import net.cydalio.app.features.user.project.plans.paging.PagingPlansController
import app.sync2.SignedInHome
import java.util.UUID
import com.bluelinelabs.conductor.Router
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.seedFormTemplate
import stubs.server.seedPlan

/**
 * Links into the app: a project's link (as "share" sends it) starts the app in that project, a task's, a
 * form's and a plan's on that task, form and plan; an invitation link is handed to the browser.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun projectLinkOpensTheProjectAndInvitationLinkTheBrowser() {
        lateinit var form: UUID
        lateinit var plan: UUID
        val home = SignedInHome(server) { form = server.seedFormTemplate(project, me).form("Pour log"); plan = server.seedPlan(project, "Level 1").first }
        home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } }
        val (opened, router) = open(home, "https://app.product.example/#/projects/${home.project}/tasks")
        val project = home.waitFor { router.backstack.lastOrNull()?.controller as? ProjectController }
        assertEquals(Group.TASKS, ProjectController::class.java.getDeclaredField("selectedGroup").apply { isAccessible = true }.get(project))

        home.waitFor { home.component.daos.formDao.findById(form)?.takeIf { home.component.daos.floorplanDao.findById(plan) != null } }
        for ((path, screen) in listOf("tasks" to TaskController::class.java, "forms" to FormController::class.java, "plans" to PagingPlansController::class.java)) {
            val id = mapOf("tasks" to home.task, "forms" to form, "plans" to plan).getValue(path)
            val top = open(home, "https://app.product.example/#/projects/${home.project}/$path/$id").second
            val shown = home.waitFor { top.backstack.lastOrNull()?.controller?.takeIf { screen.isInstance(it) } }
            assertTrue(path, shown.args.keySet().any { "$id" in "${shown.args.get(it)}" })
        }

        val invitation = "https://app.product.example/auth/accept_invitation?token=abc"
        val browser = Intent(Intent.ACTION_VIEW, Uri.parse(invitation))
        shadowOf(opened.packageManager).addResolveInfoForIntent(browser, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web.browser"; name = "Browser" } })
        val invitationLink = link(invitation)
        val toBrowser = home.waitFor { shadowOf(invitationLink).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW to invitation, toBrowser.action to toBrowser.dataString)
        assertTrue(toBrowser.selector!!.hasCategory(Intent.CATEGORY_APP_BROWSER))
    }

    /** Opens [url] as a link from another app: the handler starts the splash screen, which starts the home screen. */
    private fun open(home: SignedInHome, url: String): Pair<HomeActivity, Router> {
        val link = link(url)
        val splash = start(SplashScreenActivity::class.java, home.waitFor { started(link, SplashScreenActivity::class.java) })
        val opened = start(HomeActivity::class.java, home.waitFor { started(splash, HomeActivity::class.java) })
        return opened to UnauthenticatedActivity::class.java.getDeclaredField("router").apply { isAccessible = true }.get(opened) as Router
    }

    private fun started(from: android.app.Activity, type: Class<*>) =
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }

    private fun link(url: String) = Robolectric.buildActivity(DeepLinkHandlerActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
}
