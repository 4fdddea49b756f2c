/*
 * Sets the calendar setting to "ad" through the view model's settings repository; call it from a
 * coroutine.
 */
package com.dalvovex.dokodocs.ui.settings

import com.dalvovex.dokodocs.viewmodel.MainViewModel

suspend fun updateCalendarAd(viewModel: MainViewModel) {
    viewModel.settingsRepo.updateCalendar("ad")
}
