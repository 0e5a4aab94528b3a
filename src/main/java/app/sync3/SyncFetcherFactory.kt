/*
 * Builds list fetchers for project-scoped and region-scoped sync, joining a caller-supplied
 * endpoint and response handler with a shared sync helper. Each helper is created on first request
 * and then reused, so every project fetcher from one factory shares one ProjectSyncFetcher and
 * every region fetcher shares one NonProjectSyncFetcher. The user id is read through a lambda, so
 * it is looked up whenever the helper invokes it rather than fixed when the factory is built.
 */
package app.sync3

import app.sync.fetch.ProjectListFetcher
import app.sync.fetch.RegionalListFetcher
import app.sync4.NonProjectSyncFetcher
import app.sync4.ProjectSyncFetcher
import app.sync4.ProjectSyncInfoProvider
import app.sync4.SyncInfoProvider
import net.cydalio.app.lib.CurrentUserManager
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.NonProjectBasedLastSyncedAt
import org.joda.time.format.DateTimeFormatter
import retrofit2.Call
import java.util.UUID

class SyncFetcherFactory(
    isoDateTimeFormatter: DateTimeFormatter,
    currentUserManager: CurrentUserManager,
    syncInfoProvider: ProjectSyncInfoProvider,
    nonProjectSyncInfoProvider: SyncInfoProvider
) {

    // Sync info fetchers are created on first use
    @Suppress("MemberVisibilityCanBePrivate")
    private val projectSyncInfoLazy = lazy {
        ProjectSyncFetcher(
            syncInfoProvider = syncInfoProvider,
            dateTimeFormatter = isoDateTimeFormatter,
            userIdProvider = { currentUserManager.getDeviceUser().userId }
        )
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
     * helper.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    private val nonProjectSyncInfoLazy = lazy {
        NonProjectSyncFetcher(
            syncInfoProvider = nonProjectSyncInfoProvider,
            dateTimeFormatter = isoDateTimeFormatter,
            userIdProvider = { currentUserManager.getDeviceUser().userId }
        )
    }

    @Suppress("MemberVisibilityCanBePrivate")
    private fun getNonProjectSyncInfo(): NonProjectSyncFetcher {
        return nonProjectSyncInfoLazy.value
    }

    @Suppress("MemberVisibilityCanBePrivate")
    private fun getProjectSyncInfo(): ProjectSyncFetcher {
        return projectSyncInfoLazy.value
    }

    /**
     * The handler is typed `in T`, so a handler written for a supertype of T can be passed here.
     */
    fun <T : Any> createNonProjectFetcher(
        lsaTable: NonProjectBasedLastSyncedAt.Kind,
        fetchEndpoint: (String, TargetBackend, Boolean) -> Call<List<T>>,
        responseHandler: RemoteDataHandler<in T>
    ): RegionalListFetcher<T> {
        return RegionalListFetcher(
            lsaTable = lsaTable,
            apiCallHelper = getNonProjectSyncInfo(),
            fetchEndpoint = fetchEndpoint,
            responseHandler = responseHandler
        )
    }

    /**
     * The return type is inferred as ProjectListFetcher, and the endpoint takes a project UUID
     * first.
     */
    fun <T : Any> createProjectFetcher(
        lsaTable: LastSyncedAt.Table,
        fetchEndpoint: (UUID, String, Boolean) -> Call<List<T>>,
        responseHandler: ProjectRemoteDataHandler<in T>
    ) = ProjectListFetcher(
        lsaTable = lsaTable,
        apiCallHelper = getProjectSyncInfo(),
        fetchEndpoint = fetchEndpoint,
        responseHandler = responseHandler
    )
}
