/*
 * Holds a private, thread-safe deque of strings, with an empty companion.
 */
package net.cydalio.app.lib

import java.util.concurrent.ConcurrentLinkedDeque

class RequestQueue {
    private val queue = ConcurrentLinkedDeque<String>()

    companion object
}
