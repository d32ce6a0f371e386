/*
 * Runs a timed fruit-slicing game. startGame stores the play area size and launches two
 * coroutines: a one-second countdown and a spawner that adds fruits from either side edge. The
 * screen is expected to call tick each frame to move fruits and prune them, and sliceAt for touch
 * points. All UI-facing values are Compose state with private setters, so only these methods
 * change them. The countdown ends the game through endGame, stop cancels both jobs without ending
 * it, and onCleared also releases the SoundPool.
 */
package com.torlavik.lazyeyes.ui.games.train3

import android.app.Application
import android.media.SoundPool
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import com.torlavik.lazyeyes.ui.games.common.GameDifficulty
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

class Train3ViewModel(app: Application) : AndroidViewModel(app) {

    // ===== UI State =====
    var difficulty by mutableStateOf(GameDifficulty.EASY)
        private set
    var score by mutableIntStateOf(0)
        private set
    /**
     * Initialised from the default EASY difficulty; selectDifficulty and startGame reset it
     * afterwards.
     */
    var timeRemaining by mutableIntStateOf(difficulty.train3TimeLimit())
        private set
    var fruits by mutableStateOf<List<Train3Fruit>>(emptyList())
        private set
    var floatingScores by mutableStateOf<List<FloatingScore>>(emptyList())
        private set
    var isPlaying by mutableStateOf(false)
        private set
    var isGameOver by mutableStateOf(false)
        private set

    val timeLimit get() = difficulty.train3TimeLimit()

    // ===== Physics constants =====
    private val gravity = 0.25f
    private val maxFallingSpeed = 8f
    /**
     * Counts sliced fruits that are still shown, so recent cuts can delay new spawns.
     */
    private val maxActiveFruits = 6

    // ===== Internal state =====
    private var nextFruitId = 0L
    private var nextScoreId = 0L
    private var areaWidth = 0f
    private var areaHeight = 0f
    private var timerJob: Job? = null
    private var spawnJob: Job? = null

    // ===== Sound =====
    private val soundPool: SoundPool
    private var cutSoundId = 0
    private var soundLoaded = false
    private var lastSoundMillis = 0L

    init {
        val audioAttributes = android.media.AudioAttributes.Builder()
            .setUsage(android.media.AudioAttributes.USAGE_GAME)
            .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        soundPool = SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(audioAttributes)
            .build()
        // A status of 0 means the sample loaded; playCutSound stays silent until then.
        soundPool.setOnLoadCompleteListener { _, _, status ->
            soundLoaded = status == 0
        }
        cutSoundId = soundPool.load(getApplication(), R.raw.cut, 1)
    }

    fun selectDifficulty(target: GameDifficulty) {
        difficulty = target
        // Resetting here lets the idle screen show the chosen limit before a game starts.
        timeRemaining = target.train3TimeLimit()
    }

