package api

import app.network.Backoff
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.MarkupSymbolCategorySymbol
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Read-only sync of which markup symbols each category holds. They belong to no project, so each region's backend is asked by name.
 */
interface MarkupSymbolCategorySymbolService {
    @Backoff
    @GET("/markup_symbol_category_symbols")
    fun getMarkupSymbolCategorySymbols(
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("target_backend") targetBackend: TargetBackend,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<MarkupSymbolCategorySymbol>>
}
