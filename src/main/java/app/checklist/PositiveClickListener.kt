package app.checklist

/** Told when the positive (confirm) button of a checklist dialog is pressed. */
interface PositiveClickListener {
    fun onPositiveClick()
}
