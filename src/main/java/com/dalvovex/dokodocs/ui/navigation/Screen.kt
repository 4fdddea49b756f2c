package com.dalvovex.dokodocs.ui.navigation

/** The app's routes; routes with arguments build their paths with createRoute. */
sealed class Screen(val route: String) {
    data object Splash : Screen("splash")
    data object Onboarding : Screen("onboarding")
    data object Home : Screen("home")
    data object Folders : Screen("folders")
    data object Tools : Screen("tools")
    data object Settings : Screen("settings")
    data object SignaturesList : Screen("signatures")
    data object SignatureDraw : Screen("signature_draw")
    data object QrScanner : Screen("qr_scanner")
    data object CameraScan : Screen("camera_scan")
    data object ScanReview : Screen("scan_review")

    data object CropEditor : Screen("crop_editor/{pageIndex}") {
        fun createRoute(pageIndex: Int) = "crop_editor/$pageIndex"
    }

    data object DocumentDetail : Screen("document_detail/{documentId}") {
        fun createRoute(documentId: Long) = "document_detail/$documentId"
    }

    data object SignaturePlacement : Screen("signature_placement/{documentId}/{pageIndex}") {
        fun createRoute(documentId: Long, pageIndex: Int) = "signature_placement/$documentId/$pageIndex"
    }
}
