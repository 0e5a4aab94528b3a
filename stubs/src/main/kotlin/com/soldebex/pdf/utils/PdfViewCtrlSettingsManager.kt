// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.utils.PdfViewCtrlSettingsManager), written
// from the app's calls only: viewer settings kept in the app's shared preferences.
package com.soldebex.pdf.utils

import android.content.Context

object PdfViewCtrlSettingsManager {
    private const val PREFS = "soldebex_pdfviewctrl_settings"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun updateAuthorName(context: Context, authorName: String?) {
        prefs(context).edit().putString("author_name", authorName).apply()
    }

    fun setAnnotListShowAuthor(context: Context, show: Boolean) {
        prefs(context).edit().putBoolean("annot_list_show_author", show).apply()
    }
}
