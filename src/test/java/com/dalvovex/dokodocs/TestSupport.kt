package com.dalvovex.dokodocs

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.InternalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.unit.Density
import androidx.compose.ui.test.runInternalSkikoComposeUiTest
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlin.coroutines.EmptyCoroutineContext
import org.robolectric.Robolectric

/**
 * Runs MainActivity and hosts its content in a Compose test scene whose effects are queued and run
 * on the UI thread, as in the app's window (the default unconfined dispatcher would resume them
 * on whichever thread finished the awaited work).
 */
@OptIn(ExperimentalTestApi::class, InternalComposeUiApi::class, InternalTestApi::class)
fun runAppTest(block: ComposeUiTest.(MainActivity) -> Unit) =
    runInternalSkikoComposeUiTest(420, 900, Density(1f), EmptyCoroutineContext, null, StandardTestDispatcher()) {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    setContent { activity.content!!() }
    block(activity)
}

/** Waits until some node shows the text (substring). */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitForText(text: String, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis = timeoutMillis) {
        onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
}

/**
 * Clicks the node showing the text. Input is sent from the UI thread, as the window sends it:
 * navigation and lifecycles accept changes only there.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.clickText(text: String, substring: Boolean = false) {
    runOnUiThread { onNodeWithText(text, substring).performClick() }
}

/** Completes onboarding and waits for the home tab. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.passOnboarding() {
    waitForText("Get started")
    clickText("Get started")
    waitForText("Documents")
}
