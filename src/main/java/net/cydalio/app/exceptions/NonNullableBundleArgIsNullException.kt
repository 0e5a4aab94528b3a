/*
 * Declares an Exception subclass that carries neither message nor cause.
 */
package net.cydalio.app.exceptions

class NonNullableBundleArgIsNullException : Exception()
