package net.cydalio.app.exceptions

/**
 * The link's project is known but not synced to the device.
 */
class DeepLinkProjectNotSyncedException(val projectName: String) : Exception()
