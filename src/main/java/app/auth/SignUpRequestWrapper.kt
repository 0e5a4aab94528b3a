/*
 * Bundles a sign-up request with three adapter positions for company type, trade and employee
 * count.
 */
package app.auth

import net.cydalio.app.networking.jsonModels.SignUpRequest

data class SignUpRequestWrapper(
    val companyTypeAdapterPosition: Int,
    val tradeAdapterPosition: Int,
    val numberOfEmployeesAdapterPosition: Int,
    val signUpRequest: SignUpRequest
    )
