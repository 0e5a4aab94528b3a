/*
 * Callbacks that report back navigation and a chosen spec section.
 */
package app.specs.ui

import net.cydalio.models.SpecSection

interface SpecsViewDelegate {

  fun onNavigateBack()

  fun onSpecSelected(specSection: SpecSection)

}
