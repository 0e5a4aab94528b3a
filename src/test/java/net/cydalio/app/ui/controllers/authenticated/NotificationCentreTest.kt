package net.cydalio.app.ui.controllers.authenticated

import app.cydalio.view.UserNotificationItemInfo
import app.dashboard.ProjectController
import app.notifications.compose.NotificationsPresenter
import app.sync2.SignedInHome
import java.lang.ref.WeakReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/**
 * The projects screen's bell opens the notification centre: it lists the user's notification,
 * tapping it opens its project, and swiping it away deletes it on the server.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationCentreTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun bellListsOpensAndDeletesNotifications() {
        val home = SignedInHome(server)
        home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } }
        home.presenter.onNotificationsClicked()
        val centre = home.waitFor { home.router.backstack.lastOrNull()?.controller as? NotificationCenterController }
        val list = home.waitFor { centre(centre)?.let { c -> items(c).takeIf { it.isNotEmpty() }?.let { c to it } } }
        val walkthrough = list.second.single()
        assertEquals(listOf("Harbour Tower", "Walkthrough", "Friday at nine"), listOf(walkthrough.title, walkthrough.subtitle, walkthrough.description))
        list.first.showNotificationDetails(walkthrough.userNotification.data!!, walkthrough.isProjectEnabled) // tap
        home.waitFor { home.router.backstack.lastOrNull()?.controller as? ProjectController }

        home.router.popCurrentController()
        val again = home.waitFor { (home.router.backstack.lastOrNull()?.controller as? NotificationCenterController)?.let { centre(it) } }
        again.onItemClicked(home.waitFor { items(again).firstOrNull() }) // swipe
        home.waitFor { server.userNotificationTitles(home.me).takeIf { it.isEmpty() } }
    }

    private fun items(centre: NotificationsPresenter) = centre.observeNotifications().value.list.items.mapNotNull { it.getItem() as? UserNotificationItemInfo }

    private fun centre(controller: NotificationCenterController): NotificationsPresenter? {
        val ui = (UiController::class.java.getDeclaredField("viewRef").apply { isAccessible = true }.get(controller) as WeakReference<*>?)?.get() ?: return null
        return ui.javaClass.getDeclaredField("notificationsViewDelegate").apply { isAccessible = true }.get(ui) as NotificationsPresenter
    }
}
