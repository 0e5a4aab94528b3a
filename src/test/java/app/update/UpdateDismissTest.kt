package app.update

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/**
 * An update that is only available (the app config fetched at start) is offered with Dismiss, which closes the
 * prompt without opening the store. Its own class: the app keeps a test's server port, so a second test can't sign in.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateDismissTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun optionalUpdateIsDismissedWithoutTheStore() {
        val home = SignedInHome(server) { server.appConfig["upgrade_available"] = true }
        val activity = home.router.activity!!
        val prompt = home.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals(activity.getString(R.string.fw_update_available), prompt.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        val dismiss = prompt.getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(activity.getString(R.string.fw_dismiss), dismiss.text.toString())
        dismiss.performClick()
        home.waitFor { prompt.takeIf { !it.isShowing } }
        assertNull(generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.data?.scheme == "market" })
    }
}
