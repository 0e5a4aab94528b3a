package app.markup.shapes

/**
 * Annotation whose text is edited in place, with a cursor inside it.
 */
interface TextAnnotation : Annotation2 {
  val cursorPosition: Int

  val textLength: Int

  val isEditing: Boolean

  fun setText(text: String?)
}
