package actiondialogs

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListPopupWindow
import app.dialog3.DialogHandle
import dialogs.PromptDialog2
import net.cydalio.app.R

/**
 * The text prompt (PromptDialog2) with optional suggestions: while the typed text is part of one
 * or more suggestions, they are listed under the field and a tap puts the suggestion in the field.
 */
object TextInputDialog {

    fun interface Callback {
        fun onTextSubmitted(text: String)
    }

    fun create(
        context: Context,
        title: String,
        initialText: String?,
        inputTypes: List<Int> = emptyList(),
        maxLength: Int = 0,
        suggestions: List<String> = emptyList(),
        callback: Callback
    ): DialogHandle {
        val handle = PromptDialog2.showPrompt(
            context,
            title,
            initialText,
            inputType = inputTypes,
            maxLength = maxLength,
            callback = PromptDialog2.PromptCallback { callback.onTextSubmitted(it) }
        )
        if (suggestions.isNotEmpty()) {
            handle.addListener(object : DialogHandle.Listener {
                override fun onShow(dialog: Dialog) {
                    dialog.findViewById<EditText>(R.id.text_input)?.let { attachSuggestions(it, suggestions) }
                }
            })
        }
        return handle
    }

    private fun attachSuggestions(field: EditText, suggestions: List<String>) {
        val popup = ListPopupWindow(field.context)
        popup.anchorView = field
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val typed = s?.toString()?.trim().orEmpty()
                val matches = suggestions.filter { typed.isNotEmpty() && it.contains(typed, ignoreCase = true) && it != typed }
                if (matches.isEmpty()) {
                    popup.dismiss()
                    return
                }
                popup.setAdapter(ArrayAdapter(field.context, android.R.layout.simple_list_item_1, matches))
                popup.setOnItemClickListener { _, _, position, _ ->
                    field.setText(matches[position])
                    field.setSelection(field.length())
                    popup.dismiss()
                }
                popup.show()
            }
        })
    }
}
