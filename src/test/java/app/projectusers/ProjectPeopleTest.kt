package app.projectusers

import androidx.compose.ui.text.input.TextFieldValue
import app.cydalio.view.TeamType
import app.dashboard.ProjectController
import app.dashboard.ProjectDashboardController
import app.fields.FatProjectUserViewModel
import app.fields.NamedCount
import app.sync2.SignedInHome
import java.lang.ref.WeakReference
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The project's PEOPLE tab lists its members under their roles; its search keeps the matching ones. */
@RunWith(RobolectricTestRunner::class)
class ProjectPeopleTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun peopleTabListsMembersByRoleAndSearchesThem() {
        val home = SignedInHome(server)
        home.waitFor { home.component.daos.projectUserDao.findAllActiveFatProjectsUsersIn(home.project).takeIf { it.size == 2 } }
        home.presenter.onProjectClicked(home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } })
        val project = home.waitFor { home.router.backstack.lastOrNull()?.controller as? ProjectController }
        val dashboard = home.waitFor { project.childRouters.flatMap { it.backstack }.map { it.controller }.filterIsInstance<ProjectDashboardController>().firstOrNull() }
        dashboard.onSelectionChanged(Group.PEOPLE, TeamType.NoTeam, "People", false)
        val people = home.waitFor { project.childRouters.mapNotNull { it.backstack.lastOrNull()?.controller as? ProjectUsersController }.firstOrNull() }
        val model = home.waitFor { model(people) }
        home.waitFor { rows(model).takeIf { it == listOf("Admin", "Ana Lopez", "Member", "Ben Ruiz") } }
        model.searchController.onTextChange(TextFieldValue("ben"))
        home.waitFor { rows(model).takeIf { it == listOf("Member", "Ben Ruiz") } }
    }

    private fun rows(model: ProjectUsersModel) = model.uiState.adapterItems.items.map {
        when (val item = it.getItem()) {
            is NamedCount -> item.name
            is FatProjectUserViewModel -> item.title
            else -> item.toString()
        }
    }

    private fun model(people: ProjectUsersController): ProjectUsersModel? {
        val ui = (UiController::class.java.getDeclaredField("viewRef").apply { isAccessible = true }.get(people) as WeakReference<*>?)?.get() ?: return null
        return ui.javaClass.getDeclaredField("delegate").apply { isAccessible = true }.get(ui) as ProjectUsersModel
    }
}
