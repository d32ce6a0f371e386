/*
 * Holds one puzzle round as Compose state: board, empty cell, counters, clock and phase. Taps and
 * drags both go through performMove, which swaps with the model functions, rescores and ends the
 * round once the board is solved. A coroutine clock counts down only while PLAYING and fails the
 * round at zero. Either ending records a completion and shows results, and dismissing results
 * resets to READY.
 */
package com.torlavik.lazyeyes.ui.games.train5

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.torlavik.lazyeyes.data.service.TrainingRecordService

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.max

class Train5ViewModel : ViewModel() {

    var difficulty by mutableStateOf(Train5Difficulty.EASY)
        private set
    var tiles by mutableStateOf(buildOrderedTiles(Train5Difficulty.EASY))
        private set
    /**
     * Must match the empty tile's position in tiles; each place that replaces tiles also sets
     * this.
     */
    var emptyPos by mutableStateOf(PuzzlePos(Train5Difficulty.EASY.gridSize - 1, Train5Difficulty.EASY.gridSize - 1))
        private set
    var score by mutableIntStateOf(0)
        private set
    var moves by mutableIntStateOf(0)
        private set
    var hintsUsed by mutableIntStateOf(0)
        private set
    var timeRemaining by mutableIntStateOf(Train5Difficulty.EASY.timeLimitSec)
        private set
    var phase by mutableStateOf(Train5Phase.READY)
        private set

    var hintPosition by mutableStateOf<PuzzlePos?>(null)
        private set
    var showingRules by mutableStateOf(false)
        private set
    var showingResults by mutableStateOf(false)
        private set

    private var timerJob: Job? = null
    private var hintJob: Job? = null

    /**
     * While this is true, selectDifficulty ignores changes.
     */
    val isGameActive: Boolean
        get() = phase == Train5Phase.PLAYING || phase == Train5Phase.PAUSED

    /**
     * Resets only the solved board and the clock; startGame resets the counters.
     */
    fun selectDifficulty(newDifficulty: Train5Difficulty) {
        if (isGameActive) return
        difficulty = newDifficulty
        timeRemaining = newDifficulty.timeLimitSec
        tiles = buildOrderedTiles(newDifficulty)
        emptyPos = PuzzlePos(newDifficulty.gridSize - 1, newDifficulty.gridSize - 1)
    }

    fun startGame() {
        // Cancelling first stops an old countdown or hint timeout from acting on the new round.
        timerJob?.cancel()
        hintJob?.cancel()

        score = 0
        moves = 0
        hintsUsed = 0
        timeRemaining = difficulty.timeLimitSec
        hintPosition = null
        showingResults = false

        val shuffled = buildShuffledTiles(difficulty)
        tiles = shuffled
        // Shuffling moves the empty cell, so its position is read back from the new list.
        emptyPos = shuffled.first { it.isEmpty }.pos
        phase = Train5Phase.PLAYING
        startTimer()
    }

    fun pauseGame() {
        if (phase != Train5Phase.PLAYING) return
        phase = Train5Phase.PAUSED
        // The job is cancelled, not suspended; resumeGame starts a fresh loop that continues from
        // timeRemaining.
        timerJob?.cancel()
    }

    fun resumeGame() {
        if (phase != Train5Phase.PAUSED) return
        phase = Train5Phase.PLAYING
        startTimer()
    }

    /**
     * Shows the solved board for the current difficulty; score and counters keep their last values
     * until the next start.
     */
    fun stopGame() {
        timerJob?.cancel()
        hintJob?.cancel()
        phase = Train5Phase.READY
        hintPosition = null
        tiles = buildOrderedTiles(difficulty)
        emptyPos = PuzzlePos(difficulty.gridSize - 1, difficulty.gridSize - 1)
    }

    fun tapTile(pos: PuzzlePos) {
        if (phase != Train5Phase.PLAYING) return
        if (!canMove(pos, emptyPos)) return
        performMove(pos)
    }

