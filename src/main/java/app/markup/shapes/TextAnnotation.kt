/*
 * Adds cursor position, text length, editing state and text setting to Annotation2.
 */
package app.markup.shapes

interface TextAnnotation : Annotation2 {
  fun getCursorPosition(): Int

  fun getTextLength(): Int

  fun isEditing(): Boolean

  fun setText(text: String)
}
