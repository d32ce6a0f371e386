/*
 * Maps a course id to the composable of its game and gives each game the same exit callback; ids
 * with no game fall back to a placeholder screen.
 */
package com.torlavik.lazyeyes.ui.games

import androidx.compose.runtime.Composable
import com.torlavik.lazyeyes.ui.games.common.GameComingSoon
import com.torlavik.lazyeyes.ui.games.train1.Train1Game
import com.torlavik.lazyeyes.ui.games.train2.Train2Game
import com.torlavik.lazyeyes.ui.games.train3.Train3Game
import com.torlavik.lazyeyes.ui.games.train4.Train4Game
import com.torlavik.lazyeyes.ui.games.train5.Train5Game
import com.torlavik.lazyeyes.ui.games.train6.Train6Game
import com.torlavik.lazyeyes.ui.games.train7.Train7Game

/** 根据 courseId 渲染对应游戏；未知 id 渲染占位。onExit 在退出游戏时调用。 */
@Composable
fun GameHost(courseId: String, onExit: () -> Unit) {
    // Matching is exact and case-sensitive, so "Tic_Tac_Toe" or any id not listed here goes to the
    // else branch.
    when (courseId) {
        "fruit_counting" -> Train1Game(onExit)
        "shape_matching" -> Train2Game(onExit)
        "fruit_ninja" -> Train3Game(onExit)
        "memory_cards" -> Train4Game(onExit)
        "number_puzzle" -> Train5Game(onExit)
        "schulte_grid" -> Train6Game(onExit)
        "tic_tac_toe" -> Train7Game(onExit)
        else -> GameComingSoon(onExit)
    }
}
