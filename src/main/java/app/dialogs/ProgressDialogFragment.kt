package app.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import net.cydalio.customViews.R
import net.cydalio.themes.R.style

class ProgressDialogFragment(
    private val loadingMessage: String = "",
    private val onClickBack: () -> Unit = {}
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches outside and the system cancel do not dismiss the dialog. Back presses are routed
        // to onKeyBackPressed instead.
        isCancelable = false
        // A fragment that the system recreated (after a rotation, say) came back through the
        // no-argument constructor, without its message and back action, and its owner no longer
        // holds it to dismiss it, so it closes rather than block the screen with no way out.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val alertDialog = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.layout_progress_dialog, null)
            .apply {
                findViewById<TextView>(R.id.progress_text).apply {
                    // An empty or blank message hides the text view.
                    visibility = if (loadingMessage.isNotEmpty() && loadingMessage.isNotBlank()) View.VISIBLE else View.GONE
                    text = loadingMessage
                }
            }
            .let {
                AlertDialog.Builder(
                    context,
                    style.FwAppAlertDialogTheme_Light_Transparent
                ).setView(it)
                    .setOnKeyListener(this::onKeyBackPressed)
                    .create()
            }
        return alertDialog
    }

    // Returns true for every key, so the dialog consumes all key events. Back only runs
    // onClickBack and never dismisses by itself.
    private fun onKeyBackPressed(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action != KeyEvent.ACTION_DOWN) {
            onClickBack()
        }
        return true
    }

}
