/*
 * Builds the Statuses table adapter from four caller-supplied column adapters. The UUID adapter
 * fills two slots and the date-time adapter fills five, and there is one enum adapter each for
 * Status.Kind and ProjectUserRole.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Statuses
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole

object StatusAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        statusKindAdapter: EnumColumnAdapter<Status.Kind>,
        requiredRoleAdapter: EnumColumnAdapter<ProjectUserRole>
    ): Statuses.Adapter {
        // The two enum adapters come last, with kind before required role. The arguments are
        // positional, so any change to the constructor's parameter order must be copied here.
        return Statuses.Adapter(
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            uuidColumnAdapter,
            statusKindAdapter,
            requiredRoleAdapter
        )
    }
}
