/*
 * Runs a timed counting game. Each round scatters a random number of one fruit emoji and offers
 * six answer choices that include the true count. startGame resets the score and clock, builds the
 * first round and starts a one-second countdown; each checkAnswer adjusts the score and builds a
 * new round, until the countdown reaches zero and endGame locks out answers. Compose state exposes
 * difficulty, score, time, fruits and options, while the correct count and both jobs stay private.
 * The timer and hint jobs run in viewModelScope and are cancelled by stop, which onCleared calls.
 */
package com.torlavik.lazyeyes.ui.games.train1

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
import kotlin.random.Random

class Train1ViewModel : ViewModel() {
    var difficulty by mutableStateOf(GameDifficulty.EASY)
        private set

    var score by mutableIntStateOf(0)
        private set

    /**
     * Starts at the EASY limit to match the initial difficulty; selectDifficulty and startGame
     * reset it later.
     */
    var timeRemaining by mutableIntStateOf(GameDifficulty.EASY.train1TimeLimit())
        private set

    var fruits by mutableStateOf(listOf<FruitItem>())
        private set

    var options by mutableStateOf(listOf<Int>())
        private set

    var isGameOver by mutableStateOf(false)
        private set

    /**
     * Fruit count of the current round, set only by generateRound and compared by checkAnswer.
     */
    private var correctAnswer: Int = 0

    private var timerJob: Job? = null
    private var hintJob: Job? = null

    private val fruitTypes = listOf("🍎", "🍌", "🍒", "🍊", "🍓", "🍇", "🥭", "🍉", "🍍", "🥝")

    val timeLimit: Int
        get() = difficulty.train1TimeLimit()

    fun selectDifficulty(target: GameDifficulty) {
        difficulty = target
        timeRemaining = target.train1TimeLimit()
    }

    fun startGame() {
        // A hint still running from the previous game would keep rewriting fruits, so it is
        // stopped first.
        hintJob?.cancel()
        score = 0
        isGameOver = false
        timeRemaining = timeLimit
        generateRound()
        startTimer()
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // The check runs before each one-second wait, so a limit of 30 gives 30 ticks before
            // endGame runs.
            while (timeRemaining > 0) {
                delay(1000)
                timeRemaining -= 1
            }
            endGame()
        }
    }

    fun checkAnswer(option: Int) {
        // Taps after the countdown ends change nothing.
        if (isGameOver) return
        if (option == correctAnswer) {
            score += 10
        } else {
            // A wrong answer costs 5 points but never drops the score below zero, so a score of 3
            // becomes 0.
            score = (score - 5).coerceAtLeast(0)
        }
        generateRound()
    }

    // Highlights each fruit in turn for a short moment, one after another.
    fun showHint() {
        hintJob?.cancel()
        hintJob = viewModelScope.launch {
            val indices = fruits.indices.toList()
            for (index in indices) {
                // Each step assigns a new list so Compose sees the change. Each fruit stays lit
                // for 220 ms, so 8 fruits take about 1.76 seconds.
                fruits = fruits.mapIndexed { i, item ->
                    if (i == index) item.copy(highlighted = true) else item
                }
                delay(220)
                fruits = fruits.mapIndexed { i, item ->
                    if (i == index) item.copy(highlighted = false) else item
                }
            }
        }
    }

    private fun generateRound() {
        val count = difficulty.train1FruitRange().random()
        correctAnswer = count

        val fruitType = fruitTypes.random()

        // Positions are fractions of the play area, kept within 0.09 to 0.91 across and 0.11 to
        // 0.89 down, with a tilt between -15 and 15 degrees.
        fruits = (0 until count).map {
            FruitItem(
                id = it,
                emoji = fruitType,
                xFraction = 0.09f + Random.nextFloat() * 0.82f,
                yFraction = 0.11f + Random.nextFloat() * 0.78f,
                rotation = Random.nextFloat() * 30f - 15f
            )
        }

        options = buildOptions(count)
    }

    private fun buildOptions(answer: Int): List<Int> {
        // The set keeps choices distinct, and seeding it with the answer means the answer is
        // always among them.
        val optionSet = linkedSetOf(answer)
        while (optionSet.size < 6) {
            val candidate = when {
                // For answers up to 5, choices come from max(answer - 3, 1) to answer + 3, so 4
                // draws from 1 to 7. Larger answers draw from answer - 3 to answer + 5, so 10
                // draws from 7 to 15.
                answer <= 5 -> Random.nextInt((answer - 3).coerceAtLeast(1), answer + 4)
                else -> Random.nextInt(answer - 3, answer + 6)
            }
            if (candidate > 0) {
                optionSet.add(candidate)
            }
        }
        // Shuffling keeps the answer from always being first.
        return optionSet.shuffled()
    }

    private fun endGame() {
        isGameOver = true
        timerJob?.cancel()
        hintJob?.cancel()
        // Completion is recorded only when the countdown finishes, not when stop cancels the game.
        TrainingRecordService.recordTrainingCompletion()
    }

    fun stop() {
        timerJob?.cancel()
        hintJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        stop()
    }
}
