package app.ui.callbacks

import net.cydalio.models.Rfi

/**
 * Listener for RFI impact selection.
 */
interface RfiImpactListener {
  // Retrieve the text representation of a given impact level.
  fun getImpactLabel(rfiImpact: Rfi.Impact): String

  /**
   * Stores the chosen impact; callers can check it first with isImpactValid.
   */
  fun setImpact(rfiImpact: Rfi.Impact)

  /**
   * Returns true if the given impact should be considered valid, false otherwise.
   */
  fun isImpactValid(rfiImpact: Rfi.Impact): Boolean

}