    fun startGame(areaWidthDp: Float, areaHeightDp: Float) {
        areaWidth = areaWidthDp
        areaHeight = areaHeightDp
        score = 0
        isGameOver = false
        isPlaying = true
        timeRemaining = timeLimit
        fruits = emptyList()
        floatingScores = emptyList()
        // The area size must be set first, because spawnFruit does nothing while either dimension
        // is zero.
        startTimer()
        startSpawner()
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // With a limit of 30, this loop decrements 30 times and ends the game about 30 seconds
            // after start.
            while (timeRemaining > 0) {
                delay(1000)
                timeRemaining--
            }
            endGame()
        }
    }

    private fun startSpawner() {
        spawnJob?.cancel()
        spawnJob = viewModelScope.launch {
            // One fruit appears at once, then batches follow each interval until endGame or stop
            // clears isPlaying.
            spawnFruit()
            while (isPlaying) {
                delay(difficulty.train3SpawnIntervalMillis())
                repeat(spawnBatchCount()) { spawnFruit() }
            }
        }
    }

    /**
     * For example, on EASY a roll of 0–29 gives 3 fruits and any other roll gives 1. HARD always
     * gives at least 2. spawnFruit still caps the total at maxActiveFruits.
     */
    private fun spawnBatchCount(): Int {
        val roll = Random.nextInt(100)
        return when (difficulty) {
            GameDifficulty.EASY -> if (roll < 30) 3 else 1
            GameDifficulty.MEDIUM -> when {
                roll < 15 -> 3
                roll < 40 -> 2
                else -> 1
            }
            GameDifficulty.HARD -> when {
                roll < 15 -> 4
                roll < 45 -> 3
                else -> 2
            }
        }
    }

    private fun spawnFruit() {
        if (areaWidth <= 0f || areaHeight <= 0f) return
        if (fruits.size >= maxActiveFruits) return

        val fromLeft = Random.nextBoolean()
        val size = 60f + Random.nextFloat() * 25f
        // The fruit starts half its size beyond the chosen edge: size 80 from the left gives x =
        // -40.
        val startX = if (fromLeft) -size / 2f else areaWidth + size / 2f
        // The start height falls between 15% and 45% of the area height.
        val startY = areaHeight * 0.15f + Random.nextFloat() * (areaHeight * 0.3f)
        val speedRange = difficulty.train3SpeedRange()
        // This picks a speed within the difficulty's range, negated for fruits that start on the
        // right so they move inward.
        val horizontalSpeed = (speedRange.start +
            Random.nextFloat() * (speedRange.endInclusive - speedRange.start)) *
            (if (fromLeft) 1f else -1f)

        val fruit = Train3Fruit(
            id = nextFruitId++,
            type = FruitType.entries.random(),
            x = startX,
            y = startY,
            size = size,
            rotation = Random.nextFloat() * 90f - 45f,
            horizontalSpeed = horizontalSpeed,
            verticalSpeed = -(6f + Random.nextFloat() * 4f),
            fromLeft = fromLeft
        )
        fruits = fruits + fruit
    }

    /**
     * Fruits are changed in place, so a new list is assigned at the end to publish the frame.
     */
    fun tick() {
        if (!isPlaying || fruits.isEmpty()) return
        val now = System.currentTimeMillis()
        val updated = ArrayList<Train3Fruit>(fruits.size)
        for (fruit in fruits) {
            var vSpeed = fruit.verticalSpeed + gravity
            if (vSpeed > maxFallingSpeed) vSpeed = maxFallingSpeed
            fruit.verticalSpeed = vSpeed
            fruit.x += fruit.horizontalSpeed
            fruit.y += vSpeed
            if (!fruit.isSliced) {
                fruit.rotation += fruit.horizontalSpeed * 0.2f
            }
            // A sliced fruit stays for 800 ms after its cut. Any fruit is kept only while it is
            // within 100 units past the bottom or past the edge it moves toward.
            if (!fruit.isSliced || (now - fruit.slicedAtMillis) <= 800L) {
                if (fruit.y <= areaHeight + 100f) {
                    val onScreen = if (fruit.fromLeft) fruit.x <= areaWidth + 100f
                    else fruit.x >= -100f
                    if (onScreen) updated.add(fruit)
                }
            }
        }
        fruits = updated
    }

    fun sliceAt(x: Float, y: Float) {
        if (!isPlaying || fruits.isEmpty()) return
        val now = System.currentTimeMillis()
        var hit = false
        var slicedCount = 0
        for (fruit in fruits) {
            // A single call slices at most 3 fruits.
            if (slicedCount >= 3) break
            if (fruit.isSliced) continue
            // The hit box is a square around the fruit's centre. Size 60 gives max(78, 80) / 2 =
            // 40, and size 85 gives 55.25.
            val hitRadius = maxOf(fruit.size * 1.3f, 80f) / 2f
            if (x >= fruit.x - hitRadius && x <= fruit.x + hitRadius &&
                y >= fruit.y - hitRadius && y <= fruit.y + hitRadius
            ) {
                hit = true
                fruit.isSliced = true
                fruit.slicedAtMillis = now
                score += TRAIN3_POINTS_PER_CUT
                addFloatingScore(fruit.x, fruit.y)
                playCutSound()
                slicedCount++
            }
        }
        if (hit) {
            // The fruit objects are the same; only the list reference changes.
            fruits = fruits.toList() // trigger recomposition
            // Each removal drops the oldest floating score after 800 ms, one for each cut.
            repeat(slicedCount) { removeFloatingScoresLater() }
        }
    }

    private fun addFloatingScore(x: Float, y: Float) {
        val floating = FloatingScore(
            id = nextScoreId++,
            score = TRAIN3_POINTS_PER_CUT,
            x = x,
            y = y
        )
        // Keep max 3 floating scores
        floatingScores = (floatingScores + floating).takeLast(3)
    }

    private fun removeFloatingScoresLater() {
        viewModelScope.launch {
            delay(800)
            if (floatingScores.isNotEmpty()) {
                floatingScores = floatingScores.drop(1)
            }
        }
    }

    private fun playCutSound() {
        val now = System.currentTimeMillis()
        // Sounds closer than 80 ms apart are skipped, so a multi-cut touch plays once.
        if (now - lastSoundMillis < 80L) return
        lastSoundMillis = now
        if (soundLoaded) {
            soundPool.play(cutSoundId, 1f, 1f, 1, 0, 1f)
        }
    }

    private fun endGame() {
        isPlaying = false
        isGameOver = true
        timerJob?.cancel()
        spawnJob?.cancel()
        // This runs only when the countdown reaches zero, never from stop.
        TrainingRecordService.recordTrainingCompletion()
    }

    /**
     * Leaves isGameOver unchanged and records no completion.
     */
    fun stop() {
        isPlaying = false
        timerJob?.cancel()
        spawnJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        stop()
        soundPool.release()
    }
}
