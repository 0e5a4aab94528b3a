package app.dialog

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.dialog3.DialogHandle
import net.cydalio.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Shows the app's confirm dialog through ConfirmDialogs and its DialogHandle, and answers it.
 */
@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {

    @Test
    fun confirmDialogShownAndAnsweredReportsThePositiveAnswer() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.FwAppTheme_Base_Light)
        val activity = controller.setup().get()
        val answers = mutableListOf<String>()
        var dismissed = false
        val handle: DialogHandle = ConfirmDialogs.showConfirmDialog(
            activity, "Delete the sheet?", title = "Delete",
            onGone = Runnable { dismissed = true },
            callback = object : ConfirmDialogs.ConfirmCallback {
                override fun onPositive() { answers += "positive" }
                override fun onNegative() { answers += "negative" }
            })

        handle.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(handle.isShowing())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("positive"), answers)
        assertFalse(handle.isShowing())
        assertTrue(dismissed)
    }
}
