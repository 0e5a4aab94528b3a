/*
 * Declares a single operation that saves a new cached file against a spec, identified by specId.
 * It takes a curator, cache and DAOs and signals only completion through Single<Unit>.
 */
package forms

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.SpecSectionDao
import rx.Single
import java.util.UUID

interface SpecFileUploader
{
    // The new file is located by both its cache file name and its CacheDirectory.
    fun saveSpecFile(
        specId: UUID,

        cacheFileNameForNewFile: String,
        cacheDirectoryForNewFile: CacheDirectory,

        userId: Long,
        targetBackend: TargetBackend,

        curator: UiChangeAgent,
        twoLevelCache: TwoLevelCache,
        specSectionDao: SpecSectionDao,
        projectUserDao: ProjectUserDao
    ): Single<Unit>
}
