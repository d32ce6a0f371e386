/*
 * Runs a timed shape-matching game: startGame resets the score and clock, deals a grid containing
 * the target shape and starts a once-per-second countdown. Each correct tap adds points based on
 * difficulty and deals a new grid, while each wrong tap subtracts a penalty. When the countdown
 * reaches zero, the game ends and records a training completion.
 */
package com.torlavik.lazyeyes.ui.games.train2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import com.torlavik.lazyeyes.ui.games.common.GameDifficulty
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Train2ViewModel : ViewModel() {

    /**
     * Holds the single countdown coroutine so a restart, stop or clearing can cancel it.
     */
    private var timerJob: Job? = null

    var difficulty by mutableStateOf(GameDifficulty.EASY)
        private set
    var score by mutableIntStateOf(0)
        private set
    var timeRemaining by mutableIntStateOf(GameDifficulty.EASY.train2TimeLimit())
        private set
    var targetShape by mutableStateOf(ShapeType.CIRCLE)
        private set
    var shapes by mutableStateOf<List<ShapeType>>(emptyList())
        private set
    var isGameOver by mutableStateOf(false)
        private set

    fun getTimeLimit(): Int = difficulty.train2TimeLimit()

    fun selectDifficulty(target: GameDifficulty) {
        difficulty = target
        // Resets the clock so the shown limit matches the new difficulty before play starts.
        timeRemaining = target.train2TimeLimit()
    }

    fun startGame() {
        score = 0
        isGameOver = false
        timeRemaining = getTimeLimit()
        nextRound()
        startTimer()
    }

    private fun startTimer() {
        // Cancels any earlier countdown so a restart never leaves two loops decrementing
        // timeRemaining.
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // With a 60-second limit, this loop ticks 60 times before endGame runs.
            while (timeRemaining > 0) {
                delay(1000)
                timeRemaining--
            }
            endGame()
        }
    }

    fun selectShape(shape: ShapeType) {
        // Taps after time runs out are ignored, so the final score stays fixed.
        if (isGameOver) return

        if (shape == targetShape) {
            score += difficulty.train2PointsPerCorrect()
            nextRound()
        } else {
            // A penalty larger than the current score leaves it at 0, never negative.
            score = (score - TRAIN2_PENALTY).coerceAtLeast(0)
        }
    }

    /**
     * 选出目标形状，并与随机形状一起打乱成 9 个
     */
    private fun nextRound() {
        val allShapes = ShapeType.entries
        targetShape = allShapes.random()

        val newShapes = mutableListOf<ShapeType>()
        // Adding the target first guarantees at least one match; random fillers may repeat it.
        newShapes.add(targetShape)
        while (newShapes.size < TRAIN2_GRID_COUNT) {
            newShapes.add(allShapes.random())
        }
        shapes = newShapes.shuffled()
    }

    private fun endGame() {
        isGameOver = true
        timerJob?.cancel()
        TrainingRecordService.recordTrainingCompletion()
    }

    fun stop() {
        timerJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        stop()
    }
}
