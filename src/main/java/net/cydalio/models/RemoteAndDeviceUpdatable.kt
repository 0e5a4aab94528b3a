/*
 * Updatable model that also keeps a required, non-null device-side update time.
 */
package net.cydalio.models

import org.joda.time.DateTime

interface RemoteAndDeviceUpdatable<ID> : RemoteUpdatable<ID> {
    val deviceUpdatedAt: DateTime
}
