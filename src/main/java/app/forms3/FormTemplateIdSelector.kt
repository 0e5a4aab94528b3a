/*
 * Maps a FormInfo to its template id for folder filtering.
 */
package app.forms3

import app.cydalio.view.FormInfo
import java.util.UUID

object FormTemplateIdSelector : (FormInfo) -> UUID {
  override fun invoke(it: FormInfo): UUID {
    return it.form.formTemplateId
  }
}
