package dialogs

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.dialog2.createController
import app.dialog3.DialogHandle
import net.cydalio.app.R

/**
 * A dialog headed by an image, with a header and a description below it, and two buttons.
 */
object HeaderDialog {

    interface HeaderDialogCallback {
        fun onPositive()

        fun onNegative()
    }

    fun showHeaderDialog(context: Context, headerResId: Int, descriptionResId: Int, imageResId: Int, callback: HeaderDialogCallback): DialogHandle {
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(ImageView(context).apply {
                setImageResource(imageResId)
                adjustViewBounds = true
            })
            addView(TextView(context).apply {
                setText(headerResId)
                textSize = 20f
                setPadding(0, padding / 2, 0, padding / 3)
            })
            addView(TextView(context).apply {
                setText(descriptionResId)
                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            })
        }
        val builder = AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(R.string.fw_contact_us) { _, _ -> callback.onPositive() }
            .setNegativeButton(R.string.fw_request_demo) { _, _ -> callback.onNegative() }
        return createController(builder)
    }
}
