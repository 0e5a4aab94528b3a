/*
 * Declares an exception that uses the caller's detail text as its message.
 */
package net.cydalio.app.exceptions

class ContentLengthAndFileSizeMisMatch(detailMessage: String) : Exception(
    detailMessage)
