/*
 * Downloads a plan-text JSON file through FileDownloader and parses it as a list of PlanTextEntry.
 * The entries are stored tagged with the given project and sheet ids, and the cached file is then
 * deleted.
 */
package net.cydalio.app.networking

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.models.lib.PlanTextEntry
import okhttp3.OkHttpClient
import okio.buffer
import okio.source
import java.util.UUID

class PlanTextDownloader : FileDownloader() {
    fun downloadPlanText(
        urlString: String,
        projectId: UUID,
        sheetId: UUID,
        cacheFileName: String,
        httpClient: OkHttpClient,
        twoLevelCache: TwoLevelCache,
        cacheDirectory: CacheDirectory,
        planTextDao: PlanTextDao,
        moshi: Moshi,
        progressListenerForwarder: DownloadProgressForwarder? = null
    ) {
        // Exceptions from downloadFile propagate, so parsing, insertion and the delete below are
        // skipped.
        downloadFile(
            urlString = urlString,
            cacheFileName = cacheFileName,
            httpClient = httpClient,
            twoLevelCache = twoLevelCache,
            cacheDirectory = cacheDirectory,
            progressListenerForwarder = progressListenerForwarder
        )
        // If the file can't be opened or the JSON parses to null, nothing is inserted, but the
        // delete below still runs.
        twoLevelCache
            .openStream(fileName = cacheFileName, directory = cacheDirectory)
            ?.use {
                // The parameterized type lets Moshi parse a generic List<PlanTextEntry>, which a
                // plain class token can't express.
                val adapter = moshi.adapter<List<PlanTextEntry>>(
                    Types.newParameterizedType(List::class.java, PlanTextEntry::class.java)
                )
                adapter
                    .fromJson(it.source().buffer())
            }
            ?.let { list ->
                planTextDao.insert(list.map { entry -> entry.toPlanText(projectId = projectId, sheetId = sheetId) })
            }
        twoLevelCache
            .delete(fileName = cacheFileName, directory = cacheDirectory)
    }
}
