/*
 * Runs a timed game where the player taps grid cells in ascending number order from 1, exposing
 * every value the screen reads as Compose state. startGame resets the counters, rebuilds the cells
 * and launches a ticking timer coroutine. handleNumberTap either advances the target or penalizes
 * a wrong tap, and passing the last number calls completeGame. Pausing folds the elapsed time into
 * accumulatedMs so that resuming can restart the clock from a fresh startMs.
 */
package com.torlavik.lazyeyes.ui.games.train6

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class Train6ViewModel : ViewModel() {

    var difficulty by mutableStateOf(Train6Difficulty.SIZE_3X3); private set
    var cells by mutableStateOf(buildSchulteCells(Train6Difficulty.SIZE_3X3)); private set
    var currentTarget by mutableIntStateOf(1); private set
    var score by mutableIntStateOf(0); private set
    var mistakes by mutableIntStateOf(0); private set
    var elapsedMs by mutableLongStateOf(0L); private set
    var phase by mutableStateOf(Train6Phase.READY); private set
    var wrongCellId by mutableStateOf<String?>(null); private set
    var showingResults by mutableStateOf(false)
    var showingRules by mutableStateOf(false); private set
    var showingInstructions by mutableStateOf(false); private set

    private var timerJob: Job? = null
    private var wrongJob: Job? = null
    private var startMs = 0L
    /**
     * Play time banked before the latest resume; each timer tick computes elapsedMs as
     * accumulatedMs plus the time since startMs.
     */
    private var accumulatedMs = 0L

    // ── Game lifecycle ────────────────────────────────────────────────────────

    fun changeDifficulty(d: Train6Difficulty) {
        difficulty = d
        cells = buildSchulteCells(d)
        // A mid-game size change restarts the game so the target and score match the new grid; in
        // READY or COMPLETED only the cells are rebuilt.
        if (phase == Train6Phase.PLAYING || phase == Train6Phase.PAUSED) startGame()
    }

    fun startGame() {
        timerJob?.cancel(); wrongJob?.cancel()
        score = 0; mistakes = 0; currentTarget = 1; elapsedMs = 0L; accumulatedMs = 0L
        wrongCellId = null; showingResults = false
        cells = buildSchulteCells(difficulty)
        phase = Train6Phase.PLAYING
        startMs = System.currentTimeMillis()
        startTimer()
    }

    fun pauseGame() {
        if (phase != Train6Phase.PLAYING) return
        // elapsedMs is only as fresh as the last 10 ms tick, so the banked time can lag real play
        // by up to one tick.
        accumulatedMs = elapsedMs
        phase = Train6Phase.PAUSED
        timerJob?.cancel()
    }

    fun resumeGame() {
        if (phase != Train6Phase.PAUSED) return
        phase = Train6Phase.PLAYING
        startMs = System.currentTimeMillis()
        startTimer()
    }

    fun stopGame() {
        timerJob?.cancel(); wrongJob?.cancel()
        phase = Train6Phase.READY
        currentTarget = 1; score = 0; mistakes = 0
        elapsedMs = 0L; accumulatedMs = 0L; wrongCellId = null
        cells = buildSchulteCells(difficulty)
    }

    // ── Gameplay ──────────────────────────────────────────────────────────────

    fun handleNumberTap(cell: SchulteCell) {
        if (phase != Train6Phase.PLAYING || cell.isFound) return
        if (cell.number != currentTarget) {
            mistakes++
            score = maxOf(0, score - 5)
            showWrongCell(cell)
            return
        }
        // A new list is assigned rather than mutated in place, so the state holder sees the change
        // and the found cell redraws.
        cells = cells.map { if (it.id == cell.id) it.copy(isFound = true) else it }
        currentTarget++
        score += 10
        // The target only passes totalNumbers after the last number is tapped correctly, so
        // completion fires exactly once per game.
        if (currentTarget > difficulty.totalNumbers) completeGame()
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private fun showWrongCell(cell: SchulteCell) {
        wrongCellId = cell.id
        // Cancelling the earlier job gives a fresh wrong tap its full one-second highlight instead
        // of having it cleared early by the older job.
        wrongJob?.cancel()
        wrongJob = viewModelScope.launch {
            delay(1000L)
            wrongCellId = null
        }
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (isActive) {
                delay(10L)
                // The loop keeps running while paused or completed, but it only writes elapsedMs
                // during PLAYING.
                if (phase == Train6Phase.PLAYING)
                    elapsedMs = accumulatedMs + (System.currentTimeMillis() - startMs)
            }
        }
    }

    private fun completeGame() {
        timerJob?.cancel()
        // The bonus is one point per whole second under 60; for example, 42,500 ms gives 60 - 42 =
        // 18, and anything at 60 s or more gives 0.
        val timeBonus = maxOf(0, 60 - (elapsedMs / 1000L).toInt())
        score += timeBonus
        phase = Train6Phase.COMPLETED
        showingResults = true
        TrainingRecordService.recordTrainingCompletion()
    }

    // ── Dialog controls ───────────────────────────────────────────────────────

    fun showRules() { showingRules = true }
    fun dismissRules() { showingRules = false }
    fun showInstructions() { showingInstructions = true }
    fun dismissInstructions() { showingInstructions = false }

    // ── Formatting ────────────────────────────────────────────────────────────

    fun formatTime(): String {
        val totalSeconds = elapsedMs / 1000L
        val minutes = totalSeconds / 60L
        val seconds = totalSeconds % 60L
        // For example, 83,456 ms yields 1 minute, 23 seconds and 45 centiseconds, which is
        // formatted as 01:23.45.
        val centiseconds = (elapsedMs % 1000L) / 10L
        return "%02d:%02d.%02d".format(minutes, seconds, centiseconds)
    }

    val isGameActive: Boolean get() = phase == Train6Phase.PLAYING || phase == Train6Phase.PAUSED

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    fun stop() { timerJob?.cancel(); wrongJob?.cancel() }
    /**
     * Cancels both jobs when the ViewModel is cleared, so no tick or highlight reset runs after
     * that point.
     */
    override fun onCleared() { super.onCleared(); stop() }
}
