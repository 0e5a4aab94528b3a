/*
 * Exposes a form's root view plus two text inputs, each paired with its Material TextInputLayout
 * wrapper.
 */
package net.cydalio.app.ui.lib

import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

interface DualInputFormView {
    val rootView: View
    val primaryLayout: TextInputLayout
    val secondaryLayout: TextInputLayout
    val primaryInput: EditText
    val secondaryInput: EditText

}
