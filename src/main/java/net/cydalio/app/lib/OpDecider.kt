package net.cydalio.app.lib

/**
 * Sometimes, we just need to know if we need to add or remove an object
 */
interface OpDecider<OPERAND> {
  enum class Op {
    ADD,
    REMOVE;
  }

  fun decide(operand: OPERAND): Op
}
