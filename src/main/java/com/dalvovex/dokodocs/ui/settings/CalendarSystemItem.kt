/*
 * Draws the calendar-system section of the settings list: a small outline-coloured header label,
 * then an inset group whose body comes from CalendarSystemGroupContent. The scope, view model and
 * settings state are passed through unchanged, and the class keeps no state of its own.
 */
package com.dalvovex.dokodocs.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvovex.dokodocs.data.model.UserSettings
import com.dalvovex.dokodocs.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The "CALENDAR SYSTEM" group of [SettingsScreen].
 */
internal class CalendarSystemItem(
    private val coroutineScope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val settingsState: State<UserSettings>
) {
    /**
     * As a LazyItemScope extension operator, it can only be invoked from within a lazy list item's
     * scope.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Text("CALENDAR SYSTEM (नेपाली पात्रो)", Modifier.padding(start = 12.dp, bottom = 6.dp), color = MaterialTheme.colorScheme.outline, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        AppleInsetGroup {
            CalendarSystemGroupContent(coroutineScope, viewModel, settingsState)
        }
    }
}
