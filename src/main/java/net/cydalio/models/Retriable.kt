package net.cydalio.models

import org.joda.time.DateTime

/**
 * Retriable is a Model that can retry and wait
 * for a certain amount of time between each retry.
 */
interface Retriable<ID> : Model<ID> {
    /**
     * Next try time
     */
    val nextTryAfter: DateTime?
    /**
     * Number of tries
     */
    val numberOfTriesMade: Int
}
