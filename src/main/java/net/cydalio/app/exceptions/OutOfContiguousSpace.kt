/*
 * Wraps an OutOfMemoryError as the cause of an Exception; the companion object is empty.
 */
package net.cydalio.app.exceptions

class OutOfContiguousSpace(e: OutOfMemoryError) : Exception(e) {
    companion object
}
