// Stand-in for Android Compose's LocalContext, which the desktop build of Compose lacks: the
// ComponentActivity stand-in provides the activity here when it sets its content.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
