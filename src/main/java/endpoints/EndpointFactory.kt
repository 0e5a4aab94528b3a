package endpoints

import net.cydalio.app.ui.lib.EnvironmentConfig

/**
 * The hosts the app's requests are routed to. By default each regional backend has its own host
 * and sign-in goes to the super target; an environment whose host setting names another host (a
 * staging or local backend) serves all of them from that one host.
 */
object EndpointFactory {
    private const val SUPER_TARGET_BASE_URL = "https://client-api.super.example"

    @Volatile
    private var environmentBaseUrl: String? = null

    /**
     * Routes the requests from now on to [environment]'s host, unless it is the default one, and
     * gives back [appVersionCode], the version the requests report.
     */
    fun create(environment: EnvironmentConfig, appVersionCode: Int): Int {
        environmentBaseUrl = environment.envHost.takeIf { it != EnvironmentConfig.defaultEnvHost }
        return appVersionCode
    }

    /** The base URL of a regional backend whose own is [regionBaseUrl]. */
    fun baseUrl(regionBaseUrl: String): String = environmentBaseUrl ?: regionBaseUrl

    /** The base URL of the super target (sign-in, sign-up, the current user). */
    val superTargetBaseUrl: String get() = environmentBaseUrl ?: SUPER_TARGET_BASE_URL
}
