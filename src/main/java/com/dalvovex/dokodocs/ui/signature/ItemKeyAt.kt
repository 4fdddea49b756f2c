package com.dalvovex.dokodocs.ui.signature

/**
 * Maps a list index to the key of the item at that index; an out-of-range index throws.
 */
class ItemKeyAt<Any>(
    private val key: (Any?) -> Any?,
    private val list: List<Any?>
) : (Int) -> Any? {
    override fun invoke(it: Int) = key(list[it])
}
