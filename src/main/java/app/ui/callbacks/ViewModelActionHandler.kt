/*
 * canHandle reports whether handle applies to the given CurrencyListItem.
 */
package app.ui.callbacks

import app.fields.CurrencyListItem

interface ViewModelActionHandler {

  fun canHandle(viewModel: CurrencyListItem): Boolean

  fun handle(viewModel: CurrencyListItem)
}
