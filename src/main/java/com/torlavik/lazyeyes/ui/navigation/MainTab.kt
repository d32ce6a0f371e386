/*
 * Lists the main tabs, and their order sets the order of the bottom bar's items.
 */
package com.torlavik.lazyeyes.ui.navigation

enum class MainTab {
    Home,
    Help,
    Settings,
}
