/*
 * A single-method callback that a bim view uses to report a confirm action.
 */
package app.bim

interface BimViewCallback {
    fun onConfirm()
}
