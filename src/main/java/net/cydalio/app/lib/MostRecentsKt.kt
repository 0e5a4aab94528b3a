/*
 * Two extension functions fold the remote and device update times of every entry into a
 * MostRecents. They start from the caller's current values, so the result is never earlier than
 * those. One walks all values of a Guava Multimap across every key, and the other walks a Map's
 * values.
 */
package net.cydalio.app.lib

import com.google.common.collect.Multimap

import net.cydalio.models.RemoteAndDeviceUpdatable

import org.joda.time.DateTime

/**
 * Collects most recent remote and device timestamps from a multimap of entries.
 */
fun <K, V : RemoteAndDeviceUpdatable<*>> Multimap<K, V>.collectMostRecents(currentMostRecentUpdatedAt: DateTime, currentMostRecentDeviceUpdatedAt: DateTime): MostRecents {
    var mostRecentUpdatedAt = currentMostRecentUpdatedAt
    var mostRecentDeviceUpdatedAt = currentMostRecentDeviceUpdatedAt

    values().forEach {
        val updatedAt = it.updatedAt
        // Entries with no remote updatedAt are skipped, and isAfter is strict, so a tie keeps the
        // current value.
        if (updatedAt != null && updatedAt.isAfter(mostRecentUpdatedAt)) {
            mostRecentUpdatedAt = updatedAt
        }
        // The < operator uses DateTime's compareTo. With a current value of 10:00 and entries at
        // 9:00 and 11:00 the result is 11:00, and an empty collection returns the inputs
        // unchanged.
        if (mostRecentDeviceUpdatedAt < it.deviceUpdatedAt) {
            mostRecentDeviceUpdatedAt = it.deviceUpdatedAt
        }
    }

    return MostRecents(mostRecentUpdatedAt, mostRecentDeviceUpdatedAt)
}

/**
 * Collects most recent remote and device timestamps from a map of entries.
 */
fun <K, V : RemoteAndDeviceUpdatable<*>> Map<K, V>.collectMostRecentsFromMap(currentMostRecentUpdatedAt: DateTime, currentMostRecentDeviceUpdatedAt: DateTime): MostRecents {
    var mostRecentUpdatedAt = currentMostRecentUpdatedAt
    var mostRecentDeviceUpdatedAt = currentMostRecentDeviceUpdatedAt

    values.forEach {
        val updatedAt = it.updatedAt
        if (updatedAt != null && updatedAt.isAfter(mostRecentUpdatedAt)) {
            mostRecentUpdatedAt = updatedAt
        }
        if (mostRecentDeviceUpdatedAt < it.deviceUpdatedAt) {
            mostRecentDeviceUpdatedAt = it.deviceUpdatedAt
        }
    }

    return MostRecents(mostRecentUpdatedAt, mostRecentDeviceUpdatedAt)
}
