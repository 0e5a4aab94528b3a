/*
 * Declares the views a credentials form must expose: the phone, email and password fields, their
 * input layouts and a country code picker. Only the root view may be null.
 */
package net.cydalio.app.ui.lib

import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker

interface CredentialsFormViews {
    val rootView: View?
    val phoneEditText: EditText
    val emailEditText: EditText
    val passwordEditText: EditText

    val emailLayout: TextInputLayout
    val passwordLayout: TextInputLayout
    val phoneLayout: TextInputLayout

    val countryCodePicker: CountryCodePicker
}
