/*
 * Moshi-mapped marketing settings: document links keyed by string, and a nullable GDPR flag.
 */
package net.cydalio.models

import com.squareup.moshi.Json

data class MarketingConfig(
    @Json(name = "docs") val docs: Map<String, DocumentLinks?>,
    @Json(name = "is_gdpr") val isGdpr: Boolean?,
)
