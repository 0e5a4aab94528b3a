/*
 * Builds user id, token and optional session id headers into a map exposed only through the
 * read-only Map interface.
 */
package app.sync2

class ReadOnlyHeaders private constructor(
	private val headerMap: Map<String, Any>,
) : Map<String, Any> by headerMap {
	
	companion object {
		fun create(userId: Long, authToken: String, sessionId: Int?): ReadOnlyHeaders {
			val headers = HashMap<String, Any>(3).apply {
				put("Cydalio-User-Id", userId)
				put("Cydalio-User-Token", authToken)
				sessionId?.let { put("Cydalio-User-Session-Id", it) }
			}
			return ReadOnlyHeaders(headers)
		}
	}
}
