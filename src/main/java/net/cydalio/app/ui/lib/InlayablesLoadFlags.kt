/*
 * Bundles six boolean switches, one for each kind of inlayable content to load.
 */
package net.cydalio.app.ui.lib

data class InlayablesLoadFlags(
  val shouldLoadPins: Boolean,
  val shouldLoadRfiPlans: Boolean,
  val shouldLoadMarkups: Boolean,
  val shouldLoadHyperlinks: Boolean,
  val shouldLoadMultiHyperlinks: Boolean,
  val shouldLoadAutomaticHyperlinks: Boolean,
)
