package com.dalvovex.dokodocs.ui.home

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Offers the document's PDF to other apps through an ACTION_SEND chooser. */
fun Context.sharePdf(pdfPath: String, title: String) {
    val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(pdfPath))
    val send = Intent(Intent.ACTION_SEND)
        .setType("application/pdf")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .putExtra(Intent.EXTRA_SUBJECT, title)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(Intent.createChooser(send, "Share $title").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
