/*
 * Builds the JSON body for a sign-up call. The form fields are nested under a "user" object, and
 * the reCAPTCHA token sits beside that object rather than inside it. The create function takes
 * every value as a flat argument list and wraps it into that two-level shape.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

/**
 * The top level has only two keys: "user", which holds Credentials, and "recaptcha_token", which
 * may be null.
 */
data class SignUpRequest(
    @Json(name = "user") val credentials: Credentials,
    @Json(name = "recaptcha_token") val recaptchaToken: String?
) {
    /**
     * Several property names differ from their JSON keys. For example, deviceLanguage is sent as
     * "language" and trade as "trade_type". Searching for the key needs the annotation, not the
     * property name.
     */
    class Credentials(
        @Json(name = "email") val email: String,
        @Json(name = "password") val password: String,
        @Json(name = "first_name") val firstName: String,
        @Json(name = "last_name") val lastName: String,
        @Json(name = "company") val company: String?,
        @Json(name = "company_type") val companyType: String?,
        @Json(name = "trade_type") val trade: String?,
        @Json(name = "min_employees") val minEmployees: Int?,
        @Json(name = "max_employees") val maxEmployees: Int?,
        @Json(name = "phone_number") val phoneNumber: String?,
        @Json(name = "language") val deviceLanguage: String,
        @Json(name = "utm_source") val utmSource: String?,
        @Json(name = "utm_medium") val utmMedium: String?,
        @Json(name = "utm_campaign") val utmCampaign: String?,
        @Json(name = "utm_content") val utmContent: String?,
        @Json(name = "utm_term") val utmTerm: String?,
        @Json(name = "marketing_consent") val marketingConsent: Boolean
    )

    companion object {
        /**
         * The parameter order here differs from the Credentials constructor, for instance
         * deviceLanguage comes fifth. Named arguments keep each value in the right field. Any new
         * field must be added both here and in Credentials.
         */
        fun create(
            email: String,
            password: String,
            firstName: String,
            lastName: String,
            deviceLanguage: String,
            company: String?,
            companyType: String?,
            trade: String?,
            minEmployees: Int?,
            maxEmployees: Int?,
            phoneNumber: String?,
            utmSource: String?,
            utmMedium: String?,
            utmCampaign: String?,
            utmContent: String?,
            utmTerm: String?,
            marketingConsent: Boolean,
            recaptchaToken: String?
        ) = SignUpRequest(Credentials(
            email = email,
            password = password,
            firstName = firstName,
            lastName = lastName,
            company = company,
            companyType = companyType,
            trade = trade,
            minEmployees = minEmployees,
            maxEmployees = maxEmployees,
            phoneNumber = phoneNumber,
            deviceLanguage = deviceLanguage,
            utmCampaign = utmCampaign,
            utmSource = utmSource,
            utmMedium = utmMedium,
            utmContent = utmContent,
            utmTerm = utmTerm,
            marketingConsent = marketingConsent
        ),
            recaptchaToken
        )
    }
}
