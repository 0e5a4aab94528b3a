/*
 * Supplies the text shown when locations fail to load.
 */
package app.locations

interface LocationsErrorMessageProvider {
  fun getLoadErrorMessage(): String
}
