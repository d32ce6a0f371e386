/*
 * These are the outcomes of requestGameStart; only Start carries the course to launch.
 */
package com.torlavik.lazyeyes.data.service

import com.torlavik.lazyeyes.data.model.Course

sealed class GameStartResult {
    data object NotFound : GameStartResult()
    data class Start(val course: Course) : GameStartResult()
    data object NeedLogin : GameStartResult()
    data object NeedSubscription : GameStartResult()
}
