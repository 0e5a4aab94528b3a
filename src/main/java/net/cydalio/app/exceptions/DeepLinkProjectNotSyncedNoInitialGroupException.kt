/*
 * Data-class exception whose generated equality and toString use the private projectName.
 */
package net.cydalio.app.exceptions

data class DeepLinkProjectNotSyncedNoInitialGroupException(private val projectName: String)
    : Exception()