    fun dragEnded(pos: PuzzlePos, dx: Float, dy: Float, tileSize: Float) {
        if (phase != Train5Phase.PLAYING) return
        // A drag shorter than 30% of a tile is ignored; for a 100px tile the drag must be at least
        // 30px long.
        val threshold = tileSize * 0.3f
        if (dx * dx + dy * dy < threshold * threshold) return
        val target = swipeTargetPos(pos, dx, dy)
        // A move happens only if the neighbour in the swipe direction is the empty cell.
        if (target != emptyPos) return
        performMove(pos)
    }

    private fun performMove(pos: PuzzlePos) {
        clearHint()
        val result = swapWithEmpty(tiles, pos, emptyPos)
        tiles = result.first
        emptyPos = result.second
        moves++
        calculateScore()
        if (isPuzzleCompleted(tiles, difficulty.gridSize)) {
            completeGame()
        }
    }

    /**
     * When |dx| equals |dy|, the vertical direction wins. The result may lie off the grid; the
     * caller only compares it with emptyPos.
     */
    private fun swipeTargetPos(pos: PuzzlePos, dx: Float, dy: Float): PuzzlePos {
        return if (kotlin.math.abs(dx) > kotlin.math.abs(dy)) {
            if (dx > 0) PuzzlePos(pos.row, pos.col + 1) else PuzzlePos(pos.row, pos.col - 1)
        } else {
            if (dy > 0) PuzzlePos(pos.row + 1, pos.col) else PuzzlePos(pos.row - 1, pos.col)
        }
    }

    fun showHint() {
        if (phase != Train5Phase.PLAYING) return
        // If no misplaced tile can move, nothing happens and no penalty is counted.
        val target = getHintPosition(tiles, emptyPos, difficulty.gridSize) ?: return
        hintPosition = target
        hintsUsed++
        calculateScore()
        // Replacing the job restarts the 3-second timeout for the newest hint.
        hintJob?.cancel()
        hintJob = viewModelScope.launch {
            delay(3000L)
            hintPosition = null
        }
    }

    private fun clearHint() {
        hintPosition = null
        hintJob?.cancel()
    }

    fun showRules() { showingRules = true }
    fun dismissRules() { showingRules = false }
    fun dismissResults() {
        showingResults = false
        stopGame()
    }

    private fun completeGame() {
        calculateScore()
        // With 40 s left, the score gets its usual 4 points from timeRemaining/10 plus 200 here.
        score += timeRemaining * 5
        timerJob?.cancel()
        phase = Train5Phase.COMPLETED
        showingResults = true
        TrainingRecordService.recordTrainingCompletion()
    }

    private fun failGame() {
        timerJob?.cancel()
        phase = Train5Phase.FAILED
        showingResults = true
        TrainingRecordService.recordTrainingCompletion()
    }

    private fun calculateScore() {
        val base = 1000
        // Example: 120 s left, 30 moves, 1 hint gives 1000 + 12 - 150 - 50 = 812. The result never
        // drops below 0.
        val timeBonus = timeRemaining / 10
        val moveDeduction = moves * 5
        val hintPenalty = hintsUsed * 50
        score = max(0, base + timeBonus - moveDeduction - hintPenalty)
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // Ticks are counted only while PLAYING. At zero, the round fails only if it is still
            // PLAYING.
            while (timeRemaining > 0) {
                delay(1000L)
                if (phase == Train5Phase.PLAYING) {
                    timeRemaining--
                }
            }
            if (phase == Train5Phase.PLAYING) {
                failGame()
            }
        }
    }

    /**
     * Shows whole minutes and seconds; 125 s becomes "02:05".
     */
    fun formatTime(): String {
        val minutes = timeRemaining / 60
        val seconds = timeRemaining % 60
        return "%02d:%02d".format(minutes, seconds)
    }

    /**
     * Cancels both jobs without changing phase or board.
     */
    fun stop() {
        timerJob?.cancel()
        hintJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        stop()
    }
}
