package com.dalvovex.dokodocs.ui.signature

/**
 * Maps a list index to the content type of the item at that index; an out-of-range index throws.
 */
class ItemContentTypeAt<Any>(
    private val constantProvider: (Any?) -> Any?,
    private val list: List<Any?>
) : (Int) -> Any? {
    override fun invoke(it: Int) = constantProvider(list[it])
}
