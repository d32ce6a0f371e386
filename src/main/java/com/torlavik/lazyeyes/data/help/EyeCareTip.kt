package com.torlavik.lazyeyes.data.help

data class EyeCareTip(
    val text: String
)
