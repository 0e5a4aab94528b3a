/*
 * Holds two Joda DateTime timestamps, updatedAt and deviceUpdatedAt, with data-class equality and
 * copy.
 */
package net.cydalio.db.daos.impl.lib

import org.joda.time.DateTime

data class UpdatedAts(val updatedAt: DateTime, val deviceUpdatedAt: DateTime)
