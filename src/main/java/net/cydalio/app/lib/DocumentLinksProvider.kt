/*
 * Resolves the legal document links for the device language and whether GDPR handling applies. The
 * first requestLinks call fetches the marketing config on a coroutine and stores it in the object,
 * so later calls answer synchronously from that copy. The callback is held weakly, and if its
 * receiver is gone the result is dropped.
 */
package net.cydalio.app.lib

import java.lang.ref.WeakReference
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.coroutines.DispatcherProvider
import net.cydalio.logger.Lumber
import net.cydalio.models.DocumentLinks
import net.cydalio.models.MarketingConfig
import sync.MarketingConfigDelegate

object DocumentLinksProvider {
    private val defaultLinks = DocumentLinks(
            "https://www.company.example/legal/eu/en/subscription_agreement.pdf",
            "https://www.company.example/legal/eu/en/privacy_notice.pdf",
            "https://www.company.example/legal/en/service_description.pdf")
    private var marketingConfig: MarketingConfig? = null

    private fun Map<String, DocumentLinks?>.selectLinks(): DocumentLinks {
        val deviceLocale = Locale.getDefault().language
        // getOrDefault falls back only for an absent key, so an entry mapped to null is caught by
        // the elvis. For example, language "de" with only "en" present yields the "en" links, and
        // with neither present it yields the built-in defaults.
        val defaultEn = getOrDefault("en", defaultLinks) ?: defaultLinks
        return getOrDefault(deviceLocale, defaultEn) ?: defaultEn
    }

    fun getDefaultLinks(): DocumentLinks {
        return defaultLinks
    }

    fun requestLinks(
            marketingConfigDelegate: MarketingConfigDelegate,
            fwDispatchers: DispatcherProvider,
            callbackWr: WeakReference<DocumentLinksCallback>) {
        marketingConfig?.let {
            callbackWr.get()?.onLinksResolved(
                    links = it.docs.selectLinks(),
                    isGdprCompliant = it.isGdpr ?: true)
            return
        }

        val presenterScope = CoroutineScope(fwDispatchers.defaultDispatcher())
        presenterScope.launch {
            val config: MarketingConfig
            try {
                config = marketingConfigDelegate.fetchMarketingConfig()
                marketingConfig = config
                withContext(fwDispatchers.io()) {
                    callbackWr.get()?.let { callback ->
                        val docString = config.docs.selectLinks()
                        callback.onLinksResolved(
                                links = docString,
                                isGdprCompliant = config.isGdpr ?: true)
                    }
                }
            } catch (e: Throwable) {
                // On failure nothing is stored and the callback is never invoked, so the next call
                // fetches again.
                Lumber.logIt(e)
            }
        }
    }

    interface DocumentLinksCallback {
        fun onLinksResolved(links: DocumentLinks, isGdprCompliant: Boolean)
    }

}
