/*
 * Abstracts string-resource lookup, plain or with format arguments, behind an interface.
 */
package app.util

import androidx.annotation.StringRes

interface StringResources {
    fun getString(@StringRes resourceId: Int): String
    fun getFormattedString(@StringRes resourceId: Int, vararg args: Any?): String
}
