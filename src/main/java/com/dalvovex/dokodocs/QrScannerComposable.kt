/*
 * Supplies the content of the QR scanner destination, handing QrScannerScreen a callback that pops
 * the back stack to return to the previous destination.
 */
package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvovex.dokodocs.ui.qr.QrScannerScreen

class QrScannerComposable(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        QrScannerScreen({ navController.popBackStack() })
    }
}
