package net.cydalio.app.lib

import java.util.UUID

/**
 * The entities the user has open on screen. A screen adds its entry when it opens and removes it
 * when it is destroyed; an entry added twice stays until it is removed twice.
 */
class ViewedEntities {

    sealed class Entry {
        data class TaskEntry(val taskId: UUID) : Entry()
    }

    private val counts = HashMap<Entry, Int>()

    @Synchronized
    fun add(entry: Entry) {
        counts[entry] = (counts[entry] ?: 0) + 1
    }

    @Synchronized
    fun remove(entry: Entry) {
        val count = counts[entry] ?: return
        if (count <= 1) counts.remove(entry) else counts[entry] = count - 1
    }
}
