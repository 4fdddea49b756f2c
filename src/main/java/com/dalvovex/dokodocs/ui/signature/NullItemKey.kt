/*
 * Key function that returns null for every item, whatever its value.
 */
package com.dalvovex.dokodocs.ui.signature

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?) = null
}
