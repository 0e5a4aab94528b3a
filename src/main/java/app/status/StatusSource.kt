package app.status

/**
 * A failure that tells the retry logic how to back off: [statusCode] is the highest backoff
 * exponent and [isReady] whether the request is dropped once that limit is reached.
 */
interface StatusSource {
    val statusCode: Int
    val isReady: Boolean
}
