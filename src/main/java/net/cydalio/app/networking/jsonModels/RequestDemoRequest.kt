/*
 * Demo request body in which the first name, last name and DemoRequestFeature are required, while
 * phone, company and both employee-range bounds may be null.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

import net.cydalio.models.lib.DemoRequestFeature

data class RequestDemoRequest(
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "phone_number") val phoneNumber: String?,
    @Json(name = "company") val company: String?,
    @Json(name = "min_employees") val minEmployees: Int?,
    @Json(name = "max_employees") val maxEmployees: Int?,
    @Json(name = "feature") val feature: DemoRequestFeature
)
