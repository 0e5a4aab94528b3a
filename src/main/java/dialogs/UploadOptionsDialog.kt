/*
 * Shows a bottom sheet with one row per upload option, each with its icon and title, and passes a
 * tapped option to the caller's lambda. Rows are added in the order of options, and an empty list
 * gives an empty sheet. A tap does not dismiss the sheet in this code; the returned handle
 * controls it.
 */
package dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding.ActionSheetLinearBinding
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import net.cydalio.app.R
import net.cydalio.app.ui.lib.PhotoUploadOptions

object UploadOptionsDialog {

    private fun onOptionClicked(
        onOptionSelected: (PhotoUploadOptions) -> Unit,
        option: PhotoUploadOptions,
        view: View
    ) {
        onOptionSelected(option)
    }

    fun show(
        context: Context,
        options: List<PhotoUploadOptions>,
        onOptionSelected: (PhotoUploadOptions) -> Unit
    ): DialogHandle {
        val binding =
            ActionSheetLinearBinding.inflate(LayoutInflater.from(context))
        val optionsContainer = binding.container
        for (option in options) {
            // Inflated against the container so its layout parameters fit, but not attached yet;
            // addView below attaches it.
            val optionViewGroup = LayoutInflater.from(context).inflate(
                R.layout.action_sheet_upload_option, optionsContainer, false
            )
            val icon = optionViewGroup.findViewById<ImageView>(R.id.icon)
            val label = optionViewGroup.findViewById<TextView>(R.id.label)
            icon.setImageResource(option.icon)
            label.setText(option.title)
            // Each listener captures its own option, so a tap reports the option of that row.
            optionViewGroup.setOnClickListener { v ->
                onOptionClicked(
                    onOptionSelected,
                    option,
                    v
                )
            }
            optionsContainer.addView(optionViewGroup)
        }
        val dialog = DialogViewFactory.createBottomSheet(
            context, binding.root
        )
        return DialogControllerFactory.createController(dialog)
    }
}
