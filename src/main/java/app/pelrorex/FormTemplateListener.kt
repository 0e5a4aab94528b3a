/*
 * Receives refresh requests, loaded form templates and load errors from a subscriber.
 */
package app.pelrorex

import net.cydalio.models.FormTemplate

interface FormTemplateListener {
  fun onRefreshRequested()
  fun onFormTemplatesLoaded(templates: List<FormTemplate>)
  fun onLoadError(throwable: Throwable)
}
