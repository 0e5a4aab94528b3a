/*
 * Builds an Android input-type bitmask for a form field kind by OR-ing together the flag list that
 * InputTypeFlags returns for it.
 */
package net.cydalio.app.ui.lib

import net.cydalio.models.FormDataType

object FormDataTypeFlags {

    fun getCombinedFlags(kind: FormDataType.Kind): Int {
        var flags: List<Int>

        // Every kind must assign flags. A new Kind without a branch leaves flags unassigned and
        // fails to compile.
        when (kind) {
            FormDataType.Kind.CHECKBOX -> {
                // CHECKBOX, DATETIME, DATE and UNKNOWN all use the same all-false capitalized text
                // flags.
                flags = InputTypeFlags.getCapitalizedTextFlags(false, false, false)
            }
            FormDataType.Kind.SMALL_TEXT -> {
                flags = InputTypeFlags.getCapitalizedTextFlags(true, true, true)
            }
            FormDataType.Kind.BIG_TEXT -> {
                flags = InputTypeFlags.getCapitalizedTextFlags(true, true, true)
            }
            FormDataType.Kind.DATETIME -> flags = InputTypeFlags.getCapitalizedTextFlags(false, false, false)
            FormDataType.Kind.LONG -> flags = InputTypeFlags.getNumberFlags(false, true)
            FormDataType.Kind.DECIMAL -> flags = InputTypeFlags.getNumberFlags(true, true)
            FormDataType.Kind.DATE -> flags = InputTypeFlags.getCapitalizedTextFlags(false, false, false)
            FormDataType.Kind.UNKNOWN -> flags = InputTypeFlags.getCapitalizedTextFlags(false, false, false)
        }

        // reduce throws on an empty list, so each helper must return at least one flag. For
        // example, [a, b] gives a or b.
        return flags.reduce { acc, inputTypeFlag -> acc or inputTypeFlag }
    }
}
