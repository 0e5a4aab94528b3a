/*
 * Exception whose message is the feature string it is given.
 */
package net.cydalio.app.exceptions

class PremiumFeatureException(feature: String) : Exception(feature)
