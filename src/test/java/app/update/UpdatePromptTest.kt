package app.update

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/**
 * The app config fetched at start says this version must be updated: the home screen asks for the
 * update with no way around it, and Update opens the app's page in the store.
 */
@RunWith(RobolectricTestRunner::class)
class UpdatePromptTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun requiredUpdateIsAskedForAndOpensTheStore() {
        val home = SignedInHome(server) { server.appConfig["upgrade_required"] = true }
        val activity = home.router.activity!!
        val prompt = home.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals(activity.getString(R.string.fw_update_required), prompt.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(activity.getString(R.string.fw_update_app), prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(shadowOf(prompt).isCancelable)
        assertFalse(prompt.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val store = home.waitFor { generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.data?.scheme == "market" } }
        assertEquals("market://details?id=${activity.packageName}", store.data.toString())
    }
}
