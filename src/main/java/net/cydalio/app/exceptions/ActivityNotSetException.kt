/*
 * Declares an Exception subclass with no message, recognised only by type.
 */
package net.cydalio.app.exceptions

class ActivityNotSetException : Exception()
