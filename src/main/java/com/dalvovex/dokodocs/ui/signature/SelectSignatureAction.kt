/*
 * Click action that stores its signature as the selected one in the shared state, replacing any
 * earlier choice.
 */
package com.dalvovex.dokodocs.ui.signature

import androidx.compose.runtime.MutableState
import com.dalvovex.dokodocs.data.model.Signature

internal class SelectSignatureAction(
    private val sig: Signature,
    private val selectedSignature: MutableState<Signature?>
) : () -> Unit {
    override fun invoke() {
        selectedSignature.value = sig
    }
}
