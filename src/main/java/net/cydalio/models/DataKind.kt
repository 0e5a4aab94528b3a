/*
 * Enumerates five kinds of data; declaration order sets each constant's ordinal.
 */
package net.cydalio.models

enum class DataKind {
  SIMPLE,
  TASK,
  FORM,
  FLOORPLAN,
  FORM_DUE_DATE;
}
