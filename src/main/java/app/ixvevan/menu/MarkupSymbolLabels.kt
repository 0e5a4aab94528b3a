package app.ixvevan.menu

import android.content.Context
import android.util.ArrayMap
import net.cydalio.app.R

/**
 * Helper to hold static translation data for markup symbols.
 */
object MarkupSymbolLabels {

    /** Maps lowercase category name to string resource id. */
    private val resourceIdsByName : ArrayMap<String, Int> =
        ArrayMap<String, Int>().apply {
            // Keys must be lowercase because lookups lowercase the incoming name; a mixed-case key
            // here would never match.
            put("recently used", R.string.fw_markup_symbol_recently_used)
            put("audiovisual", R.string.fw_markup_symbol_audiovisual_category)
            put("electrical", R.string.fw_markup_symbol_electrical_category)
            // The key includes the flag emoji and parenthesised country, so the category name must
            // match this exact text after lowercasing.
            put("electrical 🇩🇪 (germany)", R.string.fw_markup_symbol_electrical_category_germany)
            put("fire suppression", R.string.fw_markup_symbol_fire_suppresion_category)
            put("geometric symbols", R.string.fw_markup_symbol_geometric_symbols_category)
            put("security", R.string.fw_markup_symbol_security_category)
            put("mechanical", R.string.fw_markup_symbol_mechanical_category)
            put("plumbing", R.string.fw_markup_symbol_plumbing_category)
        }

    /**
     * Returns the translated category name for the given name, or the name itself if there is none.
     */
    fun localizedCategoryName(context: Context, categoryName: String) : String {
        // Matching ignores case only; extra spaces or other spelling differences fall through to
        // the untranslated name.
        val resourceId = resourceIdsByName[categoryName.lowercase()]
        // Unknown names are returned unchanged rather than failing, so new server categories still
        // display.
        return resourceId?.let { context.getString(it) } ?: categoryName
    }
}
