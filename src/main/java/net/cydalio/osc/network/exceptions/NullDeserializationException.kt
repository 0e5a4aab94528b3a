/*
 * Exception with a fixed message signalling that deserialization yielded null instead of a value.
 */
package net.cydalio.osc.network.exceptions

class NullDeserializationException : Exception("Deserialization returned null")
