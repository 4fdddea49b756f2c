/*
 * Supplies the content of the signature drawing destination: SignatureDrawScreen gets the
 * MainViewModel and a callback that pops this screen off the back stack.
 */
package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvovex.dokodocs.ui.signature.SignatureDrawScreen
import com.dalvovex.dokodocs.viewmodel.MainViewModel

class SignatureDrawComposable(
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Popping returns to whichever destination pushed this route, such as the signatures list.
        SignatureDrawScreen(mainViewModel, { navController.popBackStack() })
    }
}
