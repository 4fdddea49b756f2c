/*
 * Decodes the selected signature's image file into the bitmap state.
 */
package com.dalvovex.dokodocs.ui.signature

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.compose.runtime.MutableState

import com.dalvovex.dokodocs.data.model.Signature

import java.io.File

fun loadSignatureBitmap(
    selectedSignature: MutableState<Signature?>,
    signatureBitmap: MutableState<Bitmap?>
) {
    // This throws if no signature is selected, and a missing file leaves the bitmap unchanged.
    val sig = selectedSignature.value!!
    val file = File(sig.imagePath)
    if (file.exists()) {
        signatureBitmap.value = BitmapFactory.decodeFile(file.absolutePath)
    }
}
