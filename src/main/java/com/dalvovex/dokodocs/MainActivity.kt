package com.dalvovex.dokodocs

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.dalvovex.dokodocs.data.repository.DocumentRepository
import com.dalvovex.dokodocs.data.repository.SettingsRepository
import com.dalvovex.dokodocs.theme.DocumentScannerTheme
import com.dalvovex.dokodocs.viewmodel.MainViewModel
import com.dalvovex.dokodocs.viewmodel.ScanViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val documentRepo = DocumentRepository(applicationContext)
        val settingsRepo = SettingsRepository(applicationContext)
        val factory = viewModelFactory {
            initializer { MainViewModel(applicationContext, documentRepo, settingsRepo) }
            initializer { ScanViewModel(applicationContext, documentRepo) }
        }
        val provider = ViewModelProvider.create(this, factory)
        val mainViewModel = provider[MainViewModel::class]
        val scanViewModel = provider[ScanViewModel::class]
        setContent {
            val settings by mainViewModel.settings.collectAsState()
            DocumentScannerTheme(settings.theme) {
                DocumentScannerApp(mainViewModel, scanViewModel)
            }
        }
    }
}
