/*
 * Keeps a record's updatedAt and deviceUpdatedAt times together.
 */
package net.cydalio.db.daos.lib

import org.joda.time.DateTime

data class UpdatedAts(val updatedAt: DateTime, val deviceUpdatedAt: DateTime)
