/*
 * Does the same as updateCalendarAd: passes "ad" to the settings repository's updateCalendar.
 */
package com.dalvovex.dokodocs.ui.settings

import com.dalvovex.dokodocs.viewmodel.MainViewModel

suspend fun updateCalendarAdAlt(viewModel: MainViewModel) {
    viewModel.settingsRepo.updateCalendar("ad")
}
