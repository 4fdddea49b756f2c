package com.dalvovex.dokodocs

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.ui.scan.CameraScanScreen
import com.dalvovex.dokodocs.ui.scan.CropEditorScreen
import com.dalvovex.dokodocs.ui.settings.SettingsScreen
import com.dalvovex.dokodocs.viewmodel.MainViewModel
import com.dalvovex.dokodocs.viewmodel.ScanViewModel

/** The app root: the bottom bar on the four tabs, and the NavHost with every route. */
@Composable
fun DocumentScannerApp(mainViewModel: MainViewModel, scanViewModel: ScanViewModel) {
    val navController = rememberNavController()
    val coroutineScope = rememberCoroutineScope()
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    val bottomNavItems = remember {
        listOf(
            BottomNavItem(Screen.Home.route, "Home", Icons.Outlined.Home, Icons.Filled.Home),
            BottomNavItem(Screen.Folders.route, "Folders", Icons.Outlined.Folder, Icons.Filled.Folder),
            BottomNavItem(Screen.Tools.route, "Tools", Icons.Outlined.Build, Icons.Filled.Build),
            BottomNavItem(Screen.Settings.route, "Settings", Icons.Outlined.Settings, Icons.Filled.Settings),
        )
    }
    Scaffold(
        bottomBar = {
            if (bottomNavItems.any { it.route == currentRoute }) {
                NavigationBarContent(bottomNavItems, currentRoute, navController)()
            }
        },
    ) { padding ->
        NavHost(navController, startDestination = Screen.Splash.route, modifier = Modifier.padding(padding)) {
            composable(Screen.Splash.route) { SplashRouteContent(mainViewModel, navController)(this, it) }
            composable(Screen.Onboarding.route) { OnboardingComposable(coroutineScope, mainViewModel, navController)(this, it) }
            composable(Screen.Home.route) { HomeComposable(mainViewModel, scanViewModel, navController)(this, it) }
            composable(Screen.Folders.route) { FoldersComposable(mainViewModel, navController)(this, it) }
            composable(Screen.Tools.route) { ToolsComposable(navController)(this, it) }
            composable(Screen.Settings.route) { SettingsScreen(mainViewModel) }
            composable(Screen.SignaturesList.route) { SignaturesComposable(mainViewModel, navController)(this, it) }
            composable(Screen.SignatureDraw.route) { SignatureDrawComposable(mainViewModel, navController)(this, it) }
            composable(Screen.QrScanner.route) { QrScannerComposable(navController)(this, it) }
            composable(Screen.CameraScan.route) {
                CameraScanScreen(
                    viewModel = scanViewModel,
                    onNavigateBack = { navController.popBackStack() },
                    onNavigateToCrop = { index -> navController.navigate(Screen.CropEditor.createRoute(index)) },
                    onNavigateToReview = { navController.returnToReview() },
                )
            }
            composable(
                Screen.CropEditor.route,
                arguments = listOf(navArgument("pageIndex") { type = NavType.IntType }),
            ) { entry ->
                CropEditorScreen(
                    pageIndex = entry.arguments?.getInt("pageIndex") ?: 0,
                    viewModel = scanViewModel,
                    onNavigateBack = { navController.popBackStack() },
                    onNavigateToReview = { navController.leaveCropForReview() },
                )
            }
            composable(Screen.ScanReview.route) { ScanReviewRouteContent(scanViewModel, navController)(this, it) }
            composable(
                Screen.DocumentDetail.route,
                arguments = listOf(navArgument("documentId") { type = NavType.LongType }),
            ) { DocumentDetailRouteContent(mainViewModel, navController)(this, it) }
            composable(
                Screen.SignaturePlacement.route,
                arguments = listOf(
                    navArgument("documentId") { type = NavType.LongType },
                    navArgument("pageIndex") { type = NavType.IntType },
                ),
            ) { SignaturePlacementRouteContent(mainViewModel, navController)(this, it) }
        }
    }
}

/**
 * Leaves the crop editor for review: back to the review screen when it is on the stack, else in
 * its place. The editor may ask while it recomposes on its way out, so only the top editor acts.
 */
private fun NavHostController.leaveCropForReview() {
    if (currentBackStackEntry?.destination?.route != Screen.CropEditor.route) return
    returnToReview { popUpTo(Screen.CropEditor.route) { inclusive = true } }
}

/**
 * Goes back to the review already on the stack (as after review's "Add page"), so there is only
 * ever one; only when there is none does it open one, with [options].
 */
private fun NavHostController.returnToReview(options: NavOptionsBuilder.() -> Unit = {}) {
    if (!popBackStack(Screen.ScanReview.route, inclusive = false)) navigate(Screen.ScanReview.route, options)
}
