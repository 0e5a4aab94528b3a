/*
 * Provides a static logging facade. Every logging method, including each short alias, ends in the
 * private log(). That method formats the message with its arguments and hands the result to a
 * broadcast Tree, which forwards it to each Tree registered through addTree(). Until a Tree is
 * added, calls produce no output. The enforce flag is set to true only by a() and c().
 */
package net.cydalio.logger

import java.util.concurrent.CopyOnWriteArrayList

class Lumber {

    companion object Logger {

        /**
         * CopyOnWriteArrayList lets addTree() run while broadcast is iterating. Each forEach walks
         * a snapshot, so a Tree added in the middle of a log call only receives later entries.
         */
        private val trees = CopyOnWriteArrayList<Tree>()

        /**
         * Sends one formatted entry to every registered Tree, in the order the Trees were added.
         */
        private val broadcast = object : Tree {
            override fun log(type: Type, message: String?, throwable: Throwable?, enforce: Boolean) {
                trees.forEach {
                    it.log(type, message, throwable, enforce)
                }
            }
        }

        private fun log(
            type: Type,
            throwable: Throwable?,
            message: String?,
            enforce: Boolean,
            vararg args: Any?
        ) {
            if (throwable == null && message == null) return

            // Format the message before broadcasting
            val finalMessage = message?.let {
                // When the format string and arguments don't match, String.format throws. For
                // example, "%d" with a String argument fails. The entry is then replaced by
                // fallback text that names both the message and the arguments, so formatting never
                // makes a log call throw.
                try {
                    // With no args the text is not formatted at all. A plain message such as "50%
                    // done" is kept as written instead of failing.
                    if (args.isNotEmpty()) {
                        String.format(it, *args)
                    } else {
                        it
                    }
                } catch (e: Exception) {
                    "Could not format message ($message) with args (${args.joinToString()})"
                }
            }

            // The message stays null when only a throwable was logged, so each Tree must handle a
            // null message.
            broadcast.log(type, finalMessage, throwable, enforce)
        }

        fun breadcrumb(message: String, vararg args: Any?) =
            log(Type.BREADCRUMBS,null, message, false, *args)

        fun debug(message: String, vararg args: Any?) =
            log(Type.DEBUG, null,message, false,*args)

        fun error(message: String, vararg args: Any?) =
            log(Type.ERROR, null, message, false,*args)

        fun error(throwable: Throwable) =
            log(Type.ERROR, throwable, null, false)

        fun error(
            throwable: Throwable,
            message: String,
            vararg args: Any?
        ) = log(Type.ERROR, throwable, message, false,*args)

        fun info(message: String, vararg args: Any?) =
            log(Type.INFO, null, message, false, *args)

        fun addTree(tree: Tree) {
            // Duplicates are not checked. Adding the same Tree twice makes it receive every entry
            // twice.
            trees += tree
        }

        fun warn(message: String, vararg args: Any?) =
            log(Type.WARN, null, message, false, *args)

        fun warn(throwable: Throwable) =
            log(Type.WARN, throwable, null, false)

        /** The logger itself, for callers that reach it as `Lumber.logger` or `Lumber.a`. */
        val logger: Logger get() = this
        val a: Logger get() = this

        fun e(throwable: Throwable, message: String? = null, vararg args: Any?) =
            log(Type.ERROR, throwable, message, false, *args)

        fun e(message: String, vararg args: Any?) =
            log(Type.ERROR, null, message, false, *args)

        /**
         * Logs at ERROR like e(), but passes enforce as true to every Tree.
         */
        fun a(throwable: Throwable, message: String, vararg args: Any?) =
            log(Type.ERROR, throwable, message, true, *args)

        fun d(throwable: Throwable) =
            log(Type.DEBUG, throwable, null, false)

        fun d(message: String, vararg args: Any?) =
            log(Type.DEBUG, null, message, false, *args)

        fun i(message: String, vararg args: Any?) =
            log(Type.INFO, null, message, false, *args)

        fun w(message: String, vararg args: Any?) =
            log(Type.WARN, null, message, false, *args)

        /**
         * The generic log() name maps to DEBUG, not INFO.
         */
        fun log(message: String, vararg args: Any?) =
            log(Type.DEBUG, null, message, false, *args)

        fun log(throwable: Throwable, message: String, vararg args: Any?) =
            log(Type.DEBUG, throwable, message, false, *args)

        fun logMessage(message: String) = info(message)

        fun logWarning(message: String) = warn(message)

        fun logException(throwable: Throwable, message: String? = null) = e(throwable, message)

        fun logError(throwable: Throwable) = error(throwable)

        fun logThrowable(throwable: Throwable) = error(throwable)

        fun logIt(throwable: Throwable) = error(throwable)

        fun exception(throwable: Throwable) = error(throwable)

        /**
         * j() logs the throwable at WARN. logError(), logThrowable(), logIt() and exception() log
         * at ERROR.
         */
        fun j(throwable: Throwable) = warn(throwable)

        /** Reached where the code should never go: logged as an error that is always sent. */
        fun c(message: String) = log(Type.ERROR, null, message, true)

        fun b(message: String) = breadcrumb(message)

        /**
         * f() logs at INFO, the same as i() and logMessage().
         */
        fun f(message: String) = info(message)
    }


    /**
     * Collects log messages broadcast by the [Logger]
     * @see Logger
     */
    interface Tree {
        /**
         * Receives each entry after formatting. The message is null for throwable-only calls, and
         * the fallback text replaces the message when formatting failed.
         */
        fun log(type: Type, message: String?, throwable: Throwable?, enforce: Boolean)
    }

    enum class Type {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        BREADCRUMBS,
        ERROR,
    }
}
