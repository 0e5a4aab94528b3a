/*
 * Renders a sequence of bubbles either into an HTML body (through kotlinx.html) or into one
 * plain-text string. Both paths choose a layout from the bubble kind. Log and text bubbles give a
 * date plus their content. Photo, annotated photo, drawing, sphere and video bubbles give a
 * thumbnail or URL with an attribution line. Every other kind gives a dated link. writeBubbles and
 * bubblesAsText walk the collection in order and emit a user-name header only when the author
 * differs from the previous bubble's, so a run of bubbles by one user shares one header.
 */
package app.report2

import android.content.Context
import kotlinx.html.BODY
import kotlinx.html.HtmlBlockInlineTag
import kotlinx.html.a
import kotlinx.html.b
import kotlinx.html.br
import kotlinx.html.img
import kotlinx.html.p
import net.cydalio.app.R
import net.cydalio.models.Bubble
import net.cydalio.models.lib.FatBubble
import org.joda.time.format.DateTimeFormatter

/**
 * Writes one bubble into whatever tag it is given; writeBubbles passes a fresh paragraph per
 * bubble.
 */
fun writeBubble(
	context: Context,
	bubble: FatBubble, dateFormatter:
	DateTimeFormatter, flowContent: HtmlBlockInlineTag
) {
	writeBubbleByKind(context, bubble, dateFormatter, flowContent)
}

private fun writeBubbleByKind(
	context: Context,
	bubble: FatBubble, dateFormatter:
	DateTimeFormatter, flowContent: HtmlBlockInlineTag
) {
	// Kinds not listed here, including any added later, fall through to the link layout.
	when (bubble.bubble.kind) {
		Bubble.Kind.LOG, Bubble.Kind.TEXT ->
			writeTextBubble(bubble, dateFormatter, flowContent)

		Bubble.Kind.PHOTO,
		Bubble.Kind.PHOTO_WITH_ANNOTATIONS,
		Bubble.Kind.DRAWING_WITH_ANNOTATIONS ->
			writePhotoBubble(context, bubble, dateFormatter, flowContent)

		Bubble.Kind.PHOTO_SPHERE ->
			writePhotoBubble(context, bubble, dateFormatter, flowContent)

		Bubble.Kind.VIDEO ->
			writePhotoBubble(context, bubble, dateFormatter, flowContent)

		else -> writeLinkBubble(bubble, dateFormatter, flowContent)
	}
}

/**
 * Appends one link to the full file, labelled by kind (high-res, 360 or video); writes nothing
 * when fullFileUrl is null or the kind is not a media kind.
 */
private fun writeFullFileLinks(
	context: Context,
	bubble: FatBubble,
	flowContent: HtmlBlockInlineTag
) {
	val highRes = context.getString(R.string.fw_high_res_link)
	val video = context.getString(R.string.fw_video_link)
	val sphere = context.getString(R.string.fw_360_link)

	val fullFileLink = bubble.bubble.fullFileUrl
	if (fullFileLink != null) {
		when (bubble.bubble.kind) {
			Bubble.Kind.PHOTO,
			Bubble.Kind.PHOTO_WITH_ANNOTATIONS,
			Bubble.Kind.DRAWING_WITH_ANNOTATIONS -> {
				flowContent.a(href = fullFileLink) {
					+"($highRes)"
				}
			}
			Bubble.Kind.PHOTO_SPHERE -> {
				flowContent.a(href = fullFileLink) {
					+"($sphere)"
				}
			}
			Bubble.Kind.VIDEO -> {
				flowContent.a(href = fullFileLink) {
					+"($video)"
				}
			}
			else -> {
			}
		}
	}
}

private fun writeTextBubble(
	bubble: FatBubble,
	dateFormatter: DateTimeFormatter,
	flowContent: HtmlBlockInlineTag
) {
	// A null content prints as empty; the HTML form separates date and content with three spaces,
	// the text form with one.
	flowContent.apply {
		+dateFormatter.print(bubble.bubble.deviceCreatedAt)
		+"   ${bubble.bubble.content ?: ""}"
	}
}

private fun textOfTextBubble(
	bubble: FatBubble,
	dateFormatter: DateTimeFormatter
) = buildString {
	append("${dateFormatter.print(bubble.bubble.deviceCreatedAt)} " +
			"${bubble.bubble.content ?: ""}")
	// Each text rendering ends in a newline so that appended bubbles land on separate lines.
	appendLine()
}

/**
 * Gives the URL line, the attribution line and a blank line, or an empty string when fullFileUrl
 * is null.
 */
