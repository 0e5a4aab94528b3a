package app.projects.ui

import android.content.Intent
import app.sync2.SignedInHome
import net.cydalio.app.features.user.projects.view.ProjectActionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** A project row's menu: "share" sends the project's link; "remove from device" stops its sync and clears its data. */
@RunWith(RobolectricTestRunner::class)
class ShareOrRemoveProjectTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun shareSendsTheLinkAndRemoveClearsTheProjectsData() {
        val home = SignedInHome(server)
        val daos = home.component.daos
        home.waitFor { runCatching { daos.taskDao.findFatTask(home.task) }.getOrNull() }
        val project = home.waitFor { daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } }.project
        home.presenter.onProjectAction(project, ProjectActionType.SHARE_LINK)
        val activity = home.router.activity!!
        val chooser = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://app.product.example/#/projects/${home.project}", shared.getStringExtra(Intent.EXTRA_TEXT))

        home.presenter.onProjectAction(project, ProjectActionType.REMOVE_FROM_DEVICE)
        home.waitFor { daos.projectDao.findFatProjectById(home.project)?.takeIf { !it.canSync } }
        home.waitFor { true.takeIf { daos.taskDao.findFatTask(home.task) == null } }
    }
}
