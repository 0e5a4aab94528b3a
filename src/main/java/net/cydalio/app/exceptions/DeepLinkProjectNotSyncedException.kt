package net.cydalio.app.exceptions

/**
 * The link names a project that is not synced on this device.
 */
class DeepLinkProjectNotSyncedException(val projectName: String) : Exception()
