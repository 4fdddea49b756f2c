package com.dalvovex.dokodocs.ui.scan

/**
 * Key function that yields null for every item.
 */
object ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
