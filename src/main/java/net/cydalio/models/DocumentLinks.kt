/*
 * Holds three document link strings, mapped by Moshi from snake_case JSON keys such as
 * privacy_notice.
 */
package net.cydalio.models

import com.squareup.moshi.Json

data class DocumentLinks(
  @Json(name = "subscription_agreement")
  val subscriptionAgreement: String,

  @Json(name = "privacy_notice")
  val privacyNotice: String,

  @Json(name = "service_description")
  val serviceDescription: String
)
