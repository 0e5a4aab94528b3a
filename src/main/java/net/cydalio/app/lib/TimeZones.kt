/*
 * Holds a fixed, ordered list of time zone IDs and formats any ID as a label like "(GMT+05:30)
 * name - Kolkata" using Joda-Time. formatZone looks up the zone and renders its offset at the
 * given instant through formatOffset. It then takes the zone's name at that instant and appends a
 * city derived from the ID, unless the name already contains it. containsZone tests membership in
 * the list, and the list is filled once by the init block.
 */
package net.cydalio.app.lib

import org.joda.time.DateTimeZone
import org.joda.time.format.FormatUtils

object TimeZones {

	/**
	 * Public and mutable. Entries keep the insertion order of the init block, so a list shown from
	 * it appears in that order.
	 */
	val timeZoneIds: MutableList<String> = ArrayList()

	/**
	 * Runs once, when the object is first used, so the list is full before any read.
	 */
	init {
		timeZoneIds.add("Pacific/Midway")
		timeZoneIds.add("Pacific/Pago_Pago")
		timeZoneIds.add("Pacific/Honolulu")
		timeZoneIds.add("America/Juneau")
		timeZoneIds.add("America/Los_Angeles")
		timeZoneIds.add("America/Tijuana")
		timeZoneIds.add("America/Denver")
		timeZoneIds.add("America/Phoenix")
		timeZoneIds.add("America/Chihuahua")
		timeZoneIds.add("America/Mazatlan")
		timeZoneIds.add("America/Chicago")
		timeZoneIds.add("America/Regina")
		timeZoneIds.add("America/Mexico_City")
		timeZoneIds.add("America/Monterrey")
		timeZoneIds.add("America/Guatemala")
		timeZoneIds.add("America/New_York")
		timeZoneIds.add("America/Indiana/Indianapolis")
		timeZoneIds.add("America/Bogota")
		timeZoneIds.add("America/Lima")
		timeZoneIds.add("America/Halifax")
		timeZoneIds.add("America/Caracas")
		timeZoneIds.add("America/La_Paz")
		timeZoneIds.add("America/Santiago")
		timeZoneIds.add("America/St_Johns")
		timeZoneIds.add("America/Sao_Paulo")
		timeZoneIds.add("America/Argentina/Buenos_Aires")
		timeZoneIds.add("America/Montevideo")
		timeZoneIds.add("America/Guyana")
		timeZoneIds.add("America/Godthab")
		timeZoneIds.add("Atlantic/South_Georgia")
		timeZoneIds.add("Atlantic/Azores")
		timeZoneIds.add("Atlantic/Cape_Verde")
		timeZoneIds.add("Europe/Dublin")
		timeZoneIds.add("Europe/London")
		timeZoneIds.add("Europe/Lisbon")
		timeZoneIds.add("Africa/Casablanca")
		timeZoneIds.add("Africa/Monrovia")
		timeZoneIds.add("Etc/UTC")
		timeZoneIds.add("Europe/Belgrade")
		timeZoneIds.add("Europe/Bratislava")
		timeZoneIds.add("Europe/Budapest")
		timeZoneIds.add("Europe/Ljubljana")
		timeZoneIds.add("Europe/Prague")
		timeZoneIds.add("Europe/Sarajevo")
		timeZoneIds.add("Europe/Skopje")
		timeZoneIds.add("Europe/Warsaw")
		timeZoneIds.add("Europe/Zagreb")
		timeZoneIds.add("Europe/Brussels")
		timeZoneIds.add("Europe/Copenhagen")
		timeZoneIds.add("Europe/Madrid")
		timeZoneIds.add("Europe/Paris")
		timeZoneIds.add("Europe/Amsterdam")
		timeZoneIds.add("Europe/Berlin")
		timeZoneIds.add("Europe/Rome")
		timeZoneIds.add("Europe/Stockholm")
		timeZoneIds.add("Europe/Vienna")
		timeZoneIds.add("Africa/Algiers")
		timeZoneIds.add("Europe/Bucharest")
		timeZoneIds.add("Africa/Cairo")
		timeZoneIds.add("Europe/Helsinki")
		timeZoneIds.add("Europe/Kiev")
		timeZoneIds.add("Europe/Riga")
		timeZoneIds.add("Europe/Sofia")
		timeZoneIds.add("Europe/Tallinn")
		timeZoneIds.add("Europe/Vilnius")
		timeZoneIds.add("Europe/Athens")
		timeZoneIds.add("Europe/Istanbul")
		timeZoneIds.add("Europe/Minsk")
		timeZoneIds.add("Asia/Jerusalem")
		timeZoneIds.add("Africa/Harare")
		timeZoneIds.add("Africa/Johannesburg")
		timeZoneIds.add("Europe/Kaliningrad")
		timeZoneIds.add("Europe/Moscow")
		timeZoneIds.add("Europe/Volgograd")
		timeZoneIds.add("Europe/Samara")
		timeZoneIds.add("Asia/Kuwait")
		timeZoneIds.add("Asia/Riyadh")
		timeZoneIds.add("Africa/Nairobi")
		timeZoneIds.add("Asia/Baghdad")
		timeZoneIds.add("Asia/Tehran")
		timeZoneIds.add("Asia/Muscat")
		timeZoneIds.add("Asia/Baku")
		timeZoneIds.add("Asia/Tbilisi")
		timeZoneIds.add("Asia/Yerevan")
		timeZoneIds.add("Asia/Kabul")
		timeZoneIds.add("Asia/Yekaterinburg")
		timeZoneIds.add("Asia/Karachi")
		timeZoneIds.add("Asia/Tashkent")
		timeZoneIds.add("Asia/Kolkata")
		timeZoneIds.add("Asia/Kathmandu")
		timeZoneIds.add("Asia/Dhaka")
		timeZoneIds.add("Asia/Colombo")
		timeZoneIds.add("Asia/Almaty")
		timeZoneIds.add("Asia/Novosibirsk")
		timeZoneIds.add("Asia/Rangoon")
		timeZoneIds.add("Asia/Bangkok")
		timeZoneIds.add("Asia/Jakarta")
		timeZoneIds.add("Asia/Krasnoyarsk")
		timeZoneIds.add("Asia/Shanghai")
		timeZoneIds.add("Asia/Chongqing")
		timeZoneIds.add("Asia/Hong_Kong")
		timeZoneIds.add("Asia/Urumqi")
		timeZoneIds.add("Asia/Kuala_Lumpur")
		timeZoneIds.add("Asia/Singapore")
		timeZoneIds.add("Asia/Taipei")
		timeZoneIds.add("Australia/Perth")
		timeZoneIds.add("Asia/Irkutsk")
		timeZoneIds.add("Asia/Ulaanbaatar")
		timeZoneIds.add("Asia/Seoul")
		timeZoneIds.add("Asia/Tokyo")
		timeZoneIds.add("Asia/Yakutsk")
		timeZoneIds.add("Australia/Darwin")
		timeZoneIds.add("Australia/Adelaide")
		timeZoneIds.add("Australia/Melbourne")
		timeZoneIds.add("Australia/Sydney")
		timeZoneIds.add("Australia/Brisbane")
		timeZoneIds.add("Australia/Hobart")
		timeZoneIds.add("Asia/Vladivostok")
		timeZoneIds.add("Pacific/Guam")
		timeZoneIds.add("Pacific/Port_Moresby")
		timeZoneIds.add("Asia/Magadan")
		timeZoneIds.add("Asia/Srednekolymsk")
		timeZoneIds.add("Pacific/Guadalcanal")
		timeZoneIds.add("Pacific/Noumea")
		timeZoneIds.add("Pacific/Fiji")
		timeZoneIds.add("Asia/Kamchatka")
		timeZoneIds.add("Pacific/Majuro")
		timeZoneIds.add("Pacific/Auckland")
		timeZoneIds.add("Pacific/Tongatapu")
		timeZoneIds.add("Pacific/Fakaofo")
		timeZoneIds.add("Pacific/Chatham")
		timeZoneIds.add("Pacific/Apia")
	}


