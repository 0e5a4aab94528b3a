package app.projects.ui

import app.sync2.SignedInHome
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** A project the user doesn't sync yet: tapping it asks to enable it; enabled, its data comes home. */
@RunWith(RobolectricTestRunner::class)
class TurnOnSyncTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun enablingAnUnsyncedProjectSyncsItsTasks() {
        val home = SignedInHome(server)
        val depot = server.addProject("North Depot").also { server.addProjectUser(it, home.me) }
        val task = server.addTask(depot, "Seal floor", home.me)
        home.presenter.onRefresh()
        val daos = home.component.daos
        home.presenter.onProjectClicked(home.waitFor { daos.projectDao.findFatProjectById(depot) }.also { assertEquals(false, it.canSync) })
        val dialog = home.presenter.uiState.dialog as ProjectsPresenter.Dialog.EnableAutoSync
        assertEquals("North Depot", dialog.projectName)
        home.presenter.startSync(net.cydalio.app.lib.SyncAction.EnableAuto(dialog.projectId))
        assertEquals(ProjectsPresenter.Dialog.None, home.presenter.uiState.dialog)
        assertEquals("Seal floor", home.waitFor { runCatching { daos.taskDao.findFatTask(task) }.getOrNull() }.task.name)
        assertEquals(true, daos.projectDao.findFatProjectById(depot)!!.canSync)
    }
}
