/*
 * Turns a list index into a key by applying key to that item.
 */
package com.dalvovex.dokodocs.ui.signature

class ItemKeyAt<T>(
    private val key: (T?) -> T?,
    private val list: List<T?>
) : (Int) -> T? {
    override fun invoke(it: Int) = key(list[it])
}
