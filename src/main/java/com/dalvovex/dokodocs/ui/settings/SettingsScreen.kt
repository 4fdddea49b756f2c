package com.dalvovex.dokodocs.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvovex.dokodocs.viewmodel.MainViewModel

/** The settings tab: the preferences group and the calendar system group. */
@Composable
fun SettingsScreen(viewModel: MainViewModel) {
    val coroutineScope = rememberCoroutineScope()
    val settingsState = viewModel.settings.collectAsState()
    val preferences = remember(viewModel) { PreferencesItem(coroutineScope, viewModel, settingsState) }
    val calendar = remember(viewModel) { CalendarSystemItem(coroutineScope, viewModel, settingsState) }
    LazyColumn(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        item { Text("Settings", fontSize = 30.sp, fontWeight = FontWeight.Bold) }
        item { with(preferences) { invoke() } }
        item { with(calendar) { invoke() } }
    }
}
