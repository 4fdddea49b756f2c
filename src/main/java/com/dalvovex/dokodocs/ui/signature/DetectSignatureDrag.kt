/*
 * Drag handler that moves the signature overlay by each drag delta and writes the new position to
 * the shared sigOffset.
 */
package com.dalvovex.dokodocs.ui.signature

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal suspend fun PointerInputScope.detectSignatureDrag(
    sigOffset: MutableState<Offset>,
    containerSize: MutableState<IntSize>
) {
    detectDragGestures { change, dragAmount ->
        change.consume()
        // Keep the dragged signature within the container bounds
        sigOffset.value = Offset(
            x = (sigOffset.value.x + dragAmount.x).coerceIn(
                0f,
                containerSize.value.width - 100f
            ),
            y = (sigOffset.value.y + dragAmount.y).coerceIn(
                0f,
                containerSize.value.height - 60f
            )
        )
    }
}
