/*
 * Shows a value as styled text that swaps in place for an edit field when clicked. createView must
 * run before any other call, because it builds both child views the other methods use. A click
 * asks the listener for a permission. Only INLINE_EDITABLE enters edit mode and fills the field
 * with the bare value, while NON_INLINE forwards the click. Leaving edit mode clears focus, and
 * the focus listener then validates, stores and submits the text, or goes back to edit mode with
 * an error.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.ui.setHintOrDefault
import app.widgets.KeyboardHelper

class InlineEditableTextViewComponent(
    private val valueWithUnitFormat: String,
    private val styleForTextView: (TextView) -> Unit,
    private val styleForEditText: (EditText) -> Unit
) {

    companion object {
        /**
         * Puts the cursor after the last character, so typing continues the existing value instead
         * of starting at the front.
         */
        private fun EditText.setTextWithCursorAtEnd(newText: CharSequence?) {
            setText(newText)
            setSelection(text.length)
        }
    }

    enum class EditTypeAndPermission {
        INLINE_EDITABLE,
        INLINE_NON_EDITABLE,
        NON_INLINE
    }

    interface EditModeListener {
        fun onEditEnabled()
        fun onEditDisabled()
    }

    interface EditListener {
        fun getPermission(): EditTypeAndPermission
        fun onTextSubmitted(newText: String)
        fun onNonInlineClick()
    }

    interface InputValidator {
        fun validate(inputLength: Int): String?
    }

    lateinit var container: ViewGroup
    private lateinit var textView: TextView
    private lateinit var editText: EditText
    private var currentText: CharSequence? = null
    private var unit: String? = null

    var listener: InlineEditableTextViewComponent.EditListener? = null
    var editModeListener: InlineEditableTextViewComponent.EditModeListener? = null
    var validator: InlineEditableTextViewComponent.InputValidator? = null

    var editing: Boolean = false
        private set

    fun createView(context: Context): View {
        container = FrameLayout(context)
        textView = TextView(context)
        styleForTextView(textView)
        container.addView(textView)
        // Built with the text view style attribute, so the edit field starts from the same base
        // look as the plain text before styleForEditText is applied.
        editText = EditText(context, null, android.R.attr.textViewStyle)
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        editText.isFocusableInTouchMode = true
        editText.isFocusable = true
        styleForEditText(editText)
        editText.onFocusChangeListener = FocusChangeListener()
        editText.setOnEditorActionListener(EditorActionListener())
        editText.setGone()
        container.addView(editText)
        // Copies the edit field's hint color, so an empty value shows its hint the same way in
        // both modes.
        textView.setHintTextColor(editText.currentHintTextColor)
        container.setOnClickListener {
            onTextClicked()
        }
        return container
    }

    /**
     * Does nothing when the mode already matches, so listeners hear of each change once. When
     * leaving edit mode, clearFocus comes last. It fires the focus listener, which commits the
     * text, and a failed validation calls setEditing(true) again, which puts the view back into
     * edit mode.
     */
    fun setEditing(enable: Boolean) {
        if (editing != enable) {
            if (enable) {
                editing = true
                editModeListener?.onEditEnabled()
                editText.setVisible()
                textView.setGone()
            } else {
                editing = false
                editModeListener?.onEditDisabled()
                textView.setVisible()
                editText.setGone()
                editText.clearFocus()
            }
        }
    }

    /**
     * In edit mode this checks the edit field, and otherwise the displayed text. A null text
     * counts as blank.
     */
    fun isBlankText(): Boolean {
        return editing && editText.text?.trim()?.isBlank() ?: true
                || !editing && textView.text?.trim()?.isBlank() ?: true
    }

    fun onTextClicked() {
        if (!editing) {
            when (listener?.getPermission()) {
                EditTypeAndPermission.INLINE_EDITABLE -> {
                    setEditing(true)
                    editText.setTextWithCursorAtEnd(currentText)
                    editText.requestFocus()
                    editText.error = null
                }
                EditTypeAndPermission.NON_INLINE -> {
                    listener?.onNonInlineClick()
                }
                EditTypeAndPermission.INLINE_NON_EDITABLE, null -> {
                    // do nothing
                }
            }
        }
    }

    fun setHint(hint: String?) {
        editText.setHintOrDefault(hint)
        textView.setHintOrDefault(hint)
    }

    fun setFilters(filter: Array<InputFilter>) {
        editText.filters = filter
    }

    fun setInputType(inputType: Int) {
        editText.inputType = inputType
    }

    fun setValueWithUnit(text: CharSequence?, unit: String? = null) {
        updateText(text, unit)
    }

    private fun updateText(newValue: CharSequence?, unit: String?) {
        // Skips the update when neither the value nor the unit changed. For example, with a format
        // such as "%s %s", the value "5" and the unit "kg" display as "5 kg". With a null unit the
        // value is shown as it is.
        if (newValue != currentText || unit != this.unit) {
            currentText = newValue
            this.unit = unit
            var value: CharSequence? = newValue
            if (unit != null) {
                value = String.format(valueWithUnitFormat, newValue, unit)
            }
            textView.text = value
        }
    }

    private inner class FocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (view.id == editText.id && hasFocus) {
                KeyboardHelper.postShowKeyboard(view)
            } else {
                commitText()
                KeyboardHelper.hideKeyboard(view)
            }
        }

        private fun commitText() {
            val text = editText.text.toString().trim()
            // The validator sees only the length of the trimmed text. A null result means valid,
            // and with no validator every input is accepted.
            val error = validator?.validate(text.length)
            updateText(text, unit)
            if (error == null) {
                listener?.onTextSubmitted(editText.text.toString())
            } else{
                setEditing(true)
                editText.error = error
            }
        }
    }

    private inner class EditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // The Done key only leaves edit mode. The commit happens through the focus loss that
            // setEditing(false) causes.
            return if (actionId == EditorInfo.IME_ACTION_DONE) {
                setEditing(false)
                true
            } else {
                false
            }
        }
    }
}
