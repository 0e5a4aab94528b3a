package app.invite.view

import androidx.compose.ui.text.input.TextFieldValue
import app.dashboard.ProjectController
import app.invite.search.InviteSearchDelegate
import app.invite.search.InviteUserSearchController
import app.invite.user.Contact
import app.sync2.SignedInHome
import java.lang.ref.WeakReference
import net.cydalio.app.ui.controllers.authenticated.UiController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/**
 * The PEOPLE tab's invite button opens the invite screen, which first asks for a contact: a typed
 * address that isn't an e-mail offers none, a valid one is listed, and sending invites it to the
 * project on the server (its invitation mailed) and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class InviteByEmailTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun typedAddressIsInvitedToTheProject() {
        val home = SignedInHome(server)
        home.presenter.onProjectClicked(home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } })
        val project = home.waitFor { home.router.backstack.lastOrNull()?.controller as? ProjectController }
        project.onInviteUsers(home.project) // the PEOPLE tab's invite button
        val search = home.waitFor { (home.router.backstack.lastOrNull()?.controller as? InviteUserSearchController)?.let { ui<InviteSearchDelegate>(it, "viewDelegate") } }
        search.searchViewModel.onTextChange(TextFieldValue("dana@example"))
        assertNull(search.findContact(search.searchViewModel.getQueryText()))
        search.searchViewModel.onTextChange(TextFieldValue("dana@example.com"))
        search.onContactClicked(search.findContact(search.searchViewModel.getQueryText())!!)

        val invite = home.waitFor { (home.router.backstack.lastOrNull()?.controller as? InviteUserFragment)?.let { ui<InviteUserViewDelegate>(it, "delegate") } }
        assertEquals(listOf("dana@example.com"), invite.state.inviteUserList.items.map { (it.getItem() as Contact).email })
        invite.refreshContacts() // send
        home.waitFor { server.memberRole(home.project, 3)?.takeIf { it == "member" } }
        assertEquals(listOf("dana@example.com"), server.outbox.filter { it.purpose == "invitation" }.map { it.to })
        home.waitFor { home.router.backstack.lastOrNull()?.controller as? ProjectController }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <D> ui(controller: UiController<*, *>, field: String): D? {
        val ui = (UiController::class.java.getDeclaredField("viewRef").apply { isAccessible = true }.get(controller) as WeakReference<*>?)?.get() ?: return null
        return ui.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(ui) as D
    }
}
