/*
 * Three-valued kind: free, geo-pinned or non-geo-pinned; no behaviour attached.
 */
package net.cydalio.widgets.lib

enum class TaskType { FREE, GEO_PINNED, NON_GEO_PINNED }
