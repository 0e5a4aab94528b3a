/*
 * Holds one row of a recipients query; the recipients value may be null.
 */
package net.cydalio.db.local

data class SelectRecipientByProjectId (
    val recipients: String?
) {
    override fun toString(): String = """
  |SelectRecipientByProjectId [
  |  recipients: $recipients
  |]
  """.trimMargin()
}
