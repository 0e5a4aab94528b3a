/*
 * Exception with a fixed message signalling that a response arrived without a body.
 */
package net.cydalio.osc.network.exceptions

class NullResponseBodyException : Exception("Response body was null")
