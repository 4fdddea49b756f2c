package com.dalvovex.dokodocs.ui.settings

import com.dalvovex.dokodocs.viewmodel.MainViewModel

/**
 * Persists the chosen language code through [MainViewModel.settingsRepo].
 * Called from a coroutine launched by [SettingsScreen].
 */
internal suspend fun updateLanguageSetting(viewModel: MainViewModel, code: String) {
    // Suspends until the repository call returns, so callers must launch it in a coroutine and
    // never call it directly from composition.
    viewModel.settingsRepo.updateLanguage(code)
}
