/*
 * Runs the app twice. The first run gets through onboarding and opens each bottom tab, checking
 * for a text that only that tab shows. The second run expects to land on home with no "Get
 * started" button, so onboarding must stay completed across runs.
 */
package com.dalvovex.dokodocs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AppNavigationTest {
    @Test
    fun splashOnboardingHomeTabsThenSecondRunSkipsOnboarding() {
        runAppTest {
            passOnboarding()
            clickText("Tools")
            waitForText("QR Scanner")
            clickText("Settings")
            waitForText("PREFERENCES")
            clickText("Folders")
            waitForText("My Folders")
            clickText("Home")
            waitForText("Documents")
        }
        runAppTest {
            waitForText("Documents")
            onNodeWithText("Get started").assertDoesNotExist()
        }
    }
}
