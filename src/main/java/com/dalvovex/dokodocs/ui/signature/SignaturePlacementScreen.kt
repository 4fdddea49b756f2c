/*
 * Loads one document page and the selected signature in background effects keyed on their inputs,
 * keeps both bitmaps in remembered state, and draws the signature over the page at an offset and
 * size the user sets by dragging and with the slider. The page box takes the page's aspect ratio
 * and reports its pixel size into containerSize, which the drag handler and the Apply action both
 * read. The Apply action gets every state holder here, not their values. Tapping a thumbnail in
 * the bottom row changes selectedSignature, which restarts the signature load.
 */
package com.dalvovex.dokodocs.ui.signature

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Page
import com.dalvovex.dokodocs.data.model.Signature
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.viewmodel.MainViewModel
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** One page with the chosen signature on top to drag and size; Apply stamps it into the page. */
@Composable
fun SignaturePlacementScreen(documentId: Long, pageIndex: Int, mainViewModel: MainViewModel, onBack: () -> Unit, onDone: () -> Unit) {
    val context = LocalContext.current
    // Scope tied to this screen's composition; it is handed to the Apply action so that work can
    // be launched from a click handler.
    val scope = rememberCoroutineScope()
    // Plain remember: these holders survive recomposition but start empty again whenever the
    // screen re-enters composition, and the load effects then run again.
    val document = remember { mutableStateOf<Document?>(null) }
    val pageEntity = remember { mutableStateOf<Page?>(null) }
    val pageBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val signatureBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val selectedSignature = remember { mutableStateOf<Signature?>(null) }
    val isApplying = remember { mutableStateOf(false) }
    // Stays 0×0 until the page box is first laid out and onSizeChanged reports its pixel size.
    val containerSize = remember { mutableStateOf(IntSize.Zero) }
    // Multiplier for the signature's drawn size; the slider below keeps it within 0.3 to 3.
    val sigScale = remember { mutableFloatStateOf(1f) }
    // Top-left of the signature in container pixels, measured from the page box's top-left corner.
    val sigOffset = remember { mutableStateOf(Offset.Zero) }
    // Recomposes whenever the view model publishes a new signature list.
    val signatures by mainViewModel.signatures.collectAsState()

    // Restarts, cancelling any load in flight, when documentId or pageIndex change; the IO context
    // keeps file reading and decoding off the main thread.
    LaunchedEffect(documentId, pageIndex) {
        withContext(Dispatchers.IO) { loadPageEffect(mainViewModel, documentId, pageIndex, document, pageEntity, pageBitmap) }
    }
    // Keyed on the selection, so picking another signature cancels a load still in flight. A null
    // selection loads nothing, and signatureBitmap keeps its last value.
    LaunchedEffect(selectedSignature.value) {
        if (selectedSignature.value != null) withContext(Dispatchers.IO) { loadSignatureBitmap(selectedSignature, signatureBitmap) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Place signature", fontWeight = FontWeight.Bold) },
                navigationIcon = { NavigateBackIcon(onBack) },
                actions = {
                    with(
                        ApplyButtonContent(
                            scope, mainViewModel, documentId, context, onDone, signatureBitmap, pageBitmap,
                            pageEntity, document, isApplying, containerSize, sigScale, sigOffset,
                        ),
                    ) { invoke() }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // weight(1f) gives the page all the height left after the slider and the thumbnail
            // row.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                val page = pageBitmap.value
                if (page == null) {
                    // Shown until the page bitmap arrives from the load effect.
                    CircularProgressIndicator(color = PrimaryLight)
                } else {
                    // With the page's aspect ratio, container pixels map linearly to page pixels.
                    Box(Modifier.aspectRatio(page.width.toFloat() / page.height).onSizeChanged { containerSize.value = it }) {
                        // FillBounds stretches the image to the box, which has the page's own
                        // ratio, so nothing is distorted; remember(page) converts each bitmap only
                        // once.
                        Image(remember(page) { page.asImageBitmap() }, "Page", Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
                        // The overlay appears only after the selected signature's bitmap has
                        // loaded.
                        signatureBitmap.value?.let { sig ->
                            val w = sig.width * 0.4f * sigScale.floatValue
                            val h = sig.height * 0.4f * sigScale.floatValue
                            Image(
                                remember(sig) { sig.asImageBitmap() },
                                "Placed signature",
                                with(LocalDensity.current) {
                                    // The lambda form of offset reads sigOffset during placement,
                                    // so dragging moves the image without recomposing.
                                    // pointerInput(Unit) never restarts the gesture handler; it
                                    // stays current because it gets the state holders rather than
                                    // their values.
                                    Modifier.offset { IntOffset(sigOffset.value.x.roundToInt(), sigOffset.value.y.roundToInt()) }
                                        .size(w.toDp(), h.toDp())
                                        .pointerInput(Unit) { detectSignatureDrag(sigOffset, containerSize) }
                                },
                                contentScale = ContentScale.FillBounds,
                            )
                        }
                    }
                }
            }
            // Moving the thumb only rescales the signature; its offset stays the same.
            Slider(
                value = sigScale.floatValue,
                onValueChange = { sigScale.floatValue = it },
                valueRange = 0.3f..3f,
                colors = SliderDefaults.colors(thumbColor = PrimaryLight, activeTrackColor = PrimaryLight),
            )
            // Row of saved signatures to choose from; it is empty until the view model's first
            // reload finishes.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val list = signatures
                val keyAt = ItemKeyAt<Any>({ (it as Signature).id }, list)
                // Items are keyed by signature id, so a card keeps its identity when the list
                // changes around it.
                items(list.size, key = { keyAt(it)!! }, contentType = ItemContentTypeAt(NullItemKey, list)) { i ->
                    val sig = list[i]
                    // The click action gets the selectedSignature holder; a new value there
                    // restarts the signature-loading effect above.
                    Card(Modifier.size(120.dp, 90.dp).clickable(onClick = SelectSignatureAction(sig, selectedSignature))) {
                        // Inside the card's column, weight(1f) gives the thumbnail the height left
                        // after the name; the white fill sits behind the drawn strokes.
                        Column(Modifier.weight(1f).fillMaxWidth().background(Color.White).padding(4.dp)) {
                            with(SignatureThumbnail(sig)) { invoke() }
                        }
                        // maxLines = 1 keeps a long name from pushing the card past its fixed 90dp
                        // height.
                        Text(sig.name, Modifier.padding(horizontal = 6.dp), maxLines = 1)
                    }
                }
            }
        }
    }
}
