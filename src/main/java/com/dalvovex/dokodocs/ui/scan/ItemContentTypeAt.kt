/*
 * Wraps an item-based content-type function as a lookup by list index.
 */
package com.dalvovex.dokodocs.ui.scan

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
