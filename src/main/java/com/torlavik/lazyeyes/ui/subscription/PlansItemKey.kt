/*
 * Gives each index the key that key returns for the plan there.
 */
package com.torlavik.lazyeyes.ui.subscription

internal class PlansItemKey(
    private val key: (Any?) -> Any,
    private val items: List<PlanUi>
) : (Int) -> Any {
    override operator fun invoke(p1: Int) = key(items[p1])
}
