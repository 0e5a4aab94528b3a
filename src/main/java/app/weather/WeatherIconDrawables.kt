/*
 * Maps a weather condition icon to a glyph of the CydalioIcons font and wraps that glyph in an
 * IconicsDrawable with the given pixel size and color. createDrawable depends on toCydalioIcon and
 * returns null whenever no glyph matches, as for UNKNOWN.
 */
package app.weather

import android.content.Context
import android.graphics.drawable.Drawable
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.models.WeatherCondition.Data.HourlyInfo.Datum.Icon
import net.cydalio.models.WeatherCondition.Data.HourlyInfo.Datum.Icon.*

object WeatherIconDrawables {

  fun createDrawable(
    context: Context,
    icon: Icon,
    sizeInPx: Int,
    resolvedColor: Int
  ): Drawable? {
    // A null glyph becomes a null drawable, so callers must handle a missing image.
    return toCydalioIcon(icon)?.let { fwIcon ->
      IconicsDrawable(context, fwIcon)
          .sizePx(sizeInPx).color(resolvedColor).respectFontBounds(true)
    }
  }

  fun toCydalioIcon(icon: Icon): CydalioIcons.Icon? {
    return when (icon) {
      CLEAR_DAY -> CydalioIcons.Icon.fwi_weather_clear_day
      CLEAR_NIGHT -> CydalioIcons.Icon.fwi_weather_clear_night
      RAIN -> CydalioIcons.Icon.fwi_weather_rain
      SNOW -> CydalioIcons.Icon.fwi_weather_snow
      SLEET -> CydalioIcons.Icon.fwi_weather_sleet
      WIND -> CydalioIcons.Icon.fwi_weather_wind
      FOG -> CydalioIcons.Icon.fwi_weather_fog
      CLOUDY -> CydalioIcons.Icon.fwi_weather_cloudy
      PARTLY_CLOUDY_DAY -> CydalioIcons.Icon.fwi_weather_partly_cloudy_day
      PARTLY_CLOUDY_NIGHT -> CydalioIcons.Icon.fwi_weather_partly_cloudy_night
      else -> null
    }
  }
}
