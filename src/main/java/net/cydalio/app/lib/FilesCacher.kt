/*
 * Declares the contract for queuing remote files for download into a CacheDirectory: single files
 * tagged with a Priority, and floorplan sheets identified by project, floorplan, sheet and version
 * number.
 */
package net.cydalio.app.lib

import java.util.UUID
import net.cydalio.app.cache.CacheDirectory

interface FilesCacher {

	/**
	 * Category supplied with each queueFile call.
	 */
	enum class Priority {
		FULL_FILE,
		THUMB_FILE,
		USER_PROFILE_PIC,
		UNKNOWN
	}

	fun queueFile(downloadFileUrl: String, cacheDirectory: CacheDirectory, priority: Priority, generator: UUID?)

	fun queueSheet(
		downloadFileUrl: String,
		cacheDirectory: CacheDirectory,
		projectId: UUID,
		floorplanId: UUID,
		sheetId: UUID,
		sheetUpdatedAtVersionNo: Int
	)

	/**
	 * Sheet tiles come with a grid size.
	 */
	fun queueSheetTiles(
		downloadFileUrl: String,
		cacheDirectory: CacheDirectory,
		projectId: UUID,
		floorplanId: UUID,
		sheetId: UUID,
		sheetUpdatedAtVersionNo: Int,
		baseTileUrl: String,
		tilesNumRow: Int,
		tilesNumCol: Int
	)

	/**
	 * Takes exactly the arguments of queueSheet; only its name sets it apart.
	 */
	fun queueSheetPriority(
		downloadFileUrl: String,
		cacheDirectory: CacheDirectory,
		projectId: UUID,
		floorplanId: UUID,
		sheetId: UUID,
		sheetUpdatedAtVersionNo: Int
	)
}
