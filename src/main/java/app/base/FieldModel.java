/*
 * Final class with no members, so instances would carry no state.
 */
package app.base;

public final class FieldModel {
}
