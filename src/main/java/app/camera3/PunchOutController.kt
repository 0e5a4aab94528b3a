/*
 * Binds the message text and punch-out button found in a root view and forwards button clicks to a
 * listener. Both start GONE. showMessage reveals the text, setPunchOutEnabled shows or removes the
 * button, and showMessageAndDisable does both for error states.
 */
package app.camera3

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import net.cydalio.camera.R

class PunchOutController(root: View, private val callback: PunchOutListener) {

    private val messageView = root.findViewById<TextView>(R.id.message)
            .apply { applyVisibility(false, false) }
    private val punchOutView = root.findViewById<Button>(R.id.punch_out)
            .apply {
                applyVisibility(false, false)
                // Each click goes straight to the listener; this class makes no enabled check.
                setOnClickListener { callback.onPunchOutClicked() }
            }

    interface PunchOutListener {
        fun onPunchOutClicked()
    }

    fun showMessage(@StringRes messageRes: Int) {
        messageView.applyVisibility(true)
        messageView.setText(messageRes);
    }

    fun showMessageAndDisable(@StringRes messageRes: Int) {
        showMessage(messageRes)
        setPunchOutEnabled(false)
    }

    fun setPunchOutEnabled(canDo: Boolean) {
        // Disabling makes the button GONE rather than unclickable, so it leaves no empty space.
        punchOutView.applyVisibility(canDo, false)
    }

    companion object {
        /**
         * Example: applyVisibility(false) gives INVISIBLE and keeps the layout space;
         * applyVisibility(false, false) gives GONE.
         */
        fun View.applyVisibility(visible: Boolean, shouldTakeSpaceWhenInvisible: Boolean = true) {
            visibility = if (visible) {
                View.VISIBLE
            } else if (shouldTakeSpaceWhenInvisible) {
                View.INVISIBLE
            } else {
                View.GONE
            }
        }
    }
}
