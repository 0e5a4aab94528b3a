/*
 * Adapts a Falkon DAO to the app's Dao interface. Subclasses supply falkonDao, and the list
 * operations pass straight through to Falkon's extension functions on it. findById is the only
 * call that handles an error itself.
 */
package net.cydalio.db.daos.impl

import com.landerel.falkon.dao.delete
import com.landerel.falkon.dao.deleteById
import com.landerel.falkon.dao.findById
import com.landerel.falkon.dao.insert
import com.landerel.falkon.dao.insertOrReplace
import com.landerel.falkon.dao.update
import com.landerel.falkon.mapper.exceptions.ConversionException

import net.cydalio.db.daos.Dao
import net.cydalio.logger.Lumber
import net.cydalio.models.Model

internal abstract class BaseDaoImpl<T : Model<ID>, ID> : Dao<T, ID> {

    /**
     * Every operation below runs against this DAO, so each subclass decides which table they
     * touch.
     */
    protected abstract val falkonDao: com.landerel.falkon.dao.Dao<T, ID>

    final override fun insert(models: List<T>) = falkonDao.insert(models)
    final override fun update(models: List<T>) = falkonDao.update(models)
    final override fun delete(models: List<T>) = falkonDao.delete(models)
    final override fun deleteById(ids: List<ID>) = falkonDao.deleteById(ids)

    final override fun deleteAll() {
        // The delete builder has no where clause, so every row of the table is removed.
        falkonDao.deleteBuilder().delete()
    }

    final override fun insertOrReplace(models: List<T>) {
        falkonDao.insertOrReplace(models)
    }

    final override fun findById(id: ID): T? {
        return try {
            falkonDao.findById(id)
        } catch (e: ConversionException) {
            Lumber.logger.error(e)
            null
        }
    }
}
