/*
 * Two-way flag for photo attachments: NEW or EXISTING.
 */
package net.cydalio.app.lib

enum class PhotoAttachmentKind {
  NEW,
  EXISTING
}
