package api

import app.network.Backoff
import net.cydalio.models.MarketingConfig
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The marketing settings the app shows, served by the super target.
 */
interface MarketingConfigService {
    @Backoff
    @GET("/marketing_config")
    suspend fun getMarketingConfig(@Query("target_super") targetSuper: Boolean = true): MarketingConfig
}
