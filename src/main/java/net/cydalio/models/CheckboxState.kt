/*
 * Four checkbox states with an extension that cycles EMPTY, YES, NO, NOT_APPLICABLE, then back to
 * EMPTY.
 */
package net.cydalio.models

enum class CheckboxState {
  EMPTY,
  YES,
  NO,
  NOT_APPLICABLE;

  companion object {
    fun CheckboxState.computeNextState() = when (this) {
      EMPTY -> YES
      YES -> NO
      NO -> NOT_APPLICABLE
      NOT_APPLICABLE -> EMPTY
    }
  }

}
