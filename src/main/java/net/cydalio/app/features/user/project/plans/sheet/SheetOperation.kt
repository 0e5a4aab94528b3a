package net.cydalio.app.features.user.project.plans.sheet

import java.util.UUID
import net.cydalio.models.RemoteAndDeviceCreatable

/**
 * Pairs an entity with the kind of change, delete, edit or create, being applied to it.
 */
data class SheetOperation(val entity: RemoteAndDeviceCreatable<UUID>, val type: Type) {

    enum class Type {

        /**
         * When an entity is being deleted
         */
        DELETE,

        /**
         * When an entity's data is being changed
         */
        EDIT,

        /**
         * When a new entity has just created
         */
        CREATE,
    }
}
