/*
 * Sets the calendar setting to "bs" through the view model's settings repository; call it from a
 * coroutine.
 */
package com.dalvovex.dokodocs.ui.settings

import com.dalvovex.dokodocs.viewmodel.MainViewModel

suspend fun updateCalendarBs(viewModel: MainViewModel) {
    viewModel.settingsRepo.updateCalendar("bs")
}
