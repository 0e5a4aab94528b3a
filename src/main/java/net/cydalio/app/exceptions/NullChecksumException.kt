/*
 * Declares an Exception type with no message and a default constructor.
 */
package net.cydalio.app.exceptions

class NullChecksumException : Exception()
