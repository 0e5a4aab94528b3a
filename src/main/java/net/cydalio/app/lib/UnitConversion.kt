package net.cydalio.app.lib

object UnitConversion {

    /**
     * Converts fahrenheit to celsius.
     */
    fun fahrenheitToCelsius(fahrenheit: Double): Double {
        // Example: 212 °F gives (212 - 32) / 1.8 = 100 °C.
        return (fahrenheit - 32) / 1.8
    }

    /**
     * Converts inches to millimeters.
     */
    fun inchesToMillimeters(inches: Double): Double {
        // 25.4 mm per inch is exact.
        return inches * 25.4
    }

    /**
     * Converts miles/hour to kilometers/hour
     */
    fun mphToKmh(mph: Double): Double {
        return mph * 1.60934
    }

}