	/**
	 * Takes everything after the first slash and turns underscores into spaces. For example,
	 * "Asia/Hong_Kong" gives "Hong Kong", "Etc/UTC" gives "UTC", and
	 * "America/Indiana/Indianapolis" gives "Indiana/Indianapolis". An ID without a slash gives
	 * index 0, so the whole ID comes back with its underscores replaced. An ID ending in a slash
	 * is returned unchanged.
	 */
	private fun toCityName(timeZoneId: String): String {
		val lastSepIndex = timeZoneId.indexOf('/') + 1
		if (lastSepIndex < timeZoneId.length) {
			val city = timeZoneId.substring(lastSepIndex)
			return city.replace('_', ' ')
		}
		return timeZoneId
	}

	/**
	 * The instant decides both the offset and the name, so a zone with daylight saving gets
	 * different labels in summer and winter. The default instant is now.
	 */
	fun formatZone(timeZoneId: String, instant: Long = System.currentTimeMillis()): String {
		try {
			// forID throws IllegalArgumentException for an unknown ID; that is caught below and
			// the raw ID is returned instead.
			val tz = DateTimeZone.forID(timeZoneId)
			val offset = formatOffset(tz.getOffset(instant))
			val name = tz.getName(instant)
			val cityName = toCityName(timeZoneId)
			// "(GMT+05:30)  Short zone name - City name"
			val buffer = StringBuilder()
					.append('(').append(offset).append(")  ").append(name)
			// Skips the city when the zone name already contains it, so the same text is not shown
			// twice.
			if (!name.contains(cityName)) {
				buffer.append(" - ").append(cityName)
			}
			return buffer.toString()
		} catch (ill: IllegalArgumentException) {
			return timeZoneId
		}
	}

	/**
	 * Renders a millisecond offset as GMT±HH:MM. For example, 19800000 is 5 hours and 30 minutes,
	 * giving "GMT+05:30", while -12600000 takes the minus branch and gives "GMT-03:30". Zero
	 * counts as positive, so UTC becomes "GMT+00:00".
	 */
	private fun formatOffset(input: Int): String {
		val buffer = StringBuffer("GMT")
		val offset = when {
			input >= 0 -> {
				buffer.append('+')
				input
			}
			else -> {
				buffer.append('-')
				-input
			}
		}

		val hrs = offset / 3600000
		FormatUtils.appendPaddedInteger(buffer, hrs, 2)

		// Minutes come from the remainder left after whole hours, and integer division drops any
		// seconds.
		val mins = (offset - hrs * 3600000) / 60000

		buffer.append(':')
		FormatUtils.appendPaddedInteger(buffer, mins, 2)
		return buffer.toString()
	}

	/**
	 * Exact, case-sensitive match against the list, so a valid Joda ID that is not listed returns
	 * false.
	 */
	fun containsZone(id: String): Boolean {
		return timeZoneIds.contains(id)
	}
}
