package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.FilesThatMayBeInCacheQueries
import net.cydalio.db.tables.TableInsignia
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FileThatMayBeInCacheDbModelMapper
import net.cydalio.models.FileThatMayBeInCache
import net.cydalio.models.Model
import org.joda.time.DateTime
import java.util.UUID

/**
 * Row access for FileThatMayBeInCache records, keyed by the pair of cache directory and download
 * URL, all backed by the generated FilesThatMayBeInCacheQueries.
 */
class FileThatMayBeInCacheTable(
	private val delegate: FilesThatMayBeInCacheQueries
) : Table {

		fun delete(model: FileThatMayBeInCache) {
			super<Table>.delete(model)
		}

	/**
	 * Casting before the super call routes the generic Model entry point to the typed path; any
	 * other Model type fails here with ClassCastException.
	 */
	override fun delete(model: Model) {
		super<Table>.delete(model as FileThatMayBeInCache)
	}

	fun deleteById(id: FileThatMayBeInCache.Id) {
		super<Table>.deleteById(id)
	}

	/**
	 * The key must be a FileThatMayBeInCache.Id; any other object throws ClassCastException
	 * instead of matching no row.
	 */
	override fun deleteById(o: Any) {
		super<Table>.deleteById(o as FileThatMayBeInCache.Id)
	}

	override fun findById(o: Any): Model? {
		return findById(o as FileThatMayBeInCache.Id)
	}

	fun insert(model: FileThatMayBeInCache) {
		super<Table>.insert(model)
	}

	override fun insert(model: Model) {
		super<Table>.insert(model as FileThatMayBeInCache)
	}

	fun insertOrReplace(model: FileThatMayBeInCache) {
		super<Table>.insertOrReplace(model)
	}

	override fun insertOrReplace(model: Model) {
		super<Table>.insertOrReplace(model as FileThatMayBeInCache)
	}

	fun update(model: FileThatMayBeInCache) {
		super<Table>.update(model)
	}

	override fun update(model: Model) {
		super<Table>.update(model as FileThatMayBeInCache)
	}

	override val tableInsignia: TableInsignia get() = TableInsignia.FILES_THAT_MAY_BE_IN_CACHE
	/**
	 * The whole batch runs in one transaction, so a failed cast or insert part-way leaves none of
	 * the list written.
	 */
	override fun insert(models: List<Model>) {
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

	override fun update(models: List<Model>) {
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

	override fun delete(models: List<Model>) {
		// Each model is reduced to its composite Id, so rows are removed by key alone, whatever
		// the model's other fields hold.
		deleteById(models.map { (it as FileThatMayBeInCache).id })
	}

	override fun deleteById(ids: List<Any>) {
		// The query's downloadFilePath parameter is filled from the Id's downloadFileUrl.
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

	override fun insertOrReplace(models: List<Model>) {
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
	 * executeAsOneOrNull returns null when no row matches and throws when the query yields more
	 * than one row.
	 */
	fun findById(id: FileThatMayBeInCache.Id): FileThatMayBeInCache? {
		return delegate.selectById(
			cache_directory = id.cacheDirectory,
			download_file_url = id.downloadFileUrl
		)
			.executeAsOneOrNull()
			?.let(FileThatMayBeInCacheDbModelMapper::mapToModel)
	}

	fun deleteAllFilesThatMayBeInCacheIn(projectId: UUID) {
		delegate.deleteAllFilesThatMayBeInCacheIn(projectId)
	}

	fun findNextTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? {
		return delegate.findNextTopFileThatMayBeInCacheIn(projectId)
			.executeAsOneOrNull()
			?.let(FileThatMayBeInCacheDbModelMapper::mapToModel)
	}

	/**
	 * The current time is read once per call, so the same row can be valid on one call and not on
	 * a later one.
	 */
	fun findValidTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? {
		return delegate.findValidTopFileThatMayBeInCacheIn(projectId, DateTime.now())
			.executeAsOneOrNull()
			?.let(FileThatMayBeInCacheDbModelMapper::mapToModel)
	}

}
