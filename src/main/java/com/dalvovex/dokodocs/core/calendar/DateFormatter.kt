package com.dalvovex.dokodocs.core.calendar

import com.dalvovex.dokodocs.data.model.UserSettings
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

private val AD_MONTHS_EN = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
private val AD_MONTHS_NE = listOf("जनवरी", "फेब्रुअरी", "मार्च", "अप्रिल", "मे", "जुन", "जुलाई", "अगस्ट", "सेप्टेम्बर", "अक्टोबर", "नोभेम्बर", "डिसेम्बर")
private val BS_MONTHS_EN = listOf("Baisakh", "Jestha", "Asar", "Shrawan", "Bhadra", "Aswin", "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra")
private val BS_MONTHS_NE = listOf("बैशाख", "जेठ", "असार", "साउन", "भदौ", "असोज", "कार्तिक", "मंसिर", "पौष", "माघ", "फागुन", "चैत")

/**
 * Formats dates in the calendar ("ad" or "bs") and language ("en" or "ne") that the settings
 * choose: "Dec 31, 2024" or "2081 Poush 15", in Nepali with Devanagari digits.
 */
class DateFormatter(private val calendar: String, private val language: String) {
    constructor(settings: UserSettings) : this(settings.calendar, settings.language)

    private val nepali get() = language == "ne"

    fun format(millis: Long): String =
        format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate())

    /** BS when the settings choose it and the date lies in the table's years, AD otherwise. */
    fun format(date: LocalDate): String {
        val bs = if (calendar == "bs") runCatching { BikramSambat.toBs(date) }.getOrNull() else null
        return if (bs != null) {
            "${digits(bs.year)} ${monthName(bs.month, true)} ${digits(bs.day)}"
        } else {
            "${monthName(date.monthValue, false)} ${digits(date.dayOfMonth)}, ${digits(date.year)}"
        }
    }

    fun monthName(month: Int, bs: Boolean): String =
        (if (bs) (if (nepali) BS_MONTHS_NE else BS_MONTHS_EN) else (if (nepali) AD_MONTHS_NE else AD_MONTHS_EN))[month - 1]

    /** The number in Devanagari digits for Nepali, in ASCII digits otherwise. */
    fun digits(number: Int): String =
        if (nepali) number.toString().map { if (it.isDigit()) '०' + (it - '0') else it }.joinToString("") else number.toString()
}
