// Stand-in for androidx.activity.compose.setContent: keeps the content on the ComponentActivity
// stand-in, which shows it in a desktop window when there is a display.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable

/**
 * This lacks androidx's optional parent CompositionContext parameter.
 */
fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    setComposeContent(content)
}
