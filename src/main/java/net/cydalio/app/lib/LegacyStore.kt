package net.cydalio.app.lib

/**
 * The store CoreComponent keeps privately for the session; it is built on first read.
 */
class LegacyStore
