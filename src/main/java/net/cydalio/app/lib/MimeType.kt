/*
 * MIME strings; Video is a wildcard that matches any video subtype.
 */
package net.cydalio.app.lib

enum class MimeType(val value: String) {
  TextPlain("text/plain"),
  ImageJpeg("image/jpeg"),
  Video("video/*")
}
