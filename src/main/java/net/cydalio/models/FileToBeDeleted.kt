/*
 * Records a file in a cache directory, named by file name, with the time the record was created.
 * It is a plain class, so it has no generated copy, and its Id is passed in with a default rather
 * than always derived from the fields.
 */
package net.cydalio.models

import net.cydalio.models.lib.CacheDirectory
import org.joda.time.DateTime

class FileToBeDeleted(
    val cacheDirectory: CacheDirectory,

    val fileName: String,

    val createdAt: DateTime,

    override val id: Id = Id(cacheDirectory, fileName)) : Model<FileToBeDeleted.Id> {

  class Id(
      val cacheDirectory: CacheDirectory,
      val fileName: String) {

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Id) return false

      if (cacheDirectory != other.cacheDirectory) return false
      if (fileName != other.fileName) return false

      return true
    }

    override fun hashCode(): Int {
      var result = cacheDirectory.hashCode()
      result = 31 * result + fileName.hashCode()
      return result
    }

    override fun toString(): String {
      return "Id(cacheDirectory=$cacheDirectory, fileName=$fileName)"
    }

  }

  /**
   * createdAt and id both take part, so two records for one file made at different times are
   * unequal even though their ids match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FileToBeDeleted) return false

    if (cacheDirectory != other.cacheDirectory) return false
    if (fileName != other.fileName) return false
    if (createdAt != other.createdAt) return false
    if (id != other.id) return false

    return true
  }

  override fun hashCode(): Int {
    var result = cacheDirectory.hashCode()
    result = 31 * result + fileName.hashCode()
    result = 31 * result + createdAt.hashCode()
    result = 31 * result + id.hashCode()
    return result
  }

  override fun toString(): String {
    return "FileToBeDeleted(cacheDirectory=$cacheDirectory, fileName=$fileName, createdAt=$createdAt, id=$id)"
  }

}
