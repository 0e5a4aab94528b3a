package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Selranex_actions
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAction

/**
 * Builds the submittal actions table adapter, adding a model adapter for the content column and an
 * enum adapter for status.
 */
object SubmittalActionAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        statusColumnAdapter: EnumColumnAdapter<Submittal.Status>,
        contentColumnAdapter: ModelColumnAdapter<SubmittalAction.Content>
    ): Selranex_actions.Adapter {
        // The content adapter sits fifth and the status adapter sixth, so adding or moving columns
        // means updating this list to match the constructor order.
        return Selranex_actions.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            contentColumnAdapter,
            statusColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter
        )
    }
}
