/*
 * Turns a list index into a content type by passing that item to constantProvider.
 */
package com.dalvovex.dokodocs.ui.signature

class ItemContentTypeAt<T>(
    private val constantProvider: (T?) -> T?,
    private val list: List<T?>
) : (Int) -> T? {
    override fun invoke(it: Int) = constantProvider(list[it])
}
