/*
 * Rewrites each outgoing request's scheme, host and port to the backend it belongs to and removes
 * the routing query parameters. intercept decides in a fixed order. If target_super is true, the
 * request goes to the super target. Otherwise a target_backend parameter names the backend, and
 * failing that the backend is found from the project ID that follows a projects or qr path
 * segment. Unless ignore_prefix is true, the backend's URL prefix is placed in front of the
 * original path. A request matching none of these fails with an IOException and is not sent.
 */
package app.network

import endpoints.EndpointFactory
import java.io.IOException
import java.util.UUID
import net.cydalio.app.exceptions.DataConversionException
import net.cydalio.app.lib.TargetBackendResolver
import net.cydalio.app.models.lib.TargetBackend
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import text.UuidParser

/**
 * Routes requests to the correct backend based on the query params or the project ID in the path.
 */
class RegionRoutingInterceptor(
    private val projectRegionManager: TargetBackendResolver
) : Interceptor {

    private fun rewriteForBackend(
        targetBackend: TargetBackend,
        originalUrl: HttpUrl,
        ignorePrefix: Boolean
    ): HttpUrl {
        // Only the scheme, host and port come from this base URL. The path prefix comes separately
        // from urlPrefix.
        val targetBase = EndpointFactory.baseUrl(targetBackend.baseUrl).toHttpUrl()
        val prefix = targetBackend.urlPrefix

        return originalUrl.newBuilder()
            .scheme(targetBase.scheme)
            .host(targetBase.host)
            .port(targetBase.port)
            .applyPathPrefix(originalUrl.pathSegments, prefix, ignorePrefix)
            .removeAllQueryParameters("target_super")
            .removeAllQueryParameters("target_backend")
            .removeAllQueryParameters("ignore_prefix")
            .build()
    }

    private fun rewriteForSuperTarget(
        originalUrl: HttpUrl,
        ignorePrefix: Boolean
    ): HttpUrl {
        // Unlike rewriteForBackend, no backend prefix is added here.
        val targetBase = EndpointFactory.superTargetBaseUrl.toHttpUrl()
        return originalUrl.newBuilder()
            .scheme(targetBase.scheme)
            .host(targetBase.host)
            .port(targetBase.port)
            .applyPathPrefix(originalUrl.pathSegments, "", ignorePrefix)
            .removeAllQueryParameters("target_super")
            .removeAllQueryParameters("ignore_prefix")
            .build()
    }

    private fun resolveBackendFromPath(pathSegments: List<String>): TargetBackend? {
        // A projects segment takes precedence over qr. For example, /qr/projects/abc reads the ID
        // from "abc", the segment after projects.
        val startIndex = pathSegments.indexOf("projects")
            .takeIf { it != -1 }
            ?: pathSegments.indexOf("qr")
                .takeIf { it != -1 }
            ?: return null

        val projectId = startIndex + 1
        // Fails with an IOException when the matched segment is last or is not a valid project ID.
        val projectIdUuid = try {
            parseProjectId(pathSegments[projectId])
        } catch (e: IndexOutOfBoundsException) {
            throw IOException("Missing project ID in path.", e)
        } catch (e: DataConversionException) {
            throw IOException(e.message, e)
        }
        // When the resolver returns null, intercept reaches its final IOException.
        return projectRegionManager.findTargetBackend(projectIdUuid)
    }

    private fun parseProjectId(projectIdString: String): UUID {
        return try {
            UuidParser.parse(projectIdString)
        } catch (e: Exception) {
            // Wraps any parse failure so resolveBackendFromPath can turn it into an IOException.
            throw DataConversionException("Invalid project ID: $projectIdString", e)
        }
    }

    private fun HttpUrl.Builder.applyPathPrefix(
        segments: List<String>,
        urlPrefix: String,
        ignorePrefix: Boolean
    ): HttpUrl.Builder {
        if (ignorePrefix) return this

        // Clears every existing segment, then rebuilds the path as prefix segments followed by the
        // original ones. For example, prefix "api/v2" with path /projects/x becomes
        // /api/v2/projects/x.
        repeat(segments.size) { removePathSegment(0) }
        urlPrefix.split("/").forEach { addPathSegment(it) }
        segments.forEach { addPathSegment(it) }
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url

        // A missing parameter, or any value other than "true" in any case, counts as false.
        val ignorePrefix = originalUrl.queryParameter("ignore_prefix")
            ?.toBoolean()
            ?: false

        // If the request is marked for the super target, prioritize it.
        if (originalUrl.queryParameter("target_super")?.toBoolean() == true) {
            val newUrl = rewriteForSuperTarget(originalRequest.url, ignorePrefix)

            return chain.proceed(originalRequest.newBuilder().url(newUrl).build())
        }

        // Use explicit region if specified
        originalUrl.queryParameter("target_backend")?.let { regionParam ->
            val backend = TargetBackend.valueOf(regionParam)
            // An explicit UNKNOWN fails right away and does not fall back to path-based routing.
            if (backend == TargetBackend.UNKNOWN) {
                throw IOException("Unknown target region. Not sure where to route request.")
            }
            val newUrl = rewriteForBackend(backend, originalRequest.url, ignorePrefix)

            return chain.proceed(originalRequest.newBuilder().url(newUrl).build())
        }

        // Try to infer region from path
        resolveBackendFromPath(originalRequest.url.pathSegments)?.let { backend ->
            val newUrl = rewriteForBackend(backend, originalRequest.url, ignorePrefix)
            return chain.proceed(originalRequest.newBuilder().url(newUrl).build())
        }

        throw IOException("Unknown target region. Not sure where to route request.")
    }
}
