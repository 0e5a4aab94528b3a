package app.canvas.widgets

import android.graphics.Color
import app.markup.shapes.ArrowArtist
import net.cydalio.geo.GeoData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An arrow drawn on a sheet zoomed 2x is written out as sheet-space GeoData: the drawn points and
 * the stroke width are divided by the zoom, the color is kept.
 */
@RunWith(RobolectricTestRunner::class)
class ArrowMarkupGeoDataTest {

    @Test
    fun drawnArrowMapsToSheetSpaceGeoData() {
        val artist = ArrowArtist(2f, 4f, 1f, 3f, 1f, Color.RED)
        artist.onTouchDown(20f, 40f)
        artist.onTouchMove(220f, 40f)
        artist.finishDrawing()

        val geoData = artist.toGeoData()

        assertEquals(GeoData.Properties.Style.ARROW, geoData.properties.style)
        assertEquals(GeoData.Geometry.Type.LINE_STRING, geoData.geometry.type)
        assertEquals(listOf(10f to 20f, 110f to 20f), geoData.geometry.coordinates.map { it.x to it.y })
        assertEquals("#FF0000", geoData.properties.color)
        assertEquals(4f, geoData.properties.width!!, 0f)
    }
}
