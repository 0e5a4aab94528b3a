/*
 * Builds lists of android.text.InputType constants for text, capitalized text, number and phone
 * fields. Each list starts with its class constant and then adds optional flags from the
 * arguments. The constants are returned as separate entries in a new list, not combined into one
 * value.
 */
package net.cydalio.app.ui.lib

import android.text.InputType

object InputTypeFlags {
  fun getTextFlags(autoCorrect: Boolean, multiLine: Boolean): List<Int> =
    mutableListOf<Int>().apply {
      add(InputType.TYPE_CLASS_TEXT)
      // Word capitalisation is always added here, whereas getCapitalizedTextFlags adds sentence
      // capitalisation only when asked.
      add(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
      if (autoCorrect) add(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT)
      if (multiLine) add(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
    }

  fun getCapitalizedTextFlags(
    capSentences: Boolean,
    autoCorrect: Boolean,
    multiLine: Boolean
  ): List<Int> =
    mutableListOf<Int>().apply {
      add(InputType.TYPE_CLASS_TEXT)
      if (capSentences) add(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
      if (autoCorrect) add(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT)
      if (multiLine) add(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
    }

  fun getNumberFlags(isDecimal: Boolean, isSigned: Boolean): List<Int> =
    mutableListOf<Int>().apply {
      add(InputType.TYPE_CLASS_NUMBER)
      add(InputType.TYPE_NULL)
      if (isSigned) add(InputType.TYPE_NUMBER_FLAG_SIGNED)
      if (isDecimal) add(InputType.TYPE_NUMBER_FLAG_DECIMAL)
    }

  fun getPhoneFlags(): List<Int> =
    mutableListOf<Int>().apply {
      add(InputType.TYPE_CLASS_PHONE)
    }
}
