package com.dalvovex.dokodocs.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.size
import com.dalvovex.dokodocs.theme.PrimaryLight
import kotlinx.coroutines.delay

/** The app's name on its colour for a moment, then onSplashFinished. */
@Composable
fun SplashScreen(onSplashFinished: () -> Unit) {
    val finish = rememberUpdatedState(onSplashFinished)
    LaunchedEffect(Unit) {
        delay(1200)
        finish.value()
    }
    Column(
        Modifier.fillMaxSize().background(PrimaryLight),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.Description, contentDescription = null, tint = Color.White, modifier = Modifier.size(72.dp))
        Text("Document Scanner", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
        Text("Scan · Sign · Share", color = Color.White.copy(alpha = 0.8f))
    }
}
