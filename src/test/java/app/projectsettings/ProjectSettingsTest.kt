package app.projectsettings

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.cydalio.app.ui.models.ProjectSettingViewModel
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.LatLng
import net.cydalio.widgets.views.SearchView
import org.robolectric.Shadows.shadowOf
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.seedPlan

/**
 * A project row's details open its settings: the admin renames the project, sets its code, its address
 * (geocoded for the map), time zone, metric units, currency and a fresh-sheets limit (its plans then sync anew), and turns its e-mail
 * notifications off, each reaching the server, then leaves the project (confirmed), which the last
 * admin may not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProjectSettingsTest.PierGeocoder::class])
class ProjectSettingsTest {
    /** The platform's geocoder, which finds every address at the pier (Robolectric's own answers per instance only). */
    @Implements(Geocoder::class)
    class PierGeocoder {
        @Implementation
        fun getFromLocationName(name: String, max: Int, listener: Geocoder.GeocodeListener) =
            listener.onGeocode(mutableListOf(Address(Locale.US).apply { latitude = 47.6; longitude = -122.3 }))
    }

    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun adminRenamesTheProjectMutesItsMailsAndLeavesIt() {
        val home = SignedInHome(server) { server.seedPlan(project, "A-101") }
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

        model.showProjectCodeDialog(activity)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.text_input).setText("HT-2")
        ShadowDialog.getLatestDialog().findViewById<View>(net.cydalio.dialog.R.id.positive_button).performClick()
        home.waitFor { server.projectFields(home.project)["code"]?.takeIf { it == "HT-2" } }

        val network = activity.getSystemService(ConnectivityManager::class.java) // online: the address is geocoded
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        model.showAddressDialog(activity)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.text_input).setText("1 Pier Road, Seattle")
        ShadowDialog.getLatestDialog().findViewById<View>(net.cydalio.dialog.R.id.positive_button).performClick()
        home.waitFor { server.projectFields(home.project)["address"]?.takeIf { it == "1 Pier Road, Seattle" } }
        home.waitFor { runBlocking { model.uiState.first() }.list.items.mapNotNull { (it.getItem() as? ProjectSettingViewModel.WithDialogAction)?.kind as? ProjectSettingViewModel.SettingField.AddressField }
            .firstOrNull { it.addressLatLng == ProjectSettingViewModel.ConnectionState.Online(LatLng(47.6, -122.3)) } }

        model.showTimeZoneDialog(activity)
        pick("Paris")
        home.waitFor { server.projectFields(home.project)["tz_name"]?.takeIf { it == "Europe/Paris" } }
        model.showMeasurementUnitsDialog(activity)
        pick(activity.getString(R.string.fw_measurement_unit_metric))
        home.waitFor { server.projectFields(home.project)["measurement_units"]?.takeIf { it == "metric" } }
        model.showCurrencyDialog(activity)
        pick("EUR")
        home.waitFor { server.projectFields(home.project)["currency"]?.toString()?.takeIf { it.contains("EUR") } }
        // a new fresh-sheets limit drops the plans' sync time, so they load again
        val plansSynced = { home.component.daos.lastSyncedAtDao.findLastSyncedFor(LastSyncedAt.Table.FLOORPLANS, home.project) }
        home.waitFor { plansSynced() }
        model.showMobileStorageDialog(activity)
        pick("3 fresh sheets")
        home.waitFor { home.project.takeIf { plansSynced() == null } }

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

    /** Searches the latest list dialog for [text] and taps the row that shows it. */
    private fun pick(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<SearchView>(R.id.search_view)?.setQueryCharSequence(text)
        val list = dialog.findViewById<RecyclerView>(R.id.list)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            list.children.firstOrNull { row -> texts(row).any { it.contains(text) } }?.let { return it.performClick().let {} }
            Thread.sleep(50)
        }
        throw AssertionError("no row $text in ${list.children.map { texts(it) }.toList()}")
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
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
