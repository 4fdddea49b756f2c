/*
 * Lets the user adjust the four corners of a scanned page's document quad before it is cropped or
 * dewarped. The page comes from the view model's scannedPages flow, and the screen works on an
 * editable copy of its quad held in local state. Bitmap pixels map to editor pixels through one
 * fit-to-box scale and a centring offset. Drag gestures turn screen deltas back into bitmap
 * deltas, move one corner and mark the quad MANUAL, while a canvas redraws the outline, optional
 * grid and handles and a loupe enlarges the dragged corner. Edits reach the view model only
 * through the apply button's updatePageQuad call.
 */
package com.dalvovex.dokodocs.ui.scan

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.FixedScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvovex.dokodocs.core.image.DetectionConfidence
import com.dalvovex.dokodocs.core.image.DocumentQuad
import com.dalvovex.dokodocs.core.image.Point2D
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.viewmodel.ScanViewModel
import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * pageIndex is a position in scannedPages, not an identifier, so it selects whichever page
 * currently sits at that position in the list.
 */
@Composable
fun CropEditorScreen(
    pageIndex: Int,
    viewModel: ScanViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToReview: () -> Unit
) {
    // collectAsState recomposes the screen whenever the view model publishes a new page list.
    val pages by viewModel.scannedPages.collectAsState()
    // getOrNull yields null for a negative index or one at or past the list size, instead of
    // throwing.
    val page = pages.getOrNull(pageIndex)

    // A missing page, such as one whose index has fallen out of range after a deletion, is sent
    // straight back to review, once, from an effect rather than on every composition.
    if (page == null) {
        LaunchedEffect(Unit) { onNavigateToReview() }
        // The early return keeps everything below from reading a null page.
        return
    }

    // Size of the editor box in pixels, reported by onGloballyPositioned. It stays IntSize.Zero
    // until the first layout pass, which is what the size check further down waits for.
    var layoutSize by remember { mutableStateOf(IntSize.Zero) }

    // Initialize quad from saved state or automatic default
    var currentQuad by remember {
        // remember has no key, so the quad is read from the page only once while the screen is in
        // composition. A later change to page.quad or pageIndex does not replace an edit already
        // in progress.
        mutableStateOf(
            page.quad ?: DocumentQuad.defaultFromSize(page.bitmap.width, page.bitmap.height)
        )
    }

    // Zoom Magnifier specific states
    var activeDragCornerIndex by remember { mutableStateOf<Int?>(null) }
    // Last pointer position in the editor box's pixel space, used only to place the loupe.
    var dragTouchPoint by remember { mutableStateOf(Offset.Zero) }

    // Keyed on currentQuad, so the paper standard is recomputed after every change to the quad,
    // including each drag step.
    val detectedStandard = remember(currentQuad) { currentQuad.detectPaperStandard() }
    
    // Pro colors
    val highConfidenceColor = Color(0xFF00E676) // Vibrant Mint Green
    val estimatedColor = Color(0xFFFFD600) // Amber yellow
    val manualColor = Color(0xFF00E5FF) // Cyan Accent

    // The when has no else branch, so it must cover every DetectionConfidence value. A new value
    // will not compile until it is given a colour here.
    val activeColor = when (currentQuad.confidence) {
        DetectionConfidence.HIGH -> highConfidenceColor
        DetectionConfidence.ESTIMATED -> estimatedColor
        DetectionConfidence.MANUAL -> manualColor
    }

    // The header, editor and footer are stacked in one Box and overlap. The editor's 130dp
    // vertical padding keeps the image clear of the header and footer.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // Top Header feedback plane
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 36.dp, end = 16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancelling navigates back without calling the view model, so local edits are
                // dropped.
                IconButton(
                    onClick = onNavigateBack,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.2f))
                ) {
                    Icon(Icons.Default.Close, "Cancel", tint = Color.White)
                }

                // Paper standard & mode indicator
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "Smart Geometry & Dewarp",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The detected standard's name is tinted by the same confidence colour as the
                    // outline.
                    Text(
                        detectedStandard.displayName,
                        color = activeColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                // Reset rebuilds the quad from the bitmap size with defaultFromSize, not from the
                // saved page.quad, so a stored detection is also replaced in the editor. The
                // isCurvedMesh flag takes whatever value the new quad carries.
                IconButton(
                    onClick = {
                        currentQuad = DocumentQuad.defaultFromSize(page.bitmap.width, page.bitmap.height)
                    },
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.2f))
                ) {
                    Icon(Icons.Default.Refresh, "Reset Edges", tint = Color.White)
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Buttons Row: Mesh Dewarp & Infer Missing Corner
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Button: Curved Mesh Dewarping toggle
                FilterChip(
                    selected = currentQuad.isCurvedMesh,
                    onClick = { currentQuad = currentQuad.copy(isCurvedMesh = !currentQuad.isCurvedMesh) },
                    label = { Text(if (currentQuad.isCurvedMesh) "Mesh Dewarp ON" else "Dewarp Curved", fontSize = 11.sp) },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.GridOn,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = if (currentQuad.isCurvedMesh) Color.White else Color.Gray
                        )
                    },
                    shape = RoundedCornerShape(10.dp),
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = Color.White.copy(alpha = 0.15f),
                        labelColor = Color.White,
                        selectedContainerColor = PrimaryLight,
                        selectedLabelColor = Color.White
                    )
                )

                // Button: Infer Missing Corner
                FilterChip(
                    selected = false,
                    onClick = {
                        val freeCornerIndex = activeDragCornerIndex ?: 2
                        currentQuad = currentQuad.inferMissingCorner(freeCornerIndex)
                    },
                    label = { Text("Infer Missing Corner", fontSize = 11.sp) },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Lightbulb,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = Color.Cyan
                        )
                    },
                    shape = RoundedCornerShape(10.dp),
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = Color.White.copy(alpha = 0.15f),
                        labelColor = Color.White
                    )
                )
            }
        }

        // The interactive visual editor sheet
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 130.dp)
                .onGloballyPositioned { layoutSize = it.size }
        ) {
            // Drawing waits for a measured, non-zero box. With a zero size the scale would be 0,
            // and the division by scale in onDrag would produce infinite corner coordinates.
            if (layoutSize.width > 0 && layoutSize.height > 0) {
                // Fit-inside scale. For example, a 3000×4000 bitmap in a 1000×1600 box gives
                // min(0.333, 0.4) = 0.333, so the image fills the width and is 1333 px tall.
                val scale = minOf(
                    layoutSize.width.toFloat() / page.bitmap.width,
                    layoutSize.height.toFloat() / page.bitmap.height
                )

                val scaledWidth = page.bitmap.width * scale
                val scaledHeight = page.bitmap.height * scale

                // These offsets centre the scaled image the same way Alignment.Center does. With
                // the numbers above, offsetX is 0 and offsetY is (1600 − 1333) / 2 ≈ 133. A bitmap
                // point (x, y) then shows at (offsetX + x·scale, offsetY + y·scale). The Image is
                // sized by dividing these pixel sizes by density, so it covers the same area up to
                // rounding.
                val offsetX = (layoutSize.width - scaledWidth) / 2f
                val offsetY = (layoutSize.height - scaledHeight) / 2f

                // Pure Compose UI Element: The Scanned Picture Node
                Image(
                    bitmap = page.bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(
                            width = (scaledWidth / LocalDensity.current.density).dp,
                            height = (scaledHeight / LocalDensity.current.density).dp
                        )
                        .align(Alignment.Center)
                )

                // Real-time Vector Canvas Mesh And Interaction Node
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(offsetX, offsetY, scale) {
                            // pointerInput is keyed on the mapping, so a resized box restarts
                            // these lambdas with the new offsetX, offsetY and scale, while the
                            // quad itself is read through delegated state and stays current.
                            detectDragGestures(
                                onDragStart = { startOffset ->
                                    // Track which points are being hit
                                    val screenCorners = listOf(
                                        Offset(offsetX + currentQuad.topLeft.x * scale, offsetY + currentQuad.topLeft.y * scale),
                                        Offset(offsetX + currentQuad.topRight.x * scale, offsetY + currentQuad.topRight.y * scale),
                                        Offset(offsetX + currentQuad.bottomRight.x * scale, offsetY + currentQuad.bottomRight.y * scale),
                                        Offset(offsetX + currentQuad.bottomLeft.x * scale, offsetY + currentQuad.bottomLeft.y * scale)
                                    )

                                    val closestIndex = screenCorners.indexOfFirst {
                                        // The hit radius is 75 raw pixels, not dp. indexOfFirst
                                        // takes the first corner in top-left, top-right,
                                        // bottom-right, bottom-left order that lies within the
                                        // radius, not the nearest one. If no corner is within
                                        // reach, the index stays null and onDrag consumes but
                                        // ignores the rest of the gesture.
                                        hypot((it.x - startOffset.x).toDouble(), (it.y - startOffset.y).toDouble()) < 75.0
                                    }

                                    activeDragCornerIndex = if (closestIndex >= 0) closestIndex else null
                                    dragTouchPoint = startOffset
                                },
                                onDragEnd = {
                                    activeDragCornerIndex = null
                                },
                                onDragCancel = {
                                    activeDragCornerIndex = null
                                },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    val activeIdx = activeDragCornerIndex ?: return@detectDragGestures

                                    val adjX = dragAmount.x / scale
                                    val adjY = dragAmount.y / scale

                                    dragTouchPoint = change.position

                                    currentQuad = when (activeIdx) {
                                        // Each drag delta is divided by scale to get bitmap
                                        // pixels. At scale 0.333, a 10 px finger move shifts the
                                        // corner by 30 bitmap pixels. The trailing copy sets
                                        // confidence to MANUAL on every drag step, which switches
                                        // the outline to the manual colour. The branch indices
                                        // follow the screenCorners order used in onDragStart.
                                        0 -> currentQuad.copy(
                                            topLeft = Point2D(
                                                currentQuad.topLeft.x + adjX,
                                                currentQuad.topLeft.y + adjY
                                            )
                                        )
                                        1 -> currentQuad.copy(
                                            topRight = Point2D(
                                                currentQuad.topRight.x + adjX,
                                                currentQuad.topRight.y + adjY
                                            )
                                        )
                                        2 -> currentQuad.copy(
                                            bottomRight = Point2D(
                                                currentQuad.bottomRight.x + adjX,
                                                currentQuad.bottomRight.y + adjY
                                            )
                                        )
                                        // onDragStart only ever stores 0 to 3, so the else branch
                                        // only re-marks the unchanged quad as MANUAL.
                                        3 -> currentQuad.copy(
                                            bottomLeft = Point2D(
                                                currentQuad.bottomLeft.x + adjX,
                                                currentQuad.bottomLeft.y + adjY
                                            )
                                        )
                                        else -> currentQuad
                                    }.copy(confidence = DetectionConfidence.MANUAL)
                                }
                            )
                        }
                ) {
                    // Same bitmap-to-screen mapping as in onDragStart. Drawing in the order p1,
                    // p2, p3, p4 traces the quad clockwise on screen.
                    val p1 = Offset(offsetX + currentQuad.topLeft.x * scale, offsetY + currentQuad.topLeft.y * scale)
                    val p2 = Offset(offsetX + currentQuad.topRight.x * scale, offsetY + currentQuad.topRight.y * scale)
                    val p3 = Offset(offsetX + currentQuad.bottomRight.x * scale, offsetY + currentQuad.bottomRight.y * scale)
                    val p4 = Offset(offsetX + currentQuad.bottomLeft.x * scale, offsetY + currentQuad.bottomLeft.y * scale)

                    // The 4×4 dewarping mesh grid
                    if (currentQuad.isCurvedMesh) {
                        // Four divisions draw three interior lines in each direction, at 0.25, 0.5
                        // and 0.75, giving a 4×4 grid of cells.
                        val divs = 4
                        for (i in 1 until divs) {
                            // Horizontal lines interpolate down the left edge (p1 to p4) and the
                            // right edge (p2 to p3) at the same fraction. For example, with p1.y =
                            // 100 and p4.y = 500, u = 0.25 starts the line at y = 200. The lines
                            // are straight, so the preview shows the quad's bilinear subdivision
                            // rather than a curve.
                            val u = i.toFloat() / divs
                            val startH = Offset(
                                p1.x * (1 - u) + p4.x * u,
                                p1.y * (1 - u) + p4.y * u
                            )
                            val endH = Offset(
                                p2.x * (1 - u) + p3.x * u,
                                p2.y * (1 - u) + p3.y * u
                            )
                            drawLine(
                                color = activeColor.copy(alpha = 0.4f),
                                start = startH,
                                end = endH,
                                strokeWidth = 1.dp.toPx()
                            )
                        }
                        for (i in 1 until divs) {
                            // Vertical lines interpolate along the top edge (p1 to p2) and the
                            // bottom edge (p4 to p3) in the same way.
                            val v = i.toFloat() / divs
                            val startV = Offset(
                                p1.x * (1 - v) + p2.x * v,
                                p1.y * (1 - v) + p2.y * v
                            )
                            val endV = Offset(
                                p4.x * (1 - v) + p3.x * v,
                                p4.y * (1 - v) + p3.y * v
                            )
                            drawLine(
                                color = activeColor.copy(alpha = 0.4f),
                                start = startV,
                                end = endV,
                                strokeWidth = 1.dp.toPx()
                            )
                        }
                    }

                    // The quad's outline
                    val path = Path().apply {
                        // close() adds the final segment from p4 back to p1.
                        moveTo(p1.x, p1.y)
                        lineTo(p2.x, p2.y)
                        lineTo(p3.x, p3.y)
                        lineTo(p4.x, p4.y)
                        close()
                    }
                    drawPath(
                        path = path,
                        color = activeColor,
                        style = Stroke(width = 3.dp.toPx())
                    )

                    // Corner anchors, enlarged for the selected one
                    val corners = listOf(p1, p2, p3, p4)
                    // The index matches activeDragCornerIndex's numbering, so only the corner
                    // being dragged gets the larger handle.
                    corners.forEachIndexed { index, cp ->
                        val isSelected = activeDragCornerIndex == index
                        // These radii are in dp and are converted to pixels when drawn. A selected
                        // handle is 14dp and 10dp, leaving a 4dp white ring. An unselected handle
                        // is 10dp and 7dp, leaving a 3dp ring.
                        val outerRadius = if (isSelected) 14f else 10f
                        val innerRadius = if (isSelected) 10f else 7f

                        // Outer bright halo circle
                        drawCircle(
                            color = Color.White,
                            radius = outerRadius.dp.toPx(),
                            center = cp
                        )
                        // Drawn after the white disc, so only a white ring stays visible around
                        // the coloured centre.
                        drawCircle(
                            color = activeColor,
                            radius = innerRadius.dp.toPx(),
                            center = cp
                        )
                    }
                }

                // The 90dp magnifier loupe
                if (activeDragCornerIndex != null) {
                    // The loupe lives in the same padded box as the canvas, so dragTouchPoint and
                    // this offset share one coordinate frame.
                    Box(
                        modifier = Modifier
                            .offset {
                                // Position offset to sit above finger touch point
                                val mX = (dragTouchPoint.x - 45.dp.toPx()).roundToInt().coerceIn(0, layoutSize.width - 90.dp.roundToPx())
                                // 110dp up puts the loupe's bottom edge 20dp above the finger, so
                                // the finger does not hide it. Only the top edge is clamped. At
                                // density 2, a touch at y = 400 gives 400 − 220 = 180.
                                val mY = (dragTouchPoint.y - 110.dp.toPx()).roundToInt().coerceAtLeast(0)
                                IntOffset(mX, mY)
                            }
                            .size(90.dp)
                            .clip(CircleShape)
                            .border(2.5f.dp, activeColor, CircleShape)
                            .background(Color.DarkGray)
                    ) {
                        // The bitmap at twice the editor's scale, placed so that the dragged corner
                        // sits under the bullseye.
                        val corner = currentQuad.corners[activeDragCornerIndex!!]
                        // FixedScale draws the bitmap at twice the editor scale, and the alignment
                        // lambda ignores the image size. It returns the shift that moves the
                        // corner to the loupe centre. For example, in a 180 px loupe with scale
                        // 0.333 and corner.x = 1500, the shift is 90 − 1000 = −910.
                        Image(
                            bitmap = page.bitmap.asImageBitmap(),
                            contentDescription = "Magnifier",
                            modifier = Modifier.fillMaxSize(),
                            alignment = { _, space, _ ->
                                IntOffset((space.width / 2f - corner.x * scale * 2).roundToInt(), (space.height / 2f - corner.y * scale * 2).roundToInt())
                            },
                            contentScale = FixedScale(scale * 2)
                        )

                        // Bullseye dot crosshair
                        Box(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(activeColor)
                        )
                    }
                }
            }
        }

        // Footer controls sheet
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Color.Black.copy(alpha = 0.85f))
                .padding(horizontal = 24.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The quad is saved first, then the screen navigates, so the order of these two calls
            // matters. The quad is passed whole, so whether it is applied as a mesh or a
            // perspective crop depends on its isCurvedMesh flag.
            Button(
                onClick = {
                    viewModel.updatePageQuad(pageIndex, currentQuad)
                    onNavigateToReview()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryLight)
            ) {
                Icon(Icons.Default.Check, null, tint = Color.White)
                Spacer(modifier = Modifier.width(8.dp))
                // The label only reflects isCurvedMesh; the button's action is the same in both
                // cases.
                Text(
                    if (currentQuad.isCurvedMesh) "Apply Mesh Dewarp" else "Apply Perspective Crop",
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
