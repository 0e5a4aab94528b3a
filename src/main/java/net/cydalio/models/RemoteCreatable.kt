/*
 * Model exposing a creation timestamp, which may be null.
 */
package net.cydalio.models

import org.joda.time.DateTime

interface RemoteCreatable<ID> : Model<ID> {
    val createdAt: DateTime?
}
