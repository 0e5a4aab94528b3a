/*
 * Ties the Dao contract to models whose identifier type is ID.
 */
package net.cydalio.db.tables

import net.cydalio.db.daos.Dao
import net.cydalio.models.Model

internal interface Table<M: Model<out ID>, ID>: Dao<M, ID>
