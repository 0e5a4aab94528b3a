/*
 * Binds the Dao contract to Model types keyed by ID, adding no members.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.daos.Dao
import net.cydalio.models.Model

interface Table<M : Model<out ID>, ID : Any> : Dao<M, ID>
