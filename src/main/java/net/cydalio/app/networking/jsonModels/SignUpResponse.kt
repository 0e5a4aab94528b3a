/*
 * Models the two outcomes of a sign-up call as a sealed hierarchy. On success the server returns
 * the new user's ID; on failure it returns error messages grouped by field. Callers branch with an
 * exhaustive when, because the two outcomes share no properties.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

sealed class SignUpResponse {
    /**
     * @property userId the ID of the registered user
     */
    class Success(@Json(name = "id") val userId: Long) : SignUpResponse()

    /**
     * Each Errors key matches a Credentials key or the request's top-level "recaptcha_token". A
     * null list means no errors came back for that field.
     */
    class Failure(@Json(name = "errors") val errors: Errors) : SignUpResponse() {
        /**
         * Contains a list of error messages per registration field that failed.
         */
        class Errors(
            @Json(name = "email") val emailErrors: List<String>?,
            @Json(name = "password") val passwordErrors: List<String>?,
            @Json(name = "first_name") val firstNameErrors: List<String>?,
            @Json(name = "last_name") val lastNameErrors: List<String>?,
            @Json(name = "company") val companyErrors: List<String>?,
            @Json(name = "company_type") val companyTypeErrors: List<String>?,
            @Json(name = "trade_type") val tradeErrors: List<String>?,
            @Json(name = "min_employees") val minEmployeesErrors: List<String>?,
            @Json(name = "max_employees") val maxEmployeesErrors: List<String>?,
            @Json(name = "phone_number") val phoneNumberErrors: List<String>?,
            @Json(name = "recaptcha_token") val recaptchaErrors: List<String>?
        )
    }
}
