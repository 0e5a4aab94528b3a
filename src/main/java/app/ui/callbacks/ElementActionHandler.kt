/*
 * canHandle reports whether handle applies to the given FormDataItem.
 */
package app.ui.callbacks

import app.fields.FormDataItem

interface ElementActionHandler {

    fun canHandle(viewModel: FormDataItem): Boolean

    fun handle(viewModel: FormDataItem)
}
