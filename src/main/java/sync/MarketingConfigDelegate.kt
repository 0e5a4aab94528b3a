/*
 * Fetches the marketing configuration by suspending on a service that is looked up once, at
 * construction, from the app settings.
 */
package sync

import api.MarketingConfigService
import net.cydalio.models.MarketingConfig

class MarketingConfigDelegate(apiDelegateDeps: AppDependencies) {

    private val marketingConfigApi: MarketingConfigService = apiDelegateDeps.settings.getService(MarketingConfigService::class.java)

    suspend fun fetchMarketingConfig(): MarketingConfig {
        return marketingConfigApi.getMarketingConfig()
    }
}
