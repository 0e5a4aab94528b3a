/*
 * Finds, lists and strips prefixed mentions in free text. Each mention kind compiles a regex from
 * its SpecialMention prefix plus any run of non-space characters, and the match must sit at the
 * start of the text or right after whitespace. Detection runs the At, Hashtag and Qrc kinds in
 * that order through collectMatches, which keeps candidates whose pattern equals a match exactly
 * and can report every match to a MatchListener. detectMentionsWithRanges uses such a listener to
 * also return the character spans of matched and unmatched mentions. The removal patterns also
 * swallow trailing whitespace.
 */
package net.cydalio.app.ui.lib.specialMentions

import com.google.common.collect.Range
import java.util.regex.Matcher
import java.util.regex.Pattern

object SpecialCandidatesDetector {

    /**
     * Called once per regex match, after all candidates were compared with it; the matcher still
     * points at that match, so start() and end() give its span.
     */
    interface MatchListener {
        fun onMatchFound(matcher: Matcher)
        fun onMatchNotFound(matcher: Matcher)
    }

    private enum class Mention(val prefixRemover: PrefixRemover) {
        At(AtPrefixRemover()),
        Hashtag(HashtagPrefixRemover()),
        Qrc(QrcPrefixRemover());

        /**
         * With removePrefix false the raw matched text is returned; with true each match is
         * trimmed and its prefix removed, so "#a" becomes "a".
         */
        fun getAllMentions(inputText: String, removePrefix: Boolean): List<String> {
            val prefixRemover = if (removePrefix) this.prefixRemover else null
            return findMentions(inputText, detectionPattern, prefixRemover)
        }

        /**
         * Compiled again on every read; with no suffix the match stops at the first whitespace.
         */
        val detectionPattern: Pattern
            get() {
                return when (this) {
                    At -> atPattern(mentionPrefix)
                    Hashtag -> hashtagPattern(mentionPrefix)
                    Qrc -> qrcPattern(mentionPrefix)
                }
            }

        /**
         * The trailing \s* makes removal also eat the spaces after a mention: in "a #x b" the
         * match is "#x ", leaving "a b".
         */
        val removalPattern: Pattern
            get() {
                return when (this) {
                    At -> atPattern(mentionPrefix, spacesSuffix)
                    Hashtag -> hashtagPattern(mentionPrefix, spacesSuffix)
                    Qrc -> qrcPattern(mentionPrefix, spacesSuffix)
                }
            }
    }

    /**
     * Candidates appear grouped by kind in At, Hashtag, Qrc order and, within a kind, in the order
     * their first match was found.
     */
    open class MentionResult(val inputText: String, val matchedCandidateList: List<MentionCandidate>)

    // includedRanges hold mentions that matched a candidate, excludedRanges those that did not.
    class DetailedMentionResult internal constructor(
        inputText: String,
        matchedCandidateList: List<MentionCandidate>,
        internal val includedRanges: List<Range<Int>>,
        internal val excludedRanges: List<Range<Int>>
    ) : MentionResult(inputText, matchedCandidateList)

    /**
     * Each implementation delegates to the SpecialMention entry with the same name, which trims
     * before removing the prefix.
     */
    private interface PrefixRemover {
        fun removePrefix(input: String): String
    }

    private class QrcPrefixRemover : PrefixRemover {
        override fun removePrefix(input: String): String {
            return SpecialMention.Qrc.getPrefixRemovedTrimmedString(input)
        }
    }

    private class HashtagPrefixRemover : PrefixRemover {
        override fun removePrefix(input: String): String {
            return SpecialMention.Hashtag.getPrefixRemovedTrimmedString(input)
        }
    }

    private class AtPrefixRemover : PrefixRemover {
        override fun removePrefix(input: String): String {
            return SpecialMention.At.getPrefixRemovedTrimmedString(input)
        }
    }

