/*
 * A named, coloured project attribute that is either a label or a priority and carries an optional
 * deletion time.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

@AvailableOnProjectMappings
data class ProjectAttribute(
        override val id: UUID,
        val name: String,
        val color: String,
        val kind: Kind,
        override val deletedAt: DateTime?
) : Model<UUID>, Deletable<UUID> {
    enum class Kind {
        Label,
        Priority
    }
}
