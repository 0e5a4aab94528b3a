/*
 * Tracks the one task or form currently being dealt with and notifies every registered listener
 * when a new one starts.
 */
package net.cydalio.app.lib

import java.util.UUID

class DealtEntityTracker {
    var currentEntity: DealtEntity? = null
        private set

    private val listeners = mutableListOf<EntityListener>()

    fun addListener(listener: EntityListener) {
        listeners.add(listener)
    }

    fun startDealingWith(entityBeingDealtWith: DealtEntity) {
        currentEntity = entityBeingDealtWith
        listeners.forEach {
            it.onEntity(entityBeingDealtWith)
        }
    }

    fun stopDealingWith(entityBeingDealtWith: DealtEntity) {
        // Data class equality compares type and id, so stopping a stale entity leaves a newer
        // current one in place; listeners hear nothing on stop.
        if (currentEntity == entityBeingDealtWith)
            currentEntity = null
    }

    sealed class DealtEntity {
        abstract val id: UUID

        data class Task(override val id: UUID) : DealtEntity()
        data class Form(override val id: UUID) : DealtEntity()
    }

    interface EntityListener {
        fun onEntity(entity: DealtEntity)
    }

}
