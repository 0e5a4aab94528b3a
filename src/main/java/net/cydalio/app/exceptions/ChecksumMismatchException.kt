/*
 * Declares an Exception subtype with no message, distinguished only by class.
 */
package net.cydalio.app.exceptions

class ChecksumMismatchException : Exception()
