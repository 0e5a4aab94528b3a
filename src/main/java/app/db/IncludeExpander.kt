/*
 * Turns a raw SQL resource into a flat list of lines for execution, trimming each line and
 * dropping blank and "--" comment lines. A line of the form #include<name> is replaced by the
 * expanded lines of the raw resource with that name, so includes nest through readIncludes calling
 * back into itself. Expander reads the file and hands each line to a LineParser, which returns the
 * lines to keep or null to drop one. Each kept line later becomes a separate execSQL call, so a
 * statement must fit on one line.
 */
package app.db

import net.cydalio.app.lib.AppContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Pattern

object IncludeExpander {
    fun readIncludes(appContext: AppContext, fileId: Int): List<String> {
        return Expander(appContext, IncludeLineParser(appContext)).expand(fileId)
    }

    private interface LineParser {
        // Null means discard the line
        fun parse(line: String): List<String>?
    }

    private const val COMMENT_PREFIX = "--"
    /**
     * find() matches anywhere in the line and .+ is greedy; for example, "#include<common_tables>"
     * yields "common_tables".
     */
    private val INCLUDE_PATTERN = Pattern.compile("#include<(.+)>")
    private class IncludeLineParser(private val context: AppContext) : LineParser {
        override fun parse(line: String): List<String>? {
            val trimmedLine = line.trim()
            if (isSkippable(trimmedLine)) {
                return null
            }
            val fileName = extractIncludeId(trimmedLine)
            return if (fileName != null) {
                val fileId = RawResourceFinder.findRawResourceId(context, fileName)
                readIncludes(context, fileId)
            } else {
                listOf(trimmedLine)
            }
        }

        private fun extractIncludeId(trimmedLine: String): String? {
            val m = INCLUDE_PATTERN.matcher(trimmedLine)
            return if (m.find()) {
                m.group(1)
            } else {
                null
            }
        }

        companion object {
            // Blank lines and SQL comments are skipped
            private fun isSkippable(line: String): Boolean {
                // The check runs on the trimmed line, so indented comments are dropped too, while
                // a line that ends with a trailing comment is kept whole.
                return line.isEmpty() || line.startsWith(COMMENT_PREFIX)
            }
        }
    }

    private class Expander(private val appContext: AppContext, private val parser: LineParser) {
        fun expand(fileId: Int): List<String> {
            val result = mutableListOf<String>()
            // Each call opens its own stream for the resource, and the finally closes it even when
            // parsing throws.
            val reader = BufferedReader(InputStreamReader(appContext.appContext.resources.openRawResource(fileId)))
            try {
                var line = reader.readLine()
                while (line != null) {
                    val r = parser.parse(line)
                    if (r != null) {
                        result.addAll(r)
                    }
                    line = reader.readLine()
                }
            } finally {
                reader.close()
            }
            return result
        }

    }
}
