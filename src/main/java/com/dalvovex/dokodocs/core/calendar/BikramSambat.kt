package com.dalvovex.dokodocs.core.calendar

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** A Bikram Sambat date; month runs 1 (Baisakh) to 12 (Chaitra). */
data class BsDate(val year: Int, val month: Int, val day: Int)

/**
 * Bikram Sambat ↔ Gregorian conversion from a table of BS month lengths and one anchor:
 * BS 2000-01-01 is 1943-04-14 AD.
 */
object BikramSambat {
    const val FIRST_YEAR = 2000

    // One group a year from FIRST_YEAR, one digit a month: the month's length less 29.
    private const val TABLE =
        "132321110102 223222101011 223321101011 232321110012 132321110102 " +
        "223222101011 223321101011 232321110012 222322011002 223222101011 " +
        "223321101011 232321110012 222322011011 223222101011 223321101011 " +
        "232321110012 222322011011 223222101011 232321101011 232321110102 " +
        "222322101011 223222101011 232321110011 232321110102 222322101011 " +
        "223222101011 232321110012 132321110102 223222101011 223231101011 " +
        "232321110012 132321110102 223222101011 223321101011 232321110012 " +
        "132322011002 223222101011 223321101011 232321110012 222322011011 " +
        "223222101011 223321101011 232321110012 222322011011 223222101011 " +
        "232321101011 232321110012 222322101011 223222101011 232321110011 " +
        "232321110102 222322101011 223222101011 232321110011 232321110102 " +
        "223222101011 223231101011 232321110012 132321110102 223222101011 " +
        "223321101011 232321110012 132322010102 223222101011 223321101011 " +
        "232321110012 222322011002 223222101011 223321101011 232321110012 " +
        "222322011011 223222101011 232321101011 232321110012 222322101011 " +
        "223222101011 232321110011 232321110102 222322101011 223222101011 " +
        "232321110011 232321110102 223222101011 223222101011 232321110012 " +
        "132321110102 223222101011 223222110111 123312110111 132321110111 " +
        "132321110111"

    private val monthDays: List<IntArray> = TABLE.split(' ').map { year -> IntArray(12) { year[it] - '0' + 29 } }

    val LAST_YEAR = FIRST_YEAR + monthDays.size - 1

    private val EPOCH: LocalDate = LocalDate.of(1943, 4, 14)

    fun daysInMonth(year: Int, month: Int): Int = monthDays[year - FIRST_YEAR][month - 1]

    fun toAd(bs: BsDate): LocalDate {
        require(bs.year in FIRST_YEAR..LAST_YEAR && bs.month in 1..12 && bs.day in 1..daysInMonth(bs.year, bs.month)) { "Out of range: $bs" }
        var days = 0L
        for (y in FIRST_YEAR until bs.year) days += monthDays[y - FIRST_YEAR].sum()
        for (m in 1 until bs.month) days += daysInMonth(bs.year, m)
        return EPOCH.plusDays(days + bs.day - 1)
    }

    fun toBs(date: LocalDate): BsDate {
        var days = ChronoUnit.DAYS.between(EPOCH, date)
        require(days >= 0) { "Before BS $FIRST_YEAR: $date" }
        for (y in FIRST_YEAR..LAST_YEAR) {
            for (m in 1..12) {
                val length = daysInMonth(y, m)
                if (days < length) return BsDate(y, m, days.toInt() + 1)
                days -= length
            }
        }
        throw IllegalArgumentException("After BS $LAST_YEAR: $date")
    }
}
