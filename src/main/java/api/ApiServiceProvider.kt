/*
 * Builds one Retrofit instance over a derived OkHttp client and hands out cached implementations
 * of the endpoint interfaces through getService. Each request first passes AuthInterceptor, which
 * adds fixed client headers and, for interface methods marked @Backoff, an Authorization header.
 * Region routing, deleted-item filtering and any debug interceptors then run in that order. A 401
 * response goes to TokenAuthenticator, whose AccessTokenRefresher gets this provider back as its
 * ServiceCreator, so token refresh calls go through this same Retrofit instance. Bodies and
 * responses are converted by the JSON-string converter factories.
 */
package api

import com.squareup.moshi.Moshi
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.TargetBackendResolver
import net.cydalio.db.Database
import net.cydalio.db.daos.DeviceUserDao
import net.cydalio.logger.Lumber
import app.network.AccessTokenRefresher
import app.network.Backoff
import app.network.BearerTokenFormatter
import app.network.DeletedItemFilterInterceptor
import app.network.RegionRoutingInterceptor
import app.network.TokenAuthenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.joda.time.format.DateTimeFormatter
import retrofit2.Invocation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import app.sync2.AuthSession
import sync2.JsonStringConverterFactory
import sync2.MoshiJsonStringConverterFactory
import java.util.concurrent.ConcurrentHashMap

class ApiServiceProvider(
    currentUserManager: SessionUserStore,
    appVersionCode: Int,
    projectRegionManager: TargetBackendResolver,
    deviceUserDao: DeviceUserDao,
    database: Database,
    userAuthorizationManager: AuthSession,
    canUserIgnoreDeletedItems: () -> Boolean,
    isoDateTimeFormatter: DateTimeFormatter,
    moshi: Moshi,
    okHttpClient: OkHttpClient,
    debugInterceptors: List<Interceptor>,
) : ServiceCreator {
    /**
     * Holds one proxy per endpoint interface. It is a concurrent map so that lookups and inserts
     * from several threads need no lock.
     */
    private val serviceCache = ConcurrentHashMap<Class<*>, Any>()
    private val retrofit: Retrofit

    init {
        // newBuilder shares the given client's connection pool and dispatcher, but the
        // interceptors added here apply only to the client built below.
        val apiClient = okHttpClient.newBuilder()

        val moshiConverterFactory = MoshiConverterFactory.create(moshi)

        val moshiJsonStringConverterFactory = MoshiJsonStringConverterFactory(moshiConverterFactory)

        // The refresher receives this provider before retrofit is assigned at the end of init, so
        // it must not call getService while it is being constructed.
        val authInterceptor = TokenAuthenticator(
            userAuthorizationManager,
            currentUserManager,
            AccessTokenRefresher(
                currentUserManager,
                isoDateTimeFormatter,
                this,
                deviceUserDao,
                database,
            ),
        )
        // Application interceptors run in the order they are added, so AuthInterceptor's headers
        // are already on the request when region routing, deleted-item filtering and the debug
        // interceptors see it.
        apiClient
            .addInterceptor(AuthInterceptor(currentUserManager, appVersionCode))
            .addInterceptor(RegionRoutingInterceptor(projectRegionManager))
            .addInterceptor(DeletedItemFilterInterceptor(canUserIgnoreDeletedItems))

        debugInterceptors.forEach {
            apiClient.addInterceptor(it)
        }

        // OkHttp calls the authenticator on a 401 response. It may return a new request to retry,
        // or null to give up.
        apiClient.authenticator(authInterceptor)

        val client = apiClient.build()

        // Retrofit asks converter factories in the order they are added, so
        // JsonStringConverterFactory gets the first chance at each body and response type.
        retrofit = Retrofit.Builder()
            .baseUrl("https://placeholder.example/")
            .client(client)
            .addConverterFactory(JsonStringConverterFactory())
            .addConverterFactory(moshiJsonStringConverterFactory)
            .build()
    }

    /**
     * Returns the cached proxy for clazz, creating it with retrofit.create on first use. Two
     * threads racing on a first call may each build a proxy, but putIfAbsent keeps whichever was
     * stored first and both callers return that one.
     */
    override fun <T : Any> getService(clazz: Class<T>): T {
        val cached = serviceCache[clazz] as T?
        if (cached != null) return cached

        val created: Any = retrofit.create(clazz)
        val existing = serviceCache.putIfAbsent(clazz, created)
        return (existing ?: created) as T
    }

    private class AuthInterceptor(
        private val userManager: SessionUserStore,
        private val appVersionCode: Int,
    ) : Interceptor {

        /**
         * Computed once per interceptor instance, so the per-page header stays fixed for the life
         * of the client.
         */
        private val pageSize = calculatePageSize()

        private fun addAuthHeader(
            builder: Request.Builder,
            currentUserManager: SessionUserStore,
        ) {
            val currentUser = currentUserManager.getLastDeviceUser()
            // With no last device user, or a user whose token is null, a fixed fallback token is
            // formatted instead, so the header is still sent.
            val token = currentUser?.accessToken ?: "dummy-access-token"
            // header() replaces any Authorization value already on the request instead of
            // appending a second one.
            builder.header(
                "Authorization",
                BearerTokenFormatter.format(token),
            )
        }

        private fun hasAuthAnnotation(request: Request): Boolean {
            // Retrofit tags each request it builds with an Invocation naming the interface method.
            // Requests made directly on the client have no tag and so get no Authorization header.
            val invocation = request.tag(Invocation::class.java)
            return invocation?.method()?.getAnnotation(Backoff::class.java) != null
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            // Example: an appVersionCode of 412 gives a Cydalio-Client-Version of 3.412.
            val builder = request.newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Cydalio-Platform", "android")
                .addHeader("Cydalio-Client-Version", "3.${appVersionCode}")
                .addHeader("Cydalio-Per-Page", pageSize.toString())
                .addHeader("Cydalio-Release-Id", "3.15744")

            // A caller-set Cydalio-Version header is kept. The default is added only when it is
            // absent.
            if (request.header("Cydalio-Version") == null) {
                builder.addHeader("Cydalio-Version", "2025-04-07")
            }

            if (hasAuthAnnotation(request)) {
                addAuthHeader(builder, userManager)
            }

            return chain.proceed(builder.build())
        }
    }

    companion object {
        /**
         * Derives the page size from the heap limit in whole megabytes of 10^6 bytes. For example,
         * a max heap of 268,435,456 bytes gives 268, which is logged and then returned.
         */
        fun calculatePageSize(): Int {
            val memoryLimitMb = Runtime.getRuntime().maxMemory() / 1_000_000
            val pageSize = memoryLimitMb.toInt()
            Lumber.log("Page size: $pageSize")
            return pageSize
        }
    }
}
