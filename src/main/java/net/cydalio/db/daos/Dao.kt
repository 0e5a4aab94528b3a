/*
 * Defines the generic data-access contract for models whose id has type ID: batch insert, update,
 * insert-or-replace, delete and delete-by-id, plus lookup by id and a delete of everything. The
 * single-item overloads wrap their argument in a one-element list and forward to the batch form,
 * so implementations only supply the list versions.
 */
package net.cydalio.db.daos

import java.util.Collections
import net.cydalio.db.tables.TableName
import net.cydalio.models.Model

interface Dao<T : Model<out ID>, ID> {
    val tableName: TableName

    fun insert(models: List<T>)

    fun update(models: List<T>)

    fun insertOrReplace(models: List<T>)

    fun delete(models: List<T>)

    fun findById(id: ID): T?

    fun deleteById(ids: List<ID>)

    fun deleteAll()


    /**
     * Collections.singletonList returns an immutable list, so a batch implementation that tries to
     * modify a list received through a single-item overload will throw.
     */
    private fun <E> toList(o: E) = Collections.singletonList(o)

    fun insert(model: T) = insert(toList(model))

    fun update(model: T) = update(toList(model))

    fun insertOrReplace(model: T) = insertOrReplace(toList(model))

    fun delete(model: T) = delete(toList(model))

    fun deleteById(id: ID) = deleteById(toList(id))
}
