/*
 * Merges the metadata, inline text and inline edit view callbacks into one contract and adds a
 * notice for missing permission.
 */
package app.form3

import app.form.adapter.FormMetaDataItem.FormMetaDataViewCallback
import app.thumbnails.InlineTextAdapter.InlineTextViewCallback
import inlineedit.InlineEditPresenter

interface FormDetailCallbacks : FormMetaDataViewCallback, InlineTextViewCallback, InlineEditPresenter.ViewCallback {
	fun onNoPermission()
}
