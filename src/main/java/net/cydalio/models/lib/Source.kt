/*
 * Enumerates five source kinds, ranging from attachments and RFI attachments to form inputs and
 * bubbles.
 */
package net.cydalio.models.lib

enum class Source {
  ATTACHMENT,
  ATTACHMENT_MULTI_HYPERLINK,
  FORM_SECTION_RECORD_INPUT_VALUE,
  RFI_ATTACHMENT,
  BUBBLE,
}
