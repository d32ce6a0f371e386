/*
 * Gives every item, whatever its value, a null content type.
 */
package com.torlavik.lazyeyes.ui.subscription

internal object PlansDefaultContentType : (Any?) -> Nothing? {
    override operator fun invoke(p1: Any?): Nothing? = null
}
