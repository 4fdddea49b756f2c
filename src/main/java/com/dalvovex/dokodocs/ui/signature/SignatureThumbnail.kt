/*
 * Draws a signature's saved image file inside a column, scaled to fit the available space without
 * cropping.
 */
package com.dalvovex.dokodocs.ui.signature

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.dalvovex.dokodocs.data.model.Signature
import java.io.File

internal class SignatureThumbnail(private val sig: Signature) {
    @Composable
    operator fun ColumnScope.invoke() {
        val file = File(sig.imagePath)
        // If the file is missing, nothing is drawn and the slot stays empty.
        if (file.exists()) {
            // decodeFile returns null when the file cannot be decoded, and then nothing is drawn.
            // This runs on every recomposition.
            val bmp = BitmapFactory.decodeFile(file.absolutePath)
            bmp?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = sig.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}
