package com.dalvovex.dokodocs.ui.signature

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.dalvovex.dokodocs.theme.AppleBlue
import com.dalvovex.dokodocs.theme.AppleRed
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.viewmodel.MainViewModel

/**
 * Ink choices in swatch order; the first, black, is the starting ink.
 */
private val inks = listOf(Color.Black, AppleBlue, PrimaryLight)
/**
 * Label to stroke width in pad pixels; the second entry, Medium at 6, is the starting width.
 */
private val widths = listOf("Thin" to 3f, "Medium" to 6f, "Bold" to 10f)

/** A white pad to draw a signature on, with ink and width choices, a name and Save. */
@Composable
fun SignatureDrawScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    // Strokes already finished; each keeps the ink and width it was drawn with.
    val strokes = remember { mutableStateListOf<DrawPathItem>() }
    // Points of the stroke in progress. They are drawn live and become one path when the drag
    // ends.
    val points = remember { mutableStateListOf<Offset>() }
    var ink by remember { mutableStateOf(inks[0]) }
    var width by remember { mutableFloatStateOf(widths[1].second) }
    var name by remember { mutableStateOf("Signature") }
    var error by remember { mutableStateOf(false) }
    // Stays zero until the pad is first laid out. Strokes can only come from a drag on the
    // laid-out pad, so by the time Save passes its empty check this holds the pad's real pixel
    // size.
    var padSize by remember { mutableStateOf(IntSize.Zero) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Draw signature", fontWeight = FontWeight.Bold) },
                navigationIcon = { NavigateBackIcon(onBack) },
                actions = {
                    TextButton(onClick = { strokes.clear() }) { Text("Clear") }
                    TextButton(onClick = {
                        if (strokes.isEmpty()) {
                            // Cleared again when the next stroke is finished.
                            error = true
                        } else {
                            // A blank name falls back to "Signature". The image has the pad's
                            // pixel size and a transparent background, because the white is only
                            // the Canvas background and is not drawn into the bitmap.
                            viewModel.saveSignature(name.ifBlank { "Signature" }, renderStrokes(strokes, padSize))
                            onBack()
                        }
                    }) { Text("Save", color = PrimaryLight, fontWeight = FontWeight.Bold) }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Round caps and joins match the paint in renderStrokes, so the saved image looks like
            // the pad.
            val stroke = { w: Float -> Stroke(w, cap = StrokeCap.Round, join = StrokeJoin.Round) }
            Canvas(
                Modifier.fillMaxWidth().height(240.dp).clip(RoundedCornerShape(16.dp)).background(Color.White)
                    .testTag("signature pad")
                    .onSizeChanged { padSize = it }
                    .pointerInput(Unit) {
                        // The key is Unit, so this detector is never restarted. ink and width are
                        // read through their state when a drag ends, so a newly chosen ink applies
                        // to the next stroke.
                        detectDragGestures(
                            onDragStart = { points.clear(); points.add(it) },
                            onDragEnd = {
                                strokes.add(DrawPathItem(points.toPath(), ink, width))
                                points.clear()
                                error = false
                            },
                        ) { change, _ ->
                            change.consume()
                            // Positions are in pad pixels, the same space renderStrokes draws
                            // into.
                            points.add(change.position)
                        }
                    },
            ) {
                strokes.forEach { drawPath(it.path, it.color, style = stroke(it.strokeWidth)) }
                // The stroke in progress uses the current ink and width.
                if (points.isNotEmpty()) drawPath(points.toPath(), ink, style = stroke(width))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The selected ink is shown as a larger swatch, 34 dp against 26 dp.
                inks.forEach { c -> Spacer(Modifier.size(if (c == ink) 34.dp else 26.dp).clip(CircleShape).background(c).clickable { ink = c }) }
                // Exact float comparison works because width only ever takes values from this
                // list.
                widths.forEach { (label, w) -> FilterChip(w == width, { width = w }, { Text(label) }) }
            }
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)
            if (error) Text("Draw your signature first", color = AppleRed)
        }
    }
}

/** Joins the points into one path: a move to the first, lines to the rest. */
private fun List<Offset>.toPath() = Path().apply {
    // An empty list gives an empty path; a single point gives only a move, with no line.
    forEachIndexed { i, p -> if (i == 0) moveTo(p.x, p.y) else lineTo(p.x, p.y) }
}

/** Draws the strokes on a transparent bitmap of the pad's size, copied into an Android bitmap. */
private fun renderStrokes(strokes: List<DrawPathItem>, size: IntSize): Bitmap {
    // Sized in pixels, for example 1000×660 for a pad that measures 1000 by 660 pixels.
    val image = ImageBitmap(size.width, size.height)
    val canvas = androidx.compose.ui.graphics.Canvas(image)
    val paint = Paint().apply { style = PaintingStyle.Stroke; strokeCap = StrokeCap.Round; strokeJoin = StrokeJoin.Round }
    // One paint serves every stroke; its color and width are reset before each path.
    strokes.forEach { canvas.drawPath(it.path, paint.apply { color = it.color; strokeWidth = it.strokeWidth }) }
    // Row-major ARGB values, width × height of them; the example pad gives 660,000.
    val pixels = IntArray(size.width * size.height).also { image.readPixels(it) }
    return Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888)
}
