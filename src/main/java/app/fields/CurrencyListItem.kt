/*
 * Adapts a currency to Listable, exposing its UUID as the list id along with a display name.
 */
package app.fields

import java.util.UUID
import net.cydalio.models.Listable

class CurrencyListItem(
    private val currencyId: UUID,
    override val listDisplayName: String
): Listable<UUID> {

    override val id: UUID
        get() = currencyId

}
