package net.cydalio.app.ui.lib

/**
 * The loaders' name for [QueryFactory].
 */
typealias QueryListenerFactory = QueryFactory
