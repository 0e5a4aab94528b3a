/*
 * canHandle reports whether handle applies to the given TimezoneViewModel.
 */
package app.ui.callbacks

import app.fields.TimezoneViewModel

interface EditorActionHandler {

  fun canHandle(viewModel: TimezoneViewModel): Boolean

  fun handle(viewModel: TimezoneViewModel)
}
