/*
 * An IOException whose message carries the file name, in the form "filename: <name>".
 */
package net.cydalio.cache.exceptions

import java.io.IOException

class ConcurrentWriteException(private val filename: String) :
    IOException("filename: $filename")
