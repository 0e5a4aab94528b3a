/*
 * Describes a file to download into a local cache directory: the download URL, optional sheet and
 * project context, an Int priority code and retry state (the earliest next attempt and the count
 * of tries made). Its Id uses only cacheDirectory and downloadFileUrl, so entries that differ only
 * in priority or retry state share an Id, while equals compares every constructor field. The
 * priority code is checked against the Priority enum on each construction; an unknown code is only
 * logged, never rejected.
 */
package net.cydalio.models

import java.util.UUID
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.CacheDirectory
import net.cydalio.models.lib.TilesPackageInfo
import org.joda.time.DateTime

data class FileToBeCached(
    val cacheDirectory: CacheDirectory,

    val downloadFileUrl: String,

    val sheetInfo: SheetInfo?,

    val projectId: UUID?,

    val priority: Int,

    val cacheImmediately: Boolean,

    val nextTryAfter: DateTime,

    val numberOfTriesMade: Int) : Model<FileToBeCached.Id> {
  /**
   * Declared in the body, not the constructor, so it is left out of copy and componentN, and it is
   * recomputed from cacheDirectory and downloadFileUrl each time copy builds a new instance.
   */
  override val id: Id = Id(cacheDirectory, downloadFileUrl)

  init {
    // Runs on every construction, copy included; a code such as 9 writes a log line but the object
    // is still created.
    logIfPriorityIsInvalid(priority)
  }

  companion object {
    private fun logIfPriorityIsInvalid(priority: Int) {
      // Collects the enum codes on each call, so 0 to 8 and 101 (UNKNOWN) pass and any other Int,
      // such as -1 or 9, is logged.
      if (!Priority.values().map { it.value }.contains(priority)) {
        Lumber.logger.i("Priority of file to be cached is invalid: " + priority)
      }
    }
  }

  /**
   * Key naming the cached file by directory and URL; the same URL in two directories gives two
   * distinct keys.
   */
  class Id(
      val cacheDirectory: CacheDirectory,

      val downloadFileUrl: String) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Id) return false

      if (cacheDirectory != other.cacheDirectory) return false
      if (downloadFileUrl != other.downloadFileUrl) return false

      return true
    }

    override fun hashCode(): Int {
      var result = cacheDirectory.hashCode()
      result = 31 * result + downloadFileUrl.hashCode()
      return result
    }

    override fun toString(): String {
      return "Id(cacheDirectory=$cacheDirectory, downloadFileUrl=$downloadFileUrl)"
    }
  }

  /**
   * Sheet context for a download; every field takes part in equality and the hash.
   */
  class SheetInfo(
      val sheetId: UUID,

      val floorplanId: UUID,

      val sheetVersion: Int,

      val isTextContent: Boolean?,

      val isThumb: Boolean,

      val tilesPackageInfo: TilesPackageInfo?) {

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is SheetInfo) return false

      if (sheetId != other.sheetId) return false
      if (floorplanId != other.floorplanId) return false
      if (sheetVersion != other.sheetVersion) return false
      if (isTextContent != other.isTextContent) return false
      if (isThumb != other.isThumb) return false
      if (tilesPackageInfo != other.tilesPackageInfo) return false

      return true
    }

    override fun hashCode(): Int {
      var result = sheetId.hashCode()
      result = 31 * result + floorplanId.hashCode()
      result = 31 * result + sheetVersion.hashCode()
      // A null isTextContent or tilesPackageInfo adds 0, so null and a value whose hash is 0 hash
      // alike but still compare unequal.
      result = 31 * result + (isTextContent?.hashCode() ?: 0)
      result = 31 * result + isThumb.hashCode()
      result = 31 * result + (tilesPackageInfo?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "SheetInfo(sheetId=$sheetId, floorplanId=$floorplanId, sheetVersion=$sheetVersion, isTextContent=$isTextContent, isThumb=$isThumb, tilesPackageInfo=$tilesPackageInfo)"
    }
  }

  /**
   * Maps each category to the Int held in priority; codes run 0 to 8, and UNKNOWN sits apart at
   * 101.
   */
  enum class Priority(val value: Int) {
    USER_PROFILE_PIC(0),
    SHEET_THUMB_FILE(1),
    SHEET_FULL_FILE(2),
    BIM_THUMB_FILE(3),
    SHEET_TILES(4),
    OTHER_THUMB_FILE(5),
    OTHER_FULL_FILE(6),
    BIM_FULL_FILE(7),
    PLAN_TEXT_CONTENT(8),
    UNKNOWN(101)
  }

  /**
   * Compares all eight constructor fields; id needs no check of its own because it follows from
   * cacheDirectory and downloadFileUrl. Two entries for one file whose numberOfTriesMade are 1 and
   * 2 share an Id yet are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FileToBeCached) return false

    if (cacheDirectory != other.cacheDirectory) return false
    if (downloadFileUrl != other.downloadFileUrl) return false
    if (sheetInfo != other.sheetInfo) return false
    if (projectId != other.projectId) return false
    if (priority != other.priority) return false
    if (cacheImmediately != other.cacheImmediately) return false
    if (nextTryAfter != other.nextTryAfter) return false
    if (numberOfTriesMade != other.numberOfTriesMade) return false

    return true
  }

  override fun hashCode(): Int {
    var result = cacheDirectory.hashCode()
    result = 31 * result + downloadFileUrl.hashCode()
    result = 31 * result + (sheetInfo?.hashCode() ?: 0)
    result = 31 * result + (projectId?.hashCode() ?: 0)
    result = 31 * result + priority.hashCode()
    result = 31 * result + cacheImmediately.hashCode()
    result = 31 * result + nextTryAfter.hashCode()
    result = 31 * result + numberOfTriesMade.hashCode()
    return result
  }

  override fun toString(): String {
    return "FileToBeCached(cacheDirectory=$cacheDirectory, downloadFileUrl=$downloadFileUrl, sheetInfo=$sheetInfo, projectId=$projectId, priority=$priority, cacheImmediately=$cacheImmediately, nextTryAfter=$nextTryAfter, numberOfTriesMade=$numberOfTriesMade)"
  }

}
