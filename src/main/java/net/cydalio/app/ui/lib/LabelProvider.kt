/*
 * Exposes three read-only string labels that implementers must supply.
 */
package net.cydalio.app.ui.lib

interface LabelProvider {
    val thirdLabel: String
    val secondLabel: String
    val firstLabel: String
}
