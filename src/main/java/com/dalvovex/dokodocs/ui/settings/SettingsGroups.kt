package com.dalvovex.dokodocs.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvovex.dokodocs.data.model.UserSettings
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A rounded inset card holding one group of settings rows. */
@Composable
internal fun AppleInsetGroup(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) { Column(content = content) }
}

/** One choice: its label, and a check when it is the current one. */
@Composable
private fun ChoiceRow(label: String, checked: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f))
        if (checked) Icon(Icons.Default.Check, contentDescription = "Selected", tint = PrimaryLight)
    }
}

@Composable
private fun SubHeader(text: String) {
    Text(text, Modifier.padding(start = 16.dp, top = 10.dp), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.outline)
}

/** Language (English / नेपाली) and theme (system, light, dark). */
@Composable
internal fun PreferencesGroupContent(coroutineScope: CoroutineScope, viewModel: MainViewModel, settingsState: State<UserSettings>) {
    val settings = settingsState.value
    SubHeader("Language")
    listOf("en" to "English", "ne" to "नेपाली").forEach { (code, label) ->
        ChoiceRow(label, settings.language == code) { coroutineScope.launch { updateLanguageSetting(viewModel, code) } }
    }
    HorizontalDivider()
    SubHeader("Theme")
    listOf("system" to "System", "light" to "Light", "dark" to "Dark").forEach { (code, label) ->
        ChoiceRow(label, settings.theme == code) { coroutineScope.launch { updateThemeSetting(viewModel, code) } }
    }
}

/** AD (Gregorian) or BS (Bikram Sambat). */
@Composable
internal fun CalendarSystemGroupContent(coroutineScope: CoroutineScope, viewModel: MainViewModel, settingsState: State<UserSettings>) {
    val calendar = settingsState.value.calendar
    ChoiceRow("AD (Gregorian)", calendar == "ad") { coroutineScope.launch { updateCalendarAd(viewModel) } }
    ChoiceRow("BS (बिक्रम सम्बत)", calendar == "bs") { coroutineScope.launch { updateCalendarBs(viewModel) } }
}
