/*
 * Starts and stops a single named performance trace for form signature rendering, tagged with its
 * source when one is given.
 */
package app.solsara

import app.perf.PerfTraceRegistry

class SignRenderTrace(
  private val performanceTraceManager: PerfTraceRegistry
) {
  fun startTrace(source: String?) =
    performanceTraceManager.getOrCreateTrace("fw_form_sign_render_time").run {
      // Falls back to a plain start when the source is null or startWithAttribute returns null.
      takeIf { source != null && startWithAttribute("fw_form_sign_source", source) != null } ?: start()
    }

  fun stopTrace() = performanceTraceManager.removeTrace("fw_form_sign_render_time")
}
