/*
 * Declares an Exception subclass with no message, caught by type alone.
 */
package net.cydalio.app.exceptions

class LastAdminException : Exception()
