/*
 * Adapts an item-based key function into an index-based lookup over a list.
 */
package com.dalvovex.dokodocs.ui.home

internal class DocumentKey(
    private val key:   (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
