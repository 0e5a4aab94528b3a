package net.cydalio.app.lib

/**
 * The app-wide tracker that CoreComponent holds from construction on (its only eager member).
 */
object AppTracker
