/*
 * Enumerates three kinds of match: metadata, full text and unknown.
 */
package net.cydalio.models.lib

enum class MatchKind {

	METADATA,
	FULL_TEXT,
	UNKNOWN;
}
