package net.cydalio.app.lib

/**
 * Marker for the values a list can be sorted by.
 */
interface SortOption
