/*
 * Prefixes a phone entry with the picker's plus-prefixed country code and a space.
 */
package app.util

import com.hbb20.CountryCodePicker

fun CountryCodePicker.joinDialCodeAndPhone(phoneEntry: String): String = listOf<String>(selectedCountryCodeWithPlus, phoneEntry).joinToString(" ")
