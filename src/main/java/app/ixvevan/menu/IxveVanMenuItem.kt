package app.ixvevan.menu

import net.cydalio.models.IxveVan
import net.cydalio.models.IxveVanCategory

/**
 * One menu section, a category paired with its symbols.
 */
data class IxveVanMenuItem(
    val category: IxveVanCategory,
    val symbols: List<IxveVan>
)
