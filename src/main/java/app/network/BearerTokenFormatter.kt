/*
 * Adds the Bearer scheme prefix to a token for Authorization headers.
 */
package app.network

object BearerTokenFormatter {
    fun format(token: String): String {
        return "Bearer $token"
    }
}
