/*
 * Creates a full-width delete button from its view binding and gives its text the shared button
 * colour states. `button` and `binding` are set only inside `createView`, so reading either one
 * before that call throws.
 */
package app.ui.textgroup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import app.binding.DeleteEntryButtonBinding
import app.canvas.widgets.fullWidthParams
import net.cydalio.app.ui.lib.ButtonColorStates
import net.cydalio.app.ui.lib.ViewFactory

class DeleteButtonView : ViewFactory {
    lateinit var button: Button
        private set
    lateinit var binding: DeleteEntryButtonBinding

    override fun createView(context: Context): View {
        binding = DeleteEntryButtonBinding.inflate(LayoutInflater.from(context))
        button = binding.deleteButton
        button.setTextColor(ButtonColorStates.instance.buildColorStateList())
        binding.root.layoutParams = fullWidthParams()
        return binding.root
    }
}
