/*
 * Lists a FormDataTypeValue under a display name the caller supplies; its id is read from the
 * wrapped value on each access.
 */
package app.fields

import java.util.UUID
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.Listable

class FormDataItem(val formDataTypeValue: FormDataTypeValue,
                           override val listDisplayName: String) : Listable<UUID> {
    override val id: UUID
        get() = formDataTypeValue.id

}
