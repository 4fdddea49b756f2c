/*
 * Persists a chosen theme code through the view model's settings repository.
 */
package com.dalvovex.dokodocs.ui.settings

import com.dalvovex.dokodocs.viewmodel.MainViewModel

internal suspend fun updateThemeSetting(viewModel: MainViewModel, code: String) {
    viewModel.settingsRepo.updateTheme(code)
}
