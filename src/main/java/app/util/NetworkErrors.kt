package app.util

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import net.cydalio.app.networking.exceptions.NetworkException

/**
 * True if this exception or any cause within [maxDepth] levels
 * is a recognized network-related exception.
 *
 *
 * - [UnknownHostException] — hostname cannot be resolved (offline)
 * - [SocketTimeoutException] — connection or read timed out
 * - [SSLException] — SSL handshake / certificate failure
 * - [ConnectException] — server unreachable (connection refused)
 * - [NetworkException] — the app's own network failure type
 * - [SocketException] — broken pipe / socket closed
 */
fun Throwable.hasNetworkCause(maxDepth: Int = 3): Boolean {
    var current: Throwable? = this
    var depth = 0
    // Checks at most maxDepth throwables including this one; with the default 3, this plus two
    // causes. Zero or less always returns false.
    while (current != null && depth < maxDepth) {
        if (current is UnknownHostException
            || current is SocketTimeoutException
            || current is SSLException
            || current is ConnectException
            || current is NetworkException
            || current is SocketException
        ) {
            return true
        }
        // The depth limit also ends the loop if a cause chain loops back on itself.
        current = current.cause
        depth++
    }
    return false
}
