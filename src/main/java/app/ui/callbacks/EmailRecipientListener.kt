package app.ui.callbacks

/**
 * Interface for recipient change events.
 */
interface EmailRecipientListener {
  /**
   * Called when a user has removed a recipient from the list.
   */
  fun onEmailRemoved(email: String)

  /**
   * Called when a user has added a recipient to the list.
   */
  fun onEmailAdded(email: String)

  /**
   * Called with the full list of recipients.
   */
  fun onRecipientsChanged(allRecipients: List<String>)
}
