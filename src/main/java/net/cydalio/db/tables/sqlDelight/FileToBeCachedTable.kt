/*
 * Stores and reads FileToBeCached rows through a SQLDelight query object, adding priority,
 * cache_immediately and sheet_info columns to the same cacheDirectory plus downloadFileUrl key.
 * Batch writes run in one transaction per call; deletes by id run one statement each. The
 * selection methods pick one of three query variants from a Filter, pass the current time and a
 * row limit, and map results with FileToBeCachedDbModelMapper. Count queries expose per-priority
 * totals and file totals for a cache directory.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.daos.FileToBeCachedDao.Filter
import net.cydalio.db.local.FilesToBeCachedQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FileToBeCachedDbModelMapper
import net.cydalio.models.FileToBeCached
import net.cydalio.models.FileToBeCached.Priority
import net.cydalio.models.lib.CacheDirectory
import org.joda.time.DateTime
import java.util.UUID

/**
 * The delegate is the only state, so instances hold nothing between calls.
 */
class FileToBeCachedTable(
	private val delegate: FilesToBeCachedQueries
) : Table<FileToBeCached, FileToBeCached.Id> {

	override val tableName: TableName get() = TableName.FILES_TO_BE_CACHED

	/**
	 * An empty list still opens a transaction but writes nothing.
	 */
	override fun insert(models: List<FileToBeCached>) {
		delegate.transaction {
			models.forEach {
				with(it as FileToBeCached) {
					delegate.insert(
						cache_directory = cacheDirectory,
						download_file_url = downloadFileUrl,
						sheet_info = sheetInfo,
						project_id = projectId,
						priority = priority,
						cache_immediately = cacheImmediately,
						next_try_after = nextTryAfter,
						number_of_tries_made = numberOfTriesMade
					)
				}
			}
		}
	}

	override fun update(models: List<FileToBeCached>) {
		delegate.transaction {
			models.forEach {
				with(it as FileToBeCached) {
					delegate.update(
						cache_directory = cacheDirectory,
						download_file_url = downloadFileUrl,
						sheet_info = sheetInfo,
						project_id = projectId,
						priority = priority,
						cache_immediately = cacheImmediately,
						next_try_after = nextTryAfter,
						number_of_tries_made = numberOfTriesMade
					)
				}
			}
		}
	}

	override fun delete(models: List<FileToBeCached>) {
		deleteById(models.map { (it as FileToBeCached).id })
	}

	override fun deleteById(ids: List<FileToBeCached.Id>) {
		ids.forEach {
			(it as FileToBeCached.Id).let { id ->
				delegate.deleteById(
					cache_directory = id.cacheDirectory,
					download_file_url = id.downloadFileUrl
				)
			}
		}
	}

	override fun deleteAll() {
		delegate.deleteAll()
	}

	override fun insertOrReplace(models: List<FileToBeCached>) {
		delegate.transaction {
			models.forEach {
				with(it as FileToBeCached) {
					delegate.insertOrReplace(
						cache_directory = cacheDirectory,
						download_file_url = downloadFileUrl,
						sheet_info = sheetInfo,
						project_id = projectId,
						priority = priority,
						cache_immediately = cacheImmediately,
						next_try_after = nextTryAfter,
						number_of_tries_made = numberOfTriesMade
					)
				}
			}
		}
	}

	override fun findById(id: FileToBeCached.Id): FileToBeCached? {
		return delegate.selectById(
			cache_directory = id.cacheDirectory,
			download_file_url = id.downloadFileUrl
		)
			.executeAsOneOrNull()
			?.let { FileToBeCachedDbModelMapper.mapToModel(it) }
	}

	fun deleteAllRecordsFor(projectId: UUID) {
		delegate.deleteByProjectId(projectId)
	}

	/**
	 * executeAsOne expects exactly one row and throws otherwise, so the query must always return a
	 * single boolean.
	 */
	fun hasPendingFilesToBeCached(projectId: UUID): Boolean = delegate.hasPendingFilesToBeCached(projectId).executeAsOne()

	/**
	 * The when is an expression over Filter with no else branch, so every Filter value must have a
	 * branch; a new value will not compile until one is added here and in findTopFilesToBeCached.
	 */
	fun findTopFileToBeCached(filter: Filter): FileToBeCached? {
		return when(filter) {
			// Passes 1 in the slot that findTopFilesToBeCached fills with its limit, so the query
			// returns at most one row and executeAsOneOrNull does not see several.
			Filter.NONE -> delegate.findTopFilesToBeCachedNoFilter(DateTime.now(), 1)
			Filter.EXCLUDE_TEMP_DIRECTORY -> delegate.findTopFilesToBeCachedExcludeTemp(DateTime.now(), CacheDirectory.TEMP, 1)
			// The four Priority values are sent as their value fields, which the query receives as
			// plain parameters.
			Filter.CACHE_ONLY_PLAN_TEXT_BIM_THUMBS_PLAN_THUMBS_AND_LOW_RES -> delegate.findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes(DateTime.now(), Priority.PLAN_TEXT_CONTENT.value, Priority.SHEET_THUMB_FILE.value, Priority.SHEET_FULL_FILE.value, Priority.BIM_THUMB_FILE.value, 1)
		}.executeAsOneOrNull()
			?.let { FileToBeCachedDbModelMapper.mapToModel(it) }
	}

	fun findTopFilesToBeCached(filter: Filter, noOfFiles: Int): List<FileToBeCached> {
		// SQLDelight takes integer parameters as Long, so the Int count is widened here; for
		// example 5 becomes 5L.
		val limit = noOfFiles.toLong()
		return when(filter) {
			Filter.NONE -> delegate.findTopFilesToBeCachedNoFilter(DateTime.now(), limit)
			Filter.EXCLUDE_TEMP_DIRECTORY -> delegate.findTopFilesToBeCachedExcludeTemp(DateTime.now(), CacheDirectory.TEMP, limit)
			Filter.CACHE_ONLY_PLAN_TEXT_BIM_THUMBS_PLAN_THUMBS_AND_LOW_RES -> delegate.findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes(DateTime.now(), Priority.PLAN_TEXT_CONTENT.value, Priority.SHEET_THUMB_FILE.value, Priority.SHEET_FULL_FILE.value, Priority.BIM_THUMB_FILE.value, limit)
		}.executeAsList().map { FileToBeCachedDbModelMapper.mapToModel(it) }
	}

	/**
	 * Turns each row into a pair of priority and count, in the order the query returns them.
	 */
	fun findPriorityCountForCache(cacheDirectory: CacheDirectory): List<Pair<Int, Long>> =
		delegate.findPriorityCountForCache(cacheDirectory).executeAsList().map { it.priority to it.count }

	fun findCountOfFilesInCache(cacheDirectory: CacheDirectory): Long =
		delegate.findCountOfFilesInCache(cacheDirectory).executeAsOneOrNull() ?: 0L

}
