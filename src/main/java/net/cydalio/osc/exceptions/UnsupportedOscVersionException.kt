/*
 * Exception with a fixed message raised for an API level that is not supported.
 */
package net.cydalio.osc.exceptions

class UnsupportedOscVersionException : java.lang.Exception("This Api level version is not supported")
