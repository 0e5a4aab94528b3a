/*
 * Three scanner activation sources, each carrying a lowercase label string.
 */
package net.cydalio.app.lib

enum class QrScannerActivationSource(val label: String) {
    TASK("task"),
    PLAN("plan"),
    PROJECT("project")
}
