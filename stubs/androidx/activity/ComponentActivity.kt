// Stand-in for androidx.activity.ComponentActivity (Google's Maven is not reachable here): an
// android.app.Activity that is a LifecycleOwner and ViewModelStoreOwner, hosts Compose content set
// with setContent { } and hands activity results to the launchers registered on it.
package androidx.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import java.awt.Dimension
import java.awt.GraphicsEnvironment
import javax.swing.SwingUtilities

open class ComponentActivity : Activity(), LifecycleOwner, ViewModelStoreOwner {
    private val lifecycleRegistry = LifecycleRegistry.createUnsafe(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val viewModelStore = ViewModelStore()

    /** The content set by setContent, wrapped with the activity's locals: a test hosts it. */
    var content: (@Composable () -> Unit)? = null
        private set

    /** The desktop window that shows the content when there is a display. */
    var composeWindow: ComposeWindow? = null
        private set

    internal val resultCallbacks = mutableMapOf<Int, (Int, Intent?) -> Unit>()

    /**
     * Only CREATED, RESUMED and DESTROYED are reached here. androidx also steps through STARTED.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * This always clears the store, unlike androidx, which keeps it across a configuration change.
     */
    override fun onDestroy() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        viewModelStore.clear()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultCallbacks[requestCode]?.invoke(resultCode, data) ?: super.onActivityResult(requestCode, resultCode, data)
    }

    internal fun setComposeContent(body: @Composable () -> Unit) {
        val wrapped: @Composable () -> Unit = {
            CompositionLocalProvider(
                LocalContext provides this,
                LocalLifecycleOwner provides this,
                LocalViewModelStoreOwner provides this,
            ) { body() }
        }
        content = wrapped
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater {
                composeWindow = ComposeWindow().apply {
                    title = title()
                    size = Dimension(412, 860)
                    setContent { wrapped() }
                    isVisible = true
                }
            }
        }
    }

    private fun title(): String = applicationInfo.loadLabel(packageManager).toString()
}
