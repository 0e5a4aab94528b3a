/*
 * Chooses a worker count from the processor count and network type, capped by a config value.
 */
package app.sync2

import app.config.AppConfigManager

/**
 * Provides the number of parallel threads to use, capped by the app config.
 */
internal class ParallelismPolicy(appConfigManager: AppConfigManager, nwInfo: NetworkInformation) : CountProvider {
    private val appConfigManager: AppConfigManager
    private val networkInfo: NetworkInformation
    private val cpuCount2: Int

    init {
        this.appConfigManager = appConfigManager
        this.networkInfo = nwInfo
        this.cpuCount2 = Runtime.getRuntime().availableProcessors()
    }

    override fun count(): Int {
        val limit = appConfigManager.getIgnoreDeletedItemsValue()
        // Example: with 4 processors, unmetered gives 8 and metered gives 4; a config limit of 6
        // turns these into 6 and 4.
        return Math.min(if (networkInfo.isNetworkMetered()) cpuCount2 else cpuCount2 * 2, limit)
    }

}
