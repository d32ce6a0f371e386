/*
 * Runs a timed card-matching game as Compose state that the UI reads, while the UI drives it
 * through selectDifficulty, startGame, flipCard, pauseGame and resumeGame. flipCard collects up to
 * two face-up cards. A match marks both MATCHED at once, and a mismatch flips them back after a
 * one-second job, with isProcessingMatch blocking flips meanwhile. A timer coroutine counts down
 * while PLAYING and fails the game at zero, and matching every pair completes it. Both endings
 * record a completion through TrainingRecordService.
 */
package com.torlavik.lazyeyes.ui.games.train4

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

/**
 * 图片记忆翻牌训练
 * 规则：配对相同图案的卡片
 */
class Train4ViewModel : ViewModel() {

    var difficulty by mutableStateOf(Train4Difficulty.EASY)
        private set

    var cards by mutableStateOf<List<CardItem>>(emptyList())
        private set

    var score by mutableIntStateOf(0)
        private set

    var moves by mutableIntStateOf(0)
        private set

    var matchedPairs by mutableIntStateOf(0)
        private set

    var timeRemaining by mutableIntStateOf(difficulty.timeLimitSec)
        private set

    var phase by mutableStateOf(GamePhase.INSTRUCTIONS)
        private set

    /**
     * Holds this turn's flipped cards, zero to two, and is cleared by a match, a flip-back or a
     * restart.
     */
    private var selectedCards = mutableListOf<CardItem>()
    private var isProcessingMatch = false

    private var timerJob: Job? = null
    private var flipBackJob: Job? = null

    /**
     * Resets the time and the deck for the new difficulty but leaves the phase and the score
     * untouched.
     */
    fun selectDifficulty(d: Train4Difficulty) {
        difficulty = d
        timeRemaining = d.timeLimitSec
        cards = buildCards(d)
    }

    fun startGame() {
        // Cancelling a leftover flip-back here keeps it from turning cards face down in the new
        // deck.
        timerJob?.cancel()
        flipBackJob?.cancel()
        score = 0
        moves = 0
        matchedPairs = 0
        timeRemaining = difficulty.timeLimitSec
        selectedCards.clear()
        isProcessingMatch = false
        cards = buildCards(difficulty)
        phase = GamePhase.PLAYING
        startTimer()
    }

    fun pauseGame() {
        if (phase == GamePhase.PLAYING) {
            phase = GamePhase.PAUSED
            timerJob?.cancel()
        }
    }

    fun resumeGame() {
        if (phase != GamePhase.PAUSED) return
        phase = GamePhase.PLAYING
        startTimer()
    }

    fun flipCard(card: CardItem) {
        if (phase != GamePhase.PLAYING) return
        if (isProcessingMatch) return
        if (selectedCards.size >= 2) return
        if (card.state != CardState.FACE_DOWN) return

        updateCard(card.id) { it.copy(state = CardState.FACE_UP) }
        // Stores the card as read back from cards after the update, so it carries the FACE_UP
        // state.
        selectedCards.add(cards.first { it.id == card.id })

        if (selectedCards.size == 2) {
            moves++
            checkForMatch()
        }
    }

    private fun checkForMatch() {
        val first = selectedCards[0]
        val second = selectedCards[1]

        isProcessingMatch = true

        if (first.type == second.type) {
            // 匹配成功
            handleMatch()
        } else {
            // 不匹配，延迟翻回
            flipBackJob = viewModelScope.launch {
                // The mismatched pair stays visible for one second, and pauseGame does not cancel
                // this job, so the flip-back still happens while PAUSED.
                delay(1000)
                flipBackCards()
            }
        }
    }

    private fun handleMatch() {
        selectedCards.forEach { card ->
            updateCard(card.id) { it.copy(state = CardState.MATCHED) }
        }
        matchedPairs++
        score += 100
        selectedCards.clear()
        isProcessingMatch = false

        // 检查完成条件
        if (matchedPairs >= totalPairs) {
            completeGame()
        }
    }

    private fun flipBackCards() {
        selectedCards.forEach { card ->
            updateCard(card.id) { it.copy(state = CardState.FACE_DOWN) }
        }
        selectedCards.clear()
        isProcessingMatch = false
    }

    private fun completeGame() {
        // Each remaining second adds 10 points, so 45 seconds left adds 450 on top of the 100
        // earned per pair.
        score += timeRemaining * 10
        timerJob?.cancel()
        phase = GamePhase.COMPLETED
        TrainingRecordService.recordTrainingCompletion()
    }

    private fun failGame() {
        timerJob?.cancel()
        phase = GamePhase.FAILED
        TrainingRecordService.recordTrainingCompletion()
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // Pausing cancels this job and resuming starts a new one, so any part of a second
            // elapsed before the pause is lost.
            while (timeRemaining > 0) {
                delay(1000)
                if (phase == GamePhase.PLAYING) {
                    timeRemaining--
                }
            }
            // This is reached once the time hits zero, and the phase check keeps a game that has
            // already ended or is paused from being marked FAILED.
            if (phase == GamePhase.PLAYING) {
                failGame()
            }
        }
    }

    fun stop() {
        timerJob?.cancel()
        flipBackJob?.cancel()
    }

    /**
     * This is read live from difficulty, so changing the difficulty mid-game shifts the completion
     * threshold.
     */
    val totalPairs: Int
        get() = difficulty.totalPairs

    fun formatTime(): String {
        val minutes = timeRemaining / 60
        val seconds = timeRemaining % 60
        // For example, 125 seconds becomes "02:05".
        return String.format("%02d:%02d", minutes, seconds)
    }

    private fun updateCard(id: String, transform: (CardItem) -> CardItem) {
        // Assigning a new list, rather than mutating the old one, lets the mutableStateOf setter
        // notify Compose readers.
        cards = cards.map { if (it.id == id) transform(it) else it }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels both jobs when the ViewModel is destroyed.
        stop()
    }
}
