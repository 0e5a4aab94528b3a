/*
 * Exception with a fixed message and no constructor arguments.
 */
package net.cydalio.app.exceptions

class PdfProtectedException : Exception("PDF Locked/Protected")
