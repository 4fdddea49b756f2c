/*
 * Checks the calendar and appearance settings from end to end, plus the calendar code underneath
 * them. The first test reads a stored document's date on the home screen in AD, then in BS, then
 * in Nepali script, as the settings tab switches calendar, theme and language. The second test
 * drives the date picker from a document's detail screen. The third calls BikramSambat and
 * DateFormatter directly.
 */
package com.dalvovex.dokodocs

import androidx.compose.ui.test.ExperimentalTestApi
import com.dalvovex.dokodocs.core.calendar.BikramSambat
import com.dalvovex.dokodocs.core.calendar.BsDate
import com.dalvovex.dokodocs.core.calendar.DateFormatter
import com.dalvovex.dokodocs.data.model.UserSettings
import com.dalvovex.dokodocs.data.repository.DocumentRepository
import com.dalvovex.dokodocs.data.repository.SettingsRepository
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class CalendarSettingsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun settingsPersistAndChangeTheDatesShown() {
        // storeDocument sets createdAt to noon of this date in the host zone, and 2024-12-31 is
        // the BS 2081-09-16 pair that conversionRules checks.
        storeDocument(context, "Year end", "general", LocalDate.of(2024, 12, 31))
        runAppTest {
            passOnboarding()
            waitForText("Dec 31, 2024")
            clickText("Settings")
            clickText("BS", substring = true)
            clickText("Dark")
            clickText("Home")
            // Poush is BS month 9, so this is the same day shown in BS with English month names.
            waitForText("2081 Poush 16")
            clickText("Settings")
            clickText("नेपाली")
            clickText("Home")
            waitForText("२०८१ पौष १६")
        }
        // The settings are read through a new SettingsRepository after the app run has ended. The
        // strings "bs", "ne" and "dark" match the three choices clicked above.
        assertEquals(UserSettings(true, "bs", "ne", "dark"), SettingsRepository(context).settings.value)
    }

    @Test
    fun pickerSetsTheChosenDateOnOkAndNothingOnCancel() {
        val doc = storeDocument(context, "Picked", "general", LocalDate.of(2024, 12, 31))
        // This is a lambda, so each call opens a new repository, reads the row again and closes
        // it. awaitCondition can then poll it.
        val storedDate = { DocumentRepository(context).use { it.getDocumentById(doc.id)!!.createdAt.toLocalDate() } }
        runAppTest {
            passOnboarding()
            clickText("Picked")
            // The match uses a substring because the date is only part of the node's text.
            clickText("Dec 31, 2024", substring = true)
            waitForText("2081 Poush 16")
            // Day 10 is picked and then cancelled; the next line finds Dec 31 again, so Cancel
            // left the stored date alone.
            clickText("10")
            clickText("Cancel")
            clickText("Dec 31, 2024", substring = true)
            clickText("20")
            // Poush 20 is four days after Poush 16, so OK must store Dec 31, 2024 plus four days,
            // which is Jan 4, 2025.
            waitForText("2081 Poush 20")
            clickText("OK")
            waitForText("Jan 4, 2025")
            // The stored row is polled, so the check does not depend on when the write lands
            // compared with the screen update.
            awaitCondition { storedDate() == LocalDate.of(2025, 1, 4) }
        }
    }

    @Test
    fun conversionRules() {
        // The table's first day and the two known pairs, both ways.
        val pairs = mapOf(
            BsDate(2000, 1, 1) to LocalDate.of(1943, 4, 14),
            BsDate(2076, 5, 8) to LocalDate.of(2019, 8, 25),
            BsDate(2081, 9, 16) to LocalDate.of(2024, 12, 31),
        )
        // Each pair is checked in both directions, so toAd and toBs must be inverses on these
        // days.
        for ((bs, ad) in pairs) {
            assertEquals(ad, BikramSambat.toAd(bs))
            assertEquals(bs, BikramSambat.toBs(ad))
        }
        // The last day of a BS year is followed by Baisakh 1 of the next.
        val chaitraEnd = BsDate(2080, 12, BikramSambat.daysInMonth(2080, 12))
        // Stepping one AD day past month 12's last day must reach month 1 of the next year, so
        // daysInMonth agrees with the conversion.
        assertEquals(BsDate(2081, 1, 1), BikramSambat.toBs(BikramSambat.toAd(chaitraEnd).plusDays(1)))
        // The table's last day converts both ways; the day after it and days before it do not.
        val last = BsDate(BikramSambat.LAST_YEAR, 12, BikramSambat.daysInMonth(BikramSambat.LAST_YEAR, 12))
        assertEquals(last, BikramSambat.toBs(BikramSambat.toAd(last)))
        // One day after LAST_YEAR's last day is out of the table and must throw.
        assertThrows(IllegalArgumentException::class.java) { BikramSambat.toBs(BikramSambat.toAd(last).plusDays(1)) }
        // 1943-04-13 is the day before BS 2000-01-01, the table's first pair.
        assertThrows(IllegalArgumentException::class.java) { BikramSambat.toBs(LocalDate.of(1943, 4, 13)) }
        // Nepali digits and month names; AD outside the table's years stays AD.
        assertEquals("२०८१ पौष १६", DateFormatter("bs", "ne").format(LocalDate.of(2024, 12, 31)))
        assertEquals("डिसेम्बर ३१, २०२४", DateFormatter("ad", "ne").format(LocalDate.of(2024, 12, 31)))
        // 1900 is before the table starts, so the BS formatter falls back to the English AD form.
        assertEquals("Jan 1, 1900", DateFormatter("bs", "en").format(LocalDate.of(1900, 1, 1)))
    }

    /**
     * This uses the same host zone that noonOf uses when it writes the date, so the stored noon
     * reads back as the same day.
     */
    private fun Long.toLocalDate() = Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault()).toLocalDate()
}