    /**
     * Ranges are half-open character indices into the input, listed in find order, with all At
     * ranges before Hashtag ones and those before Qrc ones.
     */
    private class RangeCollectingListener : MatchListener {
        override fun onMatchFound(matcher: Matcher) {
            matchedRanges.add(matcher.toRange())
        }

        override fun onMatchNotFound(matcher: Matcher) {
            unmatchedRanges.add(matcher.toRange())
        }

        private fun Matcher.toRange(): Range<Int> {
            return Range.closedOpen(start(), end())
        }

        val matchedRanges: MutableList<Range<Int>> = ArrayList()

        val unmatchedRanges: MutableList<Range<Int>> = ArrayList()
    }

    /**
     * Null parts are skipped, so without a suffix only prefix and body are joined.
     */
    private fun concat(mentionChar: String?, string: String?, suffix: String?): String {
        val stringBuilder = StringBuilder()
        mentionChar?.let { stringBuilder.append(it) }
        stringBuilder.append(string)
        suffix?.let { stringBuilder.append(it) }
        return stringBuilder.toString()
    }

    /**
     * Each kind not skipped scans the whole input on its own, so a mention is never checked
     * against two kinds.
     */
    private fun collectAllMentions(
        inputText: String,
        mCandidates: List<MentionCandidate>,
        skipAtMentions: Boolean, skipHashTagMentions: Boolean, skipQrcMentions: Boolean,
        detectorPlugin: MatchListener?): MentionResult {
        val list = mutableListOf<MentionCandidate>()

        if (!skipAtMentions) {
            val atMentions = collectMatches(Mention.At,
                inputText,
                mCandidates,
                detectorPlugin)
            list.addAll(atMentions)
        }

        if (!skipHashTagMentions) {
            val hashTagMentions = collectMatches(Mention.Hashtag,
                inputText,
                mCandidates,
                detectorPlugin)
            list.addAll(hashTagMentions)
        }
        if (!skipQrcMentions) {
            val qrcMentions = collectMatches(Mention.Qrc,
                inputText,
                mCandidates,
                detectorPlugin)
            list.addAll(qrcMentions)
        }

        return MentionResult(inputText, list)
    }

    private fun collectMatches(mention: Mention,
                               inputText: String,
                               mCandidates: List<MentionCandidate>,
                               detectorPlugin: MatchListener?): List<MentionCandidate> {
        val matchedCandidates = mutableListOf<MentionCandidate>()
        val matcher = mention.detectionPattern.matcher(inputText)
        // Every candidate is checked against each match, so several candidates sharing one pattern
        // are all kept.
        while (matcher.find()) {
            var isMatchInCandidates = false
            mCandidates.forEach { mentionCandidate ->
                if (mentionCandidate.pattern.compareTo(matcher.group(), ignoreCase = false) == 0) {
                    isMatchInCandidates = true
                    // contains relies on equals, which these classes do not override here, so the
                    // same object is added once even if matched again, while distinct objects with
                    // equal patterns are each added.
                    if (!matchedCandidates.contains(mentionCandidate)) {
                        matchedCandidates.add(mentionCandidate)
                    }
                }
            }
            detectorPlugin?.let {
                if (isMatchInCandidates) {
                    it::onMatchFound.invoke(matcher)
                } else {
                    it::onMatchNotFound.invoke(matcher)
                }
            }
        }
        return matchedCandidates
    }

    /**
     * A fresh listener per call keeps ranges from earlier calls out of the result.
     */
    fun detectMentionsWithRanges(
        inputText: String,
        candidates: List<MentionCandidate>,
        skipAtMentions: Boolean,
        skipHashTagMentions: Boolean,
        skipQrcMentions: Boolean
    ): DetailedMentionResult {
        val detectorPlugin = RangeCollectingListener()
        val mentionResult = collectAllMentions(
            inputText, candidates, skipAtMentions, skipHashTagMentions, skipQrcMentions, detectorPlugin)
        return DetailedMentionResult(mentionResult.inputText, mentionResult.matchedCandidateList,
            detectorPlugin.matchedRanges, detectorPlugin.unmatchedRanges)
    }

