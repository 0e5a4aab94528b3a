/*
 * Creatable model that also keeps a required, non-null device-side creation time.
 */
package net.cydalio.models

import org.joda.time.DateTime

interface RemoteAndDeviceCreatable<ID> : RemoteCreatable<ID> {
    val deviceCreatedAt: DateTime
}
