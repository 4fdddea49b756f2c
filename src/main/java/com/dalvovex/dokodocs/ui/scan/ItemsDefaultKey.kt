/*
 * A key function that returns null for every item, whatever it is.
 */
package com.dalvovex.dokodocs.ui.scan

object ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
