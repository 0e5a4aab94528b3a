package app.forms4

/** What a form view asks of its presenter: rebuild the items from what is loaded. */
interface FormListenerBridge {
    fun refreshItems()
}
