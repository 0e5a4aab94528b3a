package text

import app.fields.Inlayable

/**
 * Whether the dialog has to load an inlayable's details itself: only when they were not handed in
 * (a sheet opens the dialog with the id alone; a photo markup passes its data along).
 */
fun hasLoadableDetails(inlayable: Inlayable?): Boolean = inlayable == null
