/*
 * Supplies the content of the folders destination: it shows FoldersScreen with the MainViewModel
 * it was built with, and when a folder is picked it records that folder as selected and navigates
 * to the home route.
 */
package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvovex.dokodocs.ui.folders.FoldersScreen
import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.viewmodel.MainViewModel

class FoldersComposable(
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        FoldersScreen(
            mainViewModel,
            { folderId: Long ->
                mainViewModel.setSelectedFolder(folderId)
                // This runs after setSelectedFolder, so the folder id is already stored in the
                // view model when the home route is pushed.
                navController.navigate(Screen.Home.route)
            },
        )
    }
}
