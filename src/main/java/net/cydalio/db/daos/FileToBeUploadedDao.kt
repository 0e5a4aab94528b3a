package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.FileToBeUploaded

/** DAO of FileToBeUploaded; SqlDelightFileToBeUploadedDaoImpl implements it. */
interface FileToBeUploadedDao : Dao<FileToBeUploaded, UUID> {
    fun findAll(): List<FileToBeUploaded>
}
