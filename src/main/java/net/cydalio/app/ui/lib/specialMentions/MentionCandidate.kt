/*
 * Sealed set of mention candidates, each pairing a typed value with the exact text in pattern that
 * the detector compares, case-sensitively, against every mention it finds in the input; the
 * subtypes differ only in the value they carry.
 */
package net.cydalio.app.ui.lib.specialMentions

import java.util.UUID
import net.cydalio.models.lib.TaskStatus

sealed class MentionCandidate(val pattern: String) {

    class LongIdCandidate(val id: Long, pattern: String): MentionCandidate(pattern)
    class UuidCandidate(val id: UUID, pattern: String): MentionCandidate(pattern)
    class TaskStatusCandidate(val taskStatus: TaskStatus, pattern: String): MentionCandidate(pattern)
    class SequenceNumberCandidate(val sequenceNumber: Long, pattern: String): MentionCandidate(pattern)
    class CodeCandidate(val hiltiCode: String, pattern: String): MentionCandidate(pattern)
    class UuidKeyCandidate(val id: UUID, pattern: String): MentionCandidate(pattern)
    class UuidIdCandidate(val id: UUID, pattern: String): MentionCandidate(pattern)
}
