package validation

/**
 * Checks for coordinates read from a photo's EXIF data: a pair is usable when it holds exactly a
 * latitude and a longitude, and a single value when it is a finite number.
 */
fun isValid(coordinates: DoubleArray?): Boolean = coordinates != null && coordinates.size == 2

fun isValid(value: Double?): Boolean = value != null && value.isFinite()
