package app.ixvevan.menu

import net.cydalio.models.MarkupSymbol
import net.cydalio.models.MarkupSymbolCategory

/**
 * One menu section, a category paired with its symbols.
 */
data class MarkupSymbolMenuItem(
    val category: MarkupSymbolCategory,
    val symbols: List<MarkupSymbol>
)
