package features.support.ui

import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.sync2.SignedInHome
import java.io.ByteArrayInputStream
import java.lang.ref.Reference
import java.util.zip.ZipInputStream
import javax.net.ssl.HttpsURLConnection
import app.cydalio.view.UserInfo
import app.ui.compose.FeatureAction
import net.cydalio.app.R
import net.cydalio.app.models.lib.CompanyInfo
import net.cydalio.app.networking.DemoRequester
import net.cydalio.app.ui.controllers.unauthenticated.TutorialController
import net.cydalio.models.lib.DemoRequestFeature
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StandInServer

/**
 * The projects menu's support screen: a question goes to support by e-mail, the diagnostics report
 * is encrypted and stored (support can decrypt it to its zip of reports), a demo request reaches the
 * sales team, and the tutorial opens.
 */
@RunWith(RobolectricTestRunner::class)
class SupportTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun questionDiagnosticsAndTutorial() {
        val home = SignedInHome(server)
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", server.startStorage().path)
        HttpsURLConnection.setDefaultSSLSocketFactory(server.storageTls.socketFactory)
        home.presenter.onSearchOpened() // the menu's support entry
        val support = home.waitFor { home.router.backstack.lastOrNull()?.controller as? SupportController }
        val activity = home.router.activity!!
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "Compose" } })

        support.onAskQuestion()
        val mail = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_SENDTO }
        assertArrayEquals(arrayOf("support@vendor.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))

        val memory = ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 1L shl 30 } // the device's RAM
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
        support.onSendReport()
        val report = home.waitFor { server.diagnosticReport(home.me) }
        assertTrue(ZipInputStream(ByteArrayInputStream(report)).nextEntry != null)
        home.waitFor { state(support).message as? SupportMessage.TextMessage }

        val connectivity = activity.getSystemService(ConnectivityManager::class.java) // the device is online
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        support.onRequestDemo() // the demo form, filled and sent as its request button does
        assertEquals(DemoRequestFeature.SUPPORT, (support.navigator.getUiState().value.state as FeatureAction.ShowRequestForm).feature)
        val shown = object : DemoRequester.DemoRequestCallback { // held here, as a screen holds its callback: the requester keeps it weakly
            override fun showMessage(messageStringRes: Int, color: Int) = support.showMessage(messageStringRes)
        }
        support.navigator.requestDemo(activity, DemoRequestFeature.SUPPORT, UserInfo("Ana", "Lopez"),
            CompanyInfo("Lopez Build", "ESP", null, "+34 600 000 000", 10, 50), shown)
        home.waitFor { server.outbox.firstOrNull { it.purpose == "demo_request" && it.token == "ana@example.com" } }
        home.waitFor { (state(support).message as? SupportMessage.TextMessage)?.takeIf { it.content == activity.getString(R.string.fw_demo_request_success) } }
        Reference.reachabilityFence(shown)

        support.onOpenTutorial()
        home.waitFor { home.router.backstack.lastOrNull()?.controller as? TutorialController }
    }

    @Suppress("UNCHECKED_CAST")
    private fun state(support: SupportController) =
        (SupportController::class.java.getDeclaredField("uiState").apply { isAccessible = true }.get(support) as MutableState<SupportUiState>).value
}
