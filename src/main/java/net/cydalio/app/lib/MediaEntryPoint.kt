/*
 * Places media can be opened from, each with a lowercase label.
 */
package net.cydalio.app.lib

enum class MediaEntryPoint(val label: String) {
  TASK("task"),
  PLAN("plan"),
  FORM("form"),
  RFI("rfi"),
  PHOTOS("photo_gallery")
}