private fun textOfPhotoBubble(
	context: Context,
	bubble: FatBubble,
	dateFormatter: DateTimeFormatter
) = buildString {
	val url = bubble.bubble.fullFileUrl
	if (url != null) {
		append(url)
		appendLine()
		append(context.getString(R.string.fw_media_attribution,
			bubble.getUserFullNameOrEmail(),
			dateFormatter.print(bubble.bubble.deviceCreatedAt)))
		appendLine()
		appendLine()
	}
}

private fun writePhotoBubble(
	context: Context,
	bubble: FatBubble, dateFormatter:
	DateTimeFormatter, flowContent: HtmlBlockInlineTag
) {
	flowContent.apply {
		// write thumbnail
		val photoUrl = bubble.bubble.thumbUrl
		// Everything here, including the full-file link, depends on thumbUrl; a bubble with a full
		// file but no thumbnail renders nothing.
		if (photoUrl != null) {
			img {
				src = photoUrl
			}
			br()

			val author = context.getString(R.string.fw_media_attribution,
				bubble.getUserFullNameOrEmail(),
				dateFormatter.print(bubble.bubble.deviceCreatedAt))
			+"$author "
			// Passing this keeps the kind-specific link inside the same tag, right after the
			// attribution text.
			writeFullFileLinks(context, bubble, this)
		}
	}
}

private fun writeLinkBubble(
	bubble: FatBubble, dateFormatter:
	DateTimeFormatter, flowContent: HtmlBlockInlineTag
) {
	flowContent.apply {
		// write link
		val link = bubble.bubble.fullFileUrl
		// Needs fullFileUrl; without it the bubble renders nothing, not even its date.
		if (link != null) {
			+"${dateFormatter.print(bubble.bubble.deviceCreatedAt)} "
			a(href = link) {
				+bubble.bubble.content.toString()
			}
			br()
		}
	}
}

private fun textOfLinkBubble(
	bubble: FatBubble,
	dateFormatter: DateTimeFormatter
) = buildString {
	// Plain text puts date and content on one line and the URL on the next, since a link cannot be
	// embedded.
	val link = bubble.bubble.fullFileUrl
	if (link != null) {
		append("${dateFormatter.print(bubble.bubble.deviceCreatedAt)} ")
		append(bubble.bubble.content.toString())
		appendLine()
		append(link)
		appendLine()
	}
}

private fun textOfBubble(
	context: Context,
	bubble: FatBubble, dateFormatter:
	DateTimeFormatter
): String {
	// Mirrors writeBubbleByKind's dispatch so the HTML and text outputs group kinds the same way.
	return when (bubble.bubble.kind) {
		Bubble.Kind.LOG, Bubble.Kind.TEXT ->
			textOfTextBubble(bubble, dateFormatter)

		Bubble.Kind.PHOTO,
		Bubble.Kind.PHOTO_WITH_ANNOTATIONS,
		Bubble.Kind.DRAWING_WITH_ANNOTATIONS,
		Bubble.Kind.PHOTO_SPHERE,
		Bubble.Kind.VIDEO ->
			textOfPhotoBubble(context, bubble, dateFormatter)
				.toString()

		else -> textOfLinkBubble(bubble, dateFormatter)
	}
}

fun writeBubbles(
	context: Context,
	bubbles: Collection<FatBubble>,
	dateFormatter: DateTimeFormatter,
	body: BODY
) {
	// Starts as null, so the first bubble always gets a header. Example: authors A, A, B give
	// header A, bubble, bubble, header B, bubble.
	var lastUserName: String? = null
	for (fatBubble in bubbles) {
		val nextBubbleUserName = fatBubble.getUserFullNameOrEmail()
		if (nextBubbleUserName != lastUserName) {
			// add a user name line
			body.p {
				b {
					+nextBubbleUserName
				}
			}
		}
		body.p {
			writeBubble(context, fatBubble, dateFormatter, this)
		}
		lastUserName = nextBubbleUserName
	}
}

fun bubblesAsText(
	context: Context,
	bubbles: Collection<FatBubble>,
	dateFormatter: DateTimeFormatter
): String {
	var lastUserName: String? = null
	return buildString {
		for (fatBubble in bubbles) {
			val nextBubbleUserName = fatBubble.getUserFullNameOrEmail()
			if (nextBubbleUserName != lastUserName) {
				// add a user name line
				if (lastUserName != null) {
					appendLine()
				}
				appendLine(nextBubbleUserName)
			}
			append(
				textOfBubble(
					context, fatBubble, dateFormatter
				)
			)
			lastUserName = nextBubbleUserName
		}
	}
}
