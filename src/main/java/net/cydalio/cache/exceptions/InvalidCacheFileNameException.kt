/*
 * An Exception subclass that carries only the message passed in and has no other fields.
 */
package net.cydalio.cache.exceptions

class InvalidCacheFileNameException(message: String) : Exception(message)
