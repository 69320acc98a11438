/*
 * Formats epoch milliseconds in the Russian locale as the time, a line break, then the day, full
 * month name and year, or returns a fixed fallback text if formatting throws.
 */
package ru.quadaro.likeme.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormatter {

    private val pattern = "HH:mm\ndd MMMM yyyy"

    fun formatDate(time: Long) = formatDateWithPattern(time, pattern)

    private fun formatDateWithPattern(time: Long, datePattern: String): String {
        return try {
            SimpleDateFormat(datePattern, Locale("ru")).format(Date(time))
        } catch (e: Exception) {
            "дата не известна"
        }
    }

}
