/*
 * Exposes a form's two text input layouts and their fields, plus one switch for showing the
 * inputs.
 */
package net.cydalio.app.ui.lib

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

interface DualInputFormView2 : CredentialsFormViews {
    val primaryLayout: TextInputLayout
    val secondaryLayout: TextInputLayout
    val primaryInput: EditText
    val secondaryInput: EditText

    fun setInputVisible(isVisible: Boolean)
}
