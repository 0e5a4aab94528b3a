/*
 * Adds a single finish method to the Annotation2 contract.
 */
package app.markup.shapes

interface FinishableAnnotation : Annotation2 {
  fun finish()
}
