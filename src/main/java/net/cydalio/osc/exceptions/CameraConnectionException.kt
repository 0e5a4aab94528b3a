/*
 * Exception with a fixed message signalling that no camera is connected.
 */
package net.cydalio.osc.exceptions

class CameraConnectionException : Exception("No camera connected")
