package net.cydalio.app.lib

import java.util.UUID
import net.cydalio.app.cache.CacheDirectory

/**
 * Starts caching of remote files into a cache directory for a project.
 */
interface FilesCacher {

	/**
	 * The kind of file being cached, passed with each cacheFile request.
	 */
	enum class Priority {
		FULL_FILE,
		THUMB_FILE,
		USER_PROFILE_PIC,
		UNKNOWN
	}

	fun cacheFile(downloadFileUrl: String, cacheDirectory: CacheDirectory, priority: Priority, projectId: UUID)

	fun cacheSheet(
		downloadFileUrl: String,
		cacheDirectory: CacheDirectory,
		projectId: UUID,
		floorplanId: UUID,
		sheetId: UUID,
		sheetVersion: Int
	)

	/**
	 * Sheet tiles come with a grid size; baseTileUrl may be null.
	 */
	fun cacheSheetTiles(
		downloadFileUrl: String,
		cacheDirectory: CacheDirectory,
		projectId: UUID,
		floorplanId: UUID,
		sheetId: UUID,
		sheetVersion: Int,
		baseTileUrl: String?,
		rowCount: Int,
		columnCount: Int
	)

	fun cacheSheetPreview(
		downloadFileUrl: String,
		cacheDirectory: CacheDirectory,
		projectId: UUID,
		floorplanId: UUID,
		sheetId: UUID,
		sheetVersion: Int
	)
}
