/*
 * Sealed link kinds (form, RFI, task and QR link), each wrapping one model plus whether it may be
 * unlinked.
 */
package app.fields

import net.cydalio.models.BelmeTia
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FormWithTemplateName

sealed class PinLink {
  abstract val canBeUnlinked: Boolean

  data class Form(
      val formWithTemplateName: FormWithTemplateName,
      override val canBeUnlinked: Boolean,
  ) : PinLink()

  /**
   * The model type is fully qualified because this nested Rfi class shadows its simple name.
   */
  data class Rfi(
      val rfi: net.cydalio.models.Rfi,
      override val canBeUnlinked: Boolean,
  ) : PinLink()

  data class Task(
      val fatTask: FatTask,
      override val canBeUnlinked: Boolean,
  ) : PinLink()

  data class QrLink(
      val qrLink: BelmeTia,
      override val canBeUnlinked: Boolean,
  ) : PinLink()
}
