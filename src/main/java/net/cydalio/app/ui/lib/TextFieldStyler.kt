/*
 * Extension helpers that give EditText fields and the country code picker a matching look and
 * keyboard behaviour. Each input styler first applies the shared single-line, 18sp text style,
 * then sets its own IME action and input type. findInputEntry pulls a field out of an inflated
 * container and stretches it to full width.
 */
package net.cydalio.app.ui.lib

import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import com.hbb20.CountryCodePicker
import app.ui.viewDpToPx
import app.ui.viewSpToPx
import net.cydalio.app.R
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils

/**
 * Utility class to style Views that have EditText in a similar fashion.
 */
object TextFieldStyler {

    /**
     * Replaces any existing layout params with full-width FrameLayout params centred horizontally,
     * sets a 56dp minimum height, and returns the same field so calls can chain.
     */
    fun <T : EditText> T.applyFullWidthLayout(): T = apply {
                            val stretchyParams = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT)
                            minHeight = viewDpToPx(56)
                            stretchyParams.gravity = Gravity.CENTER_HORIZONTAL
                            layoutParams = stretchyParams
                        }

    /**
     * Single line with the standard text size used in the app.
     */
    fun EditText.applySingleLineStyle() {
        maxLines = 1
        // TextView.setTextSize(float) reads the value in sp, so the text scales with the user's
        // font setting.
        textSize = 18f
    }

    fun CountryCodePicker.styleCountryCodePicker() {
        val context = context
        setContentColor(ThemeColors.secondaryColor(context))
        setTextSize(viewSpToPx(16))
        showNameCode(false)
        gravity = Gravity.CENTER
    }

    fun EditText.styleEmailInput() {
        applySingleLineStyle()
        imeOptions = EditorInfo.IME_ACTION_NEXT
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    /**
     * Finds the field by the input_entry id inside the container and applies the full-width layout
     * before returning it.
     */
    fun findInputEntry(containerView: View): EditText {
        return ViewUtils.findViewTyped<EditText>(containerView, R.id.input_entry).apply {
            applyFullWidthLayout()
        }
    }

    fun EditText.styleNameInput() {
        applySingleLineStyle()
        imeOptions = EditorInfo.IME_ACTION_NEXT
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
    }

    fun EditText.styleNextInput() {
        applySingleLineStyle()
        // Uses the Done action rather than Next, so the keyboard offers to finish instead of
        // moving focus.
        imeOptions = EditorInfo.IME_ACTION_DONE
    }
}
