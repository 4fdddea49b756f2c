package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvovex.dokodocs.ui.qr.QrScannerScreen

/**
 * Destination content for the QR scanner; it takes no view model, only the controller for back
 * navigation.
 */
private class QrScannerComposable(
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // The only exit offered is a pop, so the previous back-stack entry is shown again.
        QrScannerScreen({ navController.popBackStack() }, composer, 0)
    }
}