    fun removeHashtagMentions(inputText: String): String {
        return removeMatches(inputText, Mention.Hashtag.removalPattern)
    }

    fun removeAtMentions(inputText: String): String {
        return removeMatches(inputText, Mention.At.removalPattern)
    }

    fun removeQrcMentions(inputText: String): String {
        return removeMatches(inputText, Mention.Qrc.removalPattern)
    }

    /**
     * Qrc mentions are always skipped here and no ranges are collected.
     */
    fun detectMentions(
        inputText: String,
        candidates: List<MentionCandidate>,
        skipAtMentions: Boolean, skipHashTagMentions: Boolean): MentionResult {
        return collectAllMentions(
            inputText, candidates, skipAtMentions, skipHashTagMentions, true, null)
    }

    /**
     * For "hi #a x#b #" this gives "a" and "" with removePrefix true: "x#b" has no whitespace
     * before the prefix, and the bare "#" matches because the body may be empty.
     */
    fun getAllHashtags(inputText: String, removePrefix: Boolean): List<String> {
        return Mention.Hashtag.getAllMentions(inputText, removePrefix)
    }

    private fun removeMatches(inputText: String, pattern: Pattern): String {
        val matcher = pattern.matcher(inputText)
        return matcher.replaceAll("")
    }

    /**
     * Each removal works on the output of the one before, in At, Hashtag, Qrc order; Qrc removal
     * is on unless turned off.
     */
    fun removeMentions(inputText: String,
                       removeAtMentions: Boolean,
                       removeHashTagMentions: Boolean,
                       removeQrcMentions: Boolean = true): String {
        var expandedText = inputText

        if (removeAtMentions) {
            expandedText = removeAtMentions(expandedText)
        }
        if (removeHashTagMentions) {
            expandedText = removeHashtagMentions(expandedText)
        }
        if (removeQrcMentions) {
            expandedText = removeQrcMentions(expandedText)
        }
        return expandedText
    }

    /**
     * Collects every match of [pattern] in [inputText], with the mention prefix stripped
     * when a [prefixRemover] is given.
     */
    private fun findMentions(inputText: String, pattern: Pattern, prefixRemover: PrefixRemover?): MutableList<String> {
        val mentions = mutableListOf<String>()

        val matcher = pattern.matcher(inputText)
        while (matcher.find()) {
            if (prefixRemover == null) {
                mentions.add(matcher.group())
            } else {
                mentions.add(prefixRemover.removePrefix(matcher.group()))
            }
        }
        return mentions
    }

    /**
     * Non-capturing alternation with a lookbehind: a match must start at the beginning of the
     * input or directly after a whitespace character, without consuming it.
     */
    private const val mentionPrefix = "(?:^|(?<=\\s))"
    private const val spacesSuffix = "\\s*"

    private fun atPattern(prefix: String?, suffix: String? = null): Pattern =
        compilePattern(Mention.At, prefix, suffix)

    private fun hashtagPattern(prefix: String?, suffix: String? = null): Pattern =
        compilePattern(Mention.Hashtag, prefix, suffix)

    private fun qrcPattern(prefix: String?, suffix: String? = null): Pattern =
        compilePattern(Mention.Qrc, prefix, suffix)

    private fun compilePattern(mention: Mention, prefix: String?, suffix: String?): Pattern {
        val regex = concat(prefix, mentionBody(mention), suffix)
        return Pattern.compile(regex)
    }

    /**
     * The prefix goes into the regex unescaped, so for "@" the body is "@\S*"; a greedy body runs
     * up to the next whitespace and may be empty.
     */
    private fun mentionBody(mention: Mention): String =
        when (mention) {
            Mention.At -> SpecialMention.At.getPrefixedString("\\S*")
            Mention.Hashtag -> SpecialMention.Hashtag.getPrefixedString("\\S*")
            Mention.Qrc -> SpecialMention.Qrc.getPrefixedString("\\S*")
        }
}
