package com.dalvovex.dokodocs.ui.editor

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalvovex.dokodocs.core.calendar.DateFormatter
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.theme.AppleRed
import com.dalvovex.dokodocs.theme.PrimaryLight

/** The icon contents of the detail screen's top-bar buttons. */
internal object DocumentDetailIcons {
    val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
    val renameIcon: @Composable () -> Unit = { Icon(Icons.Default.Edit, contentDescription = "Rename") }
    val shareIcon: @Composable () -> Unit = { Icon(Icons.Default.Share, contentDescription = "Share") }
    val deleteIcon: @Composable () -> Unit = { Icon(Icons.Default.Delete, contentDescription = "Delete", tint = AppleRed) }
}

/** Title, date (tapping it opens the date picker) and page count of the document. */
@Composable
internal fun DocumentPageCardContent(doc: Document, dateFormatter: DateFormatter, showDatePickerDialog: MutableState<Boolean>) {
    Column(Modifier.padding(16.dp)) {
        Text(doc.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Row(
            Modifier.clip(RoundedCornerShape(8.dp)).clickable { showDatePickerDialog.value = true }.padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Default.CalendarMonth, contentDescription = "Change date", tint = PrimaryLight, modifier = Modifier.size(16.dp))
            Text(" " + dateFormatter.format(doc.createdAt), color = PrimaryLight)
        }
        Text("${doc.pageCount} ${if (doc.pageCount == 1) "page" else "pages"}", style = MaterialTheme.typography.bodySmall)
    }
}

/** A page thumbnail with its number and a Sign button. */
@Composable
internal fun DocumentPageItem(pageBitmap: Bitmap, pageNumber: Int, onSignClick: () -> Unit) {
    Card(shape = RoundedCornerShape(12.dp)) {
        Box {
            Image(
                bitmap = pageBitmap.asImageBitmap(),
                contentDescription = "Page $pageNumber",
                modifier = Modifier.fillMaxWidth().background(Color.White),
                contentScale = ContentScale.FillWidth,
            )
            Text(
                "$pageNumber",
                color = Color.White,
                modifier = Modifier.align(Alignment.TopStart).padding(6.dp)
                    .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(6.dp)).padding(horizontal = 6.dp),
            )
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            TextButton(onClick = onSignClick) {
                Icon(Icons.Default.Draw, contentDescription = null, modifier = Modifier.size(16.dp))
                Text(" Sign")
            }
        }
    }
}
