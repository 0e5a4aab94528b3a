/*
 * Creates the Template_check_items column adapter bundle, reusing one UUID adapter and one
 * date-time adapter across its columns.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Template_check_items

object TemplateCheckItemAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Template_check_items.Adapter {
        // Positional arguments, three UUID adapters and then five date-time adapters, must follow
        // the constructor's own parameter order.
        return Template_check_items.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter
        )
    }
}
