package com.dalvovex.dokodocs.data.repository

import android.content.Context
import com.dalvovex.dokodocs.data.model.UserSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * The user's settings, kept in SharedPreferences and published as a StateFlow.
 */
class SettingsRepository(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val state = MutableStateFlow(read())
    val settings: StateFlow<UserSettings> = state.asStateFlow()

    private fun read() = UserSettings(
        onboardingComplete = prefs.getBoolean(KEY_ONBOARDING, false),
        calendar = prefs.getString(KEY_CALENDAR, null) ?: "ad",
        language = prefs.getString(KEY_LANGUAGE, null) ?: "en",
        theme = prefs.getString(KEY_THEME, null) ?: "system",
    )

    private suspend fun write(edit: android.content.SharedPreferences.Editor.() -> Unit) {
        withContext(Dispatchers.IO) { prefs.edit().apply(edit).commit() }
        state.value = read()
    }

    suspend fun setOnboardingComplete() = write { putBoolean(KEY_ONBOARDING, true) }

    suspend fun updateCalendar(calendar: String) = write { putString(KEY_CALENDAR, calendar) }

    suspend fun updateLanguage(language: String) = write { putString(KEY_LANGUAGE, language) }

    suspend fun updateTheme(theme: String) = write { putString(KEY_THEME, theme) }

    private companion object {
        const val KEY_ONBOARDING = "onboarding_complete"
        const val KEY_CALENDAR = "calendar"
        const val KEY_LANGUAGE = "language"
        const val KEY_THEME = "theme"
    }
}
