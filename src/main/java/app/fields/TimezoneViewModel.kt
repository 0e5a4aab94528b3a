/*
 * A timezone entry for lists, exposing its UUID as the Listable id.
 */
package app.fields

import java.util.UUID
import net.cydalio.models.Listable

data class TimezoneViewModel(val uuid: UUID, val timezoneId: String, override val listDisplayName: String) : Listable<UUID> {
    override val id: UUID
        get() = uuid
}
