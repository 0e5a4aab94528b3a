/*
 * Defines four fixed choices: properties, isolate, hide and show all.
 */
package net.cydalio.hps.view.model

enum class ContextualMenu {
    PROPERTIES, ISOLATE, HIDE, SHOW_ALL
}
