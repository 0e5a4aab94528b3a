/*
 * Model exposing an update timestamp, which may be null.
 */
package net.cydalio.models

import org.joda.time.DateTime

interface RemoteUpdatable<ID> : Model<ID> {
    val updatedAt: DateTime?
}
