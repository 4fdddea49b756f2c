/*
 * Draws one page-size choice as a full-width row, with the format's display name at the start and,
 * when chosen, a check icon at the end. The isSelected flag is a plain constructor value, not
 * observed state, so the row shows a new selection only when it is built again with the new value.
 */
package com.dalvovex.dokodocs.ui.scan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvovex.dokodocs.core.pdf.PageSizeFormat
import com.dalvovex.dokodocs.theme.AppleBlue

internal class FormatOptionContent(
    private val format: PageSizeFormat,
    private val isSelected: Boolean
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // SpaceBetween pushes the icon to the far end; when there is no icon, the name sits alone
        // at the start.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // A selected row gets bold AppleBlue text. Other rows get normal weight and the
            // theme's onSurface color, so they follow the active color scheme.
            val fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            val textColor = if (isSelected) AppleBlue else MaterialTheme.colorScheme.onSurface
            Text(
                text = format.displayName,
                fontSize = 13.sp,
                color = textColor,
                fontWeight = fontWeight
            )
            if (isSelected) {
                // A null content description makes accessibility services skip the icon, so the
                // selection is conveyed only by the text style and the icon's look.
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    tint = AppleBlue,
                    modifier = Modifier.size(16.dp)
                )
            }
        }
    }
}
