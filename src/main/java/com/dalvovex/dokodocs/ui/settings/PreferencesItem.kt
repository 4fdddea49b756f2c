/*
 * Draws the preferences section of the settings list: a small header label followed by an inset
 * group filled by PreferencesGroupContent. The constructor's scope, view model and settings state
 * are only forwarded, so the class itself holds no state.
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
 * The "PREFERENCES" group of [SettingsScreen].
 */
internal class PreferencesItem(
    private val coroutineScope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val settingsState: State<UserSettings>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Uses the same header styling as the calendar-system section, so section labels look
        // alike across the screen.
        Text("PREFERENCES", Modifier.padding(start = 12.dp, bottom = 6.dp), color = MaterialTheme.colorScheme.outline, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        AppleInsetGroup {
            PreferencesGroupContent(coroutineScope, viewModel, settingsState)
        }
    }
}
