package com.dalvovex.dokodocs

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import java.awt.Dimension
import javax.swing.JFileChooser
import javax.swing.SwingUtilities
import javax.swing.filechooser.FileNameExtensionFilter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's start command runs this to use the app in a desktop window. It runs
 * MainActivity under Robolectric until the window is closed, answers the gallery picker with a
 * file chooser (the host's picker), and prints what the app shares (no other apps are here).
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun run() {
        // Robolectric sets headless mode when it loads; the window needs the display.
        System.setProperty("java.awt.headless", "false")
        // setup takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the activity's window exists, checking every 50 ms.
        while (activity.composeWindow == null) Thread.sleep(50)
        val window = activity.composeWindow!!
        while (window.isDisplayable) {
            // This thread runs the Robolectric main looper; idle runs every task posted to it so
            // far.
            shadowOf(Looper.getMainLooper()).idle()
            val shadow = shadowOf(activity)
            // Robolectric records every started activity in both lists: only the picker gets the chooser.
            shadow.nextStartedActivityForResult?.takeIf { it.intent.action == Intent.ACTION_GET_CONTENT }?.let { request ->
                shadow.receiveResult(request.intent, Activity.RESULT_OK, chooseImages())
            }
            // The picker shows up in this list too; leaving it out keeps it from being printed as
            // a share.
            shadow.nextStartedActivity?.takeIf { it.action != Intent.ACTION_GET_CONTENT }?.let { started ->
                val shared = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: started
                println("Shared: ${shared.action} ${shared.type} ${shared.getStringExtra(Intent.EXTRA_SUBJECT)} " +
                    "${shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)}")
            }
            // About twenty passes a second.
            Thread.sleep(50)
        }
    }

    /** The host's picker: a file chooser for images; cancelling gives an empty result. */
    private fun chooseImages(): Intent? {
        var chosen: List<java.io.File> = emptyList()
        // Blocks the loop until the dialog closes, so the app does not run while the chooser is
        // open.
        SwingUtilities.invokeAndWait {
            val chooser = JFileChooser().apply {
                isMultiSelectionEnabled = true
                fileFilter = FileNameExtensionFilter("Images", "png", "jpg", "jpeg", "webp", "bmp")
                preferredSize = Dimension(700, 500)
            }
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) chosen = chooser.selectedFiles.toList()
        }
        // A cancel still reports RESULT_OK, but with a null intent.
        if (chosen.isEmpty()) return null
        val uris = chosen.map { Uri.fromFile(it) }
        // The first file goes in as data and also starts the clip data, which holds every file;
        // three files give three clip items.
        return Intent().setData(uris.first()).apply {
            clipData = ClipData.newRawUri("images", uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
    }
}
