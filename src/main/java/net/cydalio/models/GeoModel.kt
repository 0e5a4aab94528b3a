/*
 * Marks any model with identifier type ID that also has geoData.
 */
package net.cydalio.models

import net.cydalio.models.lib.GeoData

interface GeoModel<ID> : Model<ID> {
    val geoData: GeoData
}
