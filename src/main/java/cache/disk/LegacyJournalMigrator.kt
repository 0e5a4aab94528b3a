/*
 * Converts an old cache journal file named "journal" into a registry file whose entries carry an
 * extra top-level directory key. needsMigration is true only when the journal exists and the
 * registry does not, and migrate rewrites each journal entry after the five-line header.
 */
package cache.disk

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

object LegacyJournalMigrator {
    /**
     * Group 1 is the operation, group 2 the key and group 3 an optional size; "CLEAN abc 1234"
     * yields CLEAN, abc and 1234.
     */
    private val LINE_PATTERN = Regex("([A-Z]+) (\\S*)(?:$| (\\d+))")

    fun needsMigration(
        directory: File,
        registryFileName: String,
    ): Boolean {
        val journalFile = File(directory, "journal")
        val registryFile = File(directory, registryFileName)
        return journalFile.exists() && !registryFile.exists()
    }

    fun migrate(
        directory: File,
        registryFileName: String,
        topLevelDirKey: String,
    ) {
        val journalFile = File(directory, "journal")
        if (journalFile.exists()) {
            val registryFile = File(directory, registryFileName)
            registryFile.bufferedWriter().use { writer ->
                try {
                    journalFile.bufferedReader().use { reader ->
                        reader.lineSequence()
                            .drop(5) // drop header
                            .forEach { line ->
                                val matches = LINE_PATTERN.find(line) ?: throw Exception("No match for \"$line\"")
                                val operationCode = matches.groupValues[1]
                                val key = matches.groupValues[2]
                                // Only CLEAN entries keep their size; with topLevelDirKey "k",
                                // "CLEAN abc 1234" becomes "CLEAN k abc 1234" and "REMOVE abc"
                                // becomes "REMOVE k abc".
                                val fileSize = if (operationCode == "CLEAN") matches.groupValues[3] else null
                                val newLine =
                                    if (fileSize == null) {
                                        "$operationCode $topLevelDirKey $key"
                                    } else {
                                        "$operationCode $topLevelDirKey $key $fileSize"
                                    }
                                writer.appendLine(newLine)
                            }
                    }
                } catch (e: Exception) {
                    // Deleting the partly written registry makes needsMigration report true again;
                    // the original exception is rethrown only, wrapped, when the delete fails.
                    if (!registryFile.delete()) {
                        throw IOException("Registry file couldn't be deleted on conversion failure", e)
                    }
                }
            }
        }
    }
}
