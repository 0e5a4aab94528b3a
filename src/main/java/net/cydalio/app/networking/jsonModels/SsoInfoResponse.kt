/*
 * Models the two possible outcomes of a single sign-on (SSO) lookup.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

sealed class SsoInfoResponse {
    /**
     * A Success can still hold a null ssoInfo, so callers must check it before use.
     */
    data class Success(@Json(name = "sso_info") val ssoInfo: SsoInfo?) : SsoInfoResponse() {
        data class SsoInfo(
            @Json(name = "client_id") val clientId: String,
            @Json(name = "scope") val scope: String,
            @Json(name = "connection_name") val connectionName: String
        )
    }
    data class Failure(@Json(name = "errors") val errors: List<String>) : SsoInfoResponse()
}
