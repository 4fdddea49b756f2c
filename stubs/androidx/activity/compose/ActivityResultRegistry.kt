// Stand-in for androidx.activity.compose.rememberLauncherForActivityResult: the launcher starts the
// contract's intent with startActivityForResult, and the ComponentActivity stand-in hands the answer
// from onActivityResult back to onResult.
package androidx.activity.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import java.util.concurrent.atomic.AtomicInteger

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val activity: ComponentActivity,
    private val contract: ActivityResultContract<I, O>,
    internal val requestCode: Int,
) {
    /**
     * Unlike the library's launcher, which throws IllegalStateException if launched before
     * registration, this stub always starts the activity; a result with no registered callback
     * falls through to the activity's own onActivityResult.
     */
    fun launch(input: I) {
        @Suppress("DEPRECATION")
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode)
    }
}

private val nextRequestCode = AtomicInteger(0x1000)

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
    val activity = LocalContext.current.findActivity()
    val currentOnResult = rememberUpdatedState(onResult)
    val launcher = remember(contract) {
        ManagedActivityResultLauncher(activity, contract, nextRequestCode.getAndIncrement())
    }
    DisposableEffect(launcher) {
        activity.resultCallbacks[launcher.requestCode] = { code, data ->
            currentOnResult.value(contract.parseResult(code, data))
        }
        onDispose { activity.resultCallbacks.remove(launcher.requestCode) }
    }
    return launcher
}

private fun Context.findActivity(): ComponentActivity = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> error("no ComponentActivity")
}
