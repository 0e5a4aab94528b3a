/*
 * Reads the Play install referrer and stores its UTM parameters. fetch stops early on older
 * Android versions, when the context has been collected, or when a set is already saved. Otherwise
 * it opens a connection whose listener reads the referrer string on an OK response. parseAndStore
 * then pulls each UTM value out with its pattern and hands all five to UtmParameters.save, which
 * marks them saved so later calls return early. Other responses save nothing.
 */
package net.cydalio.app.lib

import android.content.Context
import android.os.Build
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.regex.Matcher
import java.util.regex.Pattern
import net.cydalio.logger.Lumber

object InstallReferrerFetcher {
	/**
	 * Kept in a field so the listener can read the referrer and end the same connection.
	 */
	private lateinit var referrerClient: InstallReferrerClient

	/**
	 * Each pattern takes its key at the start or after an &, and a value up to the next &, # or
	 * end. For example, "utm_source=google&utm_medium=cpc" gives "google". A value containing =
	 * does not match.
	 */
	private val utmSourcePattern = Pattern.compile("(?:^|&)utm_source=([^&#=]*)(?:[#&]|\$)")
	private val utmMediumPattern = Pattern.compile("(?:^|&)utm_medium=([^&#=]*)(?:[#&]|\$)")
	private val utmCampaignPattern = Pattern.compile("(?:^|&)utm_campaign=([^&#=]*)(?:[#&]|\$)")
	private val utmContentPattern = Pattern.compile("(?:^|&)utm_content=([^&#=]*)(?:[#&]|\$)")
	private val utmTermPattern = Pattern.compile("(?:^|&)utm_term=([^&#=]*)(?:[#&]|\$)")

	/**
	 * Returns the URL-decoded first match, or null when the key is absent or decoding throws.
	 */
	private fun extractParam(matcher: Matcher): String? {
		if (matcher.find()) {
			matcher.group(1)?.apply {
				try {
					return URLDecoder.decode(this, "UTF-8")
				} catch (e: UnsupportedEncodingException) {
					Lumber.error(e)
				} catch (e: IllegalArgumentException) {
					Lumber.error(e)
				}
			}
		}
		return null
	}

	private fun parseAndStore(referrer: String, contextWr: WeakReference<Context>) {
		contextWr.get()?.apply {
			UtmParameters.save(
					context = this,
					utmSource = extractParam(utmSourcePattern.matcher(referrer)),
					utmMedium = extractParam(utmMediumPattern.matcher(referrer)),
					utmCampaign = extractParam(utmCampaignPattern.matcher(referrer)),
					utmContent = extractParam(utmContentPattern.matcher(referrer)),
					utmTerm = extractParam(utmTermPattern.matcher(referrer)))
			Lumber.debug(referrer)
		}
	}

	fun fetch(contextWr: WeakReference<Context>) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
			return
		}

		val context = contextWr.get() ?: return
		if (UtmParameters.isSaved(context)) {
			return
		}
		try {
			referrerClient = InstallReferrerClient.newBuilder(context).build()
			referrerClient.startConnection(
					object : InstallReferrerStateListener {
						override fun onInstallReferrerSetupFinished(responseCode: Int) {
							when (responseCode) {
								InstallReferrerClient.InstallReferrerResponse.OK -> {
									// Connection established.
									val referrer = referrerClient.installReferrer.installReferrer
									parseAndStore(referrer, contextWr)
								}
							}

							// The connection is ended whatever the response was.
							referrerClient.endConnection()
						}

						override fun onInstallReferrerServiceDisconnected() {
						}
					})
		} catch (e: Exception) {
			Lumber.error(e)
		}
	}

}
