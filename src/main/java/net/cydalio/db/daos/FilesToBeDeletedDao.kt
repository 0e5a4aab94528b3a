package net.cydalio.db.daos

import net.cydalio.models.FileToBeDeleted
import org.joda.time.DateTime

/** DAO of FilesToBeDeleted; FileToBeDeletedDaoImpl implements it. */
interface FilesToBeDeletedDao : Dao<FileToBeDeleted, FileToBeDeleted.Id> {
    fun findAllBy(createdAt: DateTime): List<FileToBeDeleted>
}
