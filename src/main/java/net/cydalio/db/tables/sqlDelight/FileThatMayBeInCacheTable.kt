/*
 * Stores and reads FileThatMayBeInCache rows through a SQLDelight query object, mapping model
 * fields onto snake_case column parameters. List writes run inside one delegate transaction per
 * call, so a thrown error rolls the whole batch back, while deleteById issues one statement per
 * id. A row is addressed by the pair cacheDirectory and downloadFileUrl, which findById and the
 * deletes send. Reads go through FileThatMayBeInCacheDbModelMapper and return one model or null.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.FilesThatMayBeInCacheQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FileThatMayBeInCacheDbModelMapper
import net.cydalio.models.FileThatMayBeInCache
import org.joda.time.DateTime
import java.util.UUID

class FileThatMayBeInCacheTable(
	private val delegate: FilesThatMayBeInCacheQueries
) : Table<FileThatMayBeInCache, FileThatMayBeInCache.Id> {

	override val tableName: TableName get() = TableName.FILES_THAT_MAY_BE_IN_CACHE
	override fun insert(models: List<FileThatMayBeInCache>) {
		delegate.transaction {
			models.forEach {
				with(it as FileThatMayBeInCache) {
					delegate.insert(
						cache_directory = cacheDirectory,
						download_file_url = downloadFileUrl,
						tiles_package_info = tilesPackageInfo,
						project_id = projectId,
						next_try_after = nextTryAfter,
						number_of_tries_made = numberOfTriesMade
					)
				}
			}
		}
	}

	/**
	 * Mirrors insert field for field but uses the delegate's insertOrIgnore statement; it is not
	 * part of the Table contract, so callers need this concrete type.
	 */
	fun insertOrIgnore(models: List<FileThatMayBeInCache>) {
		delegate.transaction {
			models.forEach {
				delegate.insertOrIgnore(
					cache_directory = it.cacheDirectory,
					download_file_url = it.downloadFileUrl,
					tiles_package_info = it.tilesPackageInfo,
					project_id = it.projectId,
					next_try_after = it.nextTryAfter,
					number_of_tries_made = it.numberOfTriesMade
				)
			}
		}
	}

	override fun update(models: List<FileThatMayBeInCache>) {
		delegate.transaction {
			models.forEach {
				with(it as FileThatMayBeInCache) {
					delegate.update(
						cache_directory = cacheDirectory,
						download_file_url = downloadFileUrl,
						tiles_package_info = tilesPackageInfo,
						project_id = projectId,
						next_try_after = nextTryAfter,
						number_of_tries_made = numberOfTriesMade
					)
				}
			}
		}
	}

	/**
	 * Reduces each model to its id, so only the key pair matters for deletion.
	 */
	override fun delete(models: List<FileThatMayBeInCache>) {
		deleteById(models.map { (it as FileThatMayBeInCache).id })
	}

	override fun deleteById(ids: List<FileThatMayBeInCache.Id>) {
		ids.forEach {
			(it as FileThatMayBeInCache.Id).let { id ->
				delegate.deleteByIds(
					cache_directory = id.cacheDirectory,
					download_file_url = id.downloadFileUrl
				)
			}
		}
	}

	override fun deleteAll() {
		delegate.deleteAll()
	}

	override fun insertOrReplace(models: List<FileThatMayBeInCache>) {
		delegate.transaction {
			models.forEach {
				with(it as FileThatMayBeInCache) {
					delegate.insertOrReplace(
						cache_directory = cacheDirectory,
						download_file_url = downloadFileUrl,
						tiles_package_info = tilesPackageInfo,
						project_id = projectId,
						next_try_after = nextTryAfter,
						number_of_tries_made = numberOfTriesMade
					)
				}
			}
		}
	}

	/**
	 * executeAsOneOrNull gives null when nothing matches and throws if more than one row comes
	 * back, so the key pair is expected to select at most one row.
	 */
	override fun findById(id: FileThatMayBeInCache.Id): FileThatMayBeInCache? {
		return delegate.selectById(
			cache_directory = id.cacheDirectory,
			download_file_url = id.downloadFileUrl
		)
			.executeAsOneOrNull()
			?.let { FileThatMayBeInCacheDbModelMapper.mapToModel(it) }
	}

	fun deleteAllFilesThatMayBeInCacheIn(projectId: UUID) {
		delegate.deleteAllFilesThatMayBeInCacheIn(projectId)
	}

	/**
	 * The project-scoped lookups share this shape: query, at most one row, map or null.
	 */
	fun findNextTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? {
		return delegate.findNextTopFileThatMayBeInCacheIn(projectId)
			.executeAsOneOrNull()
			?.let { FileThatMayBeInCacheDbModelMapper.mapToModel(it) }
	}

	fun findValidTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? {
		// Reads the clock on every call and hands it to the query, so calls made moments apart can
		// return different rows; findNextTopFileThatMayBeInCacheIn passes no time at all.
		return delegate.findValidTopFileThatMayBeInCacheIn(projectId, DateTime.now())
			.executeAsOneOrNull()
			?.let { FileThatMayBeInCacheDbModelMapper.mapToModel(it) }
	}

}
