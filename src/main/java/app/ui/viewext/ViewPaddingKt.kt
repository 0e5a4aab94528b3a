/*
 * Extension helpers that set the padding of a View. Each one changes only the sides it names and
 * keeps the current values of the other sides. A further helper shows a long Snackbar from a
 * string resource.
 */
package app.ui.viewext

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Values are in pixels, as View.setPadding expects.
 */
fun View.setAllPadding(value: Int) {
    setPadding(value, value, value, value)
}

fun View.setBottomPadding(value: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, value)
}

fun View.setHorizontalPadding(value: Int) {
    setPadding(value, paddingTop, value, paddingBottom)
}

fun View.setLeftPadding(value: Int) {
    setPadding(value, paddingTop, paddingRight, paddingBottom)
}

fun View.setTopPadding(value: Int) {
    setPadding(paddingLeft, value, paddingRight, paddingBottom)
}

fun View.setVerticalPadding(value: Int) {
    setPadding(paddingLeft, value, paddingRight, value)
}


/**
 * Snackbar.make searches upward from this view for a suitable parent, so the view must be attached
 * to a hierarchy.
 */
fun View.showSnackbar(@StringRes message: Int) {
    Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
}
