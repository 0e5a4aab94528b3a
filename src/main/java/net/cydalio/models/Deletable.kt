/*
 * Marks models as soft-deletable: isDeleted is true whenever deletedAt is non-null.
 */
package net.cydalio.models

import org.joda.time.DateTime

interface Deletable<ID> : Model<ID> {
  val deletedAt: DateTime?
  val isDeleted: Boolean get() = deletedAt != null
}
