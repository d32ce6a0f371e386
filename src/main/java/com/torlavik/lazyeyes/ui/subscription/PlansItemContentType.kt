/*
 * Turns an index into a content type by applying contentType to the plan at that index.
 */
package com.torlavik.lazyeyes.ui.subscription

internal class PlansItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<PlanUi>
) : (Int) -> Any? {
    override operator fun invoke(p1: Int) = contentType(items[p1])
}
