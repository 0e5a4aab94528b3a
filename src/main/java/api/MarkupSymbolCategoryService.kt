package api

import app.network.Backoff
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.MarkupSymbolCategory
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Read-only sync of the markup symbol categories. They belong to no project, so each region's backend is asked by name.
 */
interface MarkupSymbolCategoryService {
    @Backoff
    @GET("/markup_symbol_categories")
    fun getMarkupSymbolCategories(
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("target_backend") targetBackend: TargetBackend,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<MarkupSymbolCategory>>
}
