package com.torlavik.lazyeyes.ui.games.train7

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Train7ViewModel : ViewModel() {

    // ---- Game config ----
    var difficulty by mutableStateOf(Train7Difficulty.EASY)
        private set

    // ---- Board state ----
    /** 9-cell list */
    var board by mutableStateOf(List(9) { CellType.EMPTY })
        private set
    var currentPlayer by mutableStateOf(CellType.PLAYER)
        private set
    var outcome by mutableStateOf(GameOutcome.NONE)
        private set

    // ---- Scoring ----
    var score by mutableIntStateOf(0)
        private set
    var playerWins by mutableIntStateOf(0)
        private set
    var aiWins by mutableIntStateOf(0)
        private set
    var draws by mutableIntStateOf(0)
        private set

    // ---- Timer ----
    var elapsedMs by mutableLongStateOf(0L)
        private set
    private var accMs    = 0L
    private var startMs  = 0L
    private var timerJob: Job? = null
    private var aiJob: Job? = null
    private var resultsJob: Job? = null

    // ---- Flow control ----
    var isGameActive  by mutableStateOf(false)
        private set
    var isPaused      by mutableStateOf(false)
        private set
    /** True while the AI is "thinking" (after player's move, before AI responds). */
    var isAIThinking  by mutableStateOf(false)
        private set
    var showingResults by mutableStateOf(false)
    var showingInstructions by mutableStateOf(false)
        private set
    var showingRules        by mutableStateOf(false)
        private set

    // ---- Win-line highlight (indices on win, empty otherwise) ----
    var winningLine by mutableStateOf<List<Int>>(emptyList())
        private set

    /**
     * Index of the cell that most recently received a mark.
     */
    var lastMoveIndex   by mutableStateOf<Int?>(null)
        private set
    /**
     * Index of the cell currently animating after a placement.
     * Cleared 400 ms after the mark is placed.
     */
    var animatingIndex  by mutableStateOf<Int?>(null)
        private set

    // ---- Public API ----

    fun changeDifficulty(d: Train7Difficulty) {
        difficulty = d
        if (isGameActive) startGame()
    }

    /** Start a fresh round (keeps difficulty and cumulative scores). */
    fun startGame() {
        timerJob?.cancel()
        aiJob?.cancel()
        resultsJob?.cancel()
        board         = List(9) { CellType.EMPTY }
        currentPlayer = CellType.PLAYER
        outcome       = GameOutcome.NONE
        isGameActive  = true
        isPaused      = false
        isAIThinking  = false
        showingResults = false
        winningLine   = emptyList()
        lastMoveIndex  = null
        animatingIndex = null
        elapsedMs     = 0L
        accMs         = 0L
        startMs       = System.currentTimeMillis()
        startTimer()
    }

    fun pauseGame() {
        if (!isGameActive || isPaused) return
        // Banks the time shown so far; resume adds only the time since its new startMs, so paused
        // time never counts.
        accMs    = elapsedMs
        isPaused = true
        timerJob?.cancel()
        aiJob?.cancel()
    }

    fun resumeGame() {
        if (!isPaused) return
        isPaused = false
        startMs  = System.currentTimeMillis()
        if (outcome == GameOutcome.NONE) startTimer()
        // If it is the AI's turn but we paused mid-think, re-schedule
        if (currentPlayer == CellType.AI && outcome == GameOutcome.NONE) {
            scheduleAIMove()
        }
    }

    /** Stops the round and clears the board. */
    fun stopGame() {
        timerJob?.cancel()
        isGameActive   = false
        isPaused       = false
        isAIThinking   = false
        // Blank the board and clear all highlights
        outcome        = GameOutcome.NONE
        board          = List(9) { CellType.EMPTY }
        winningLine    = emptyList()
        lastMoveIndex  = null
        animatingIndex = null
    }

    /**
     * Called when the player taps a grid cell.
     * Ignores taps during AI turn, pause, or occupied cells.
     */
    fun handleCellTap(index: Int) {
        if (!isGameActive || isPaused || isAIThinking)      return
        if (currentPlayer != CellType.PLAYER)               return
        if (outcome   != GameOutcome.NONE)                  return
        if (board[index] != CellType.EMPTY)                 return

        placeAt(index, CellType.PLAYER)
        val o = evalOutcome()
        if (o != GameOutcome.NONE) { handleGameEnd(o); return }

        currentPlayer = CellType.AI
        scheduleAIMove()
    }

    // ---- Internal: AI scheduling ----

    private fun scheduleAIMove() {
        // HARD thinks for 2 s, other levels for 1 s.
        val thinkMs = if (difficulty == Train7Difficulty.HARD) 2000L else 1000L
        isAIThinking = true
        aiJob = viewModelScope.launch {
            delay(thinkMs)
            // Pause and restart cancel this think (a resume schedules a new one); a stop during the
            // delay does not, so the move is only made if the round is still live and undecided.
            if (!isGameActive || isPaused || outcome != GameOutcome.NONE) {
                isAIThinking = false; return@launch
            }

            // The search runs off the main thread on the board captured at this moment; the result
            // is checked against the current board before use.
            val move = withContext(Dispatchers.Default) {
                getBestMove(board, difficulty)
            }

            // With no legal move, or a cell filled meanwhile, the thinking flag is cleared and the
            // turn stays with the AI.
            if (move != null && board[move] == CellType.EMPTY) {
                placeAt(move, CellType.AI)
                val o = evalOutcome()
                // Cleared before handing back the turn so a tap is accepted as soon as
                // currentPlayer becomes PLAYER.
                isAIThinking = false
                if (o != GameOutcome.NONE) handleGameEnd(o)
                else                        currentPlayer = CellType.PLAYER
            } else {
                isAIThinking = false
            }
        }
    }

    // ---- Internal helpers ----

    /** Place [cell] at [index] and trigger the 400 ms bounce animation. */
    private fun placeAt(index: Int, cell: CellType) {
        // A new list is built instead of mutating in place so the state holder sees a new value
        // and recomposes.
        board          = board.toMutableList().also { it[index] = cell }
        lastMoveIndex  = index
        triggerAnimation(index)
    }

    /** Schedule a 400 ms pop → clear of [animatingIndex]. */
    private fun triggerAnimation(index: Int) {
        animatingIndex = index
        viewModelScope.launch {
            // A placement within 400 ms sets a new index, and this check leaves that newer
            // animation in place.
            delay(400)
            // Guard against a rapid follow-up placement overwriting the animation
            if (animatingIndex == index) animatingIndex = null
        }
    }

    /**
     * The player's line is checked first; only one side moves per turn, so both lines cannot be
     * new at once.
     */
    private fun evalOutcome(): GameOutcome = when {
        checkWin(board, CellType.PLAYER)  -> GameOutcome.PLAYER_WIN
        checkWin(board, CellType.AI)      -> GameOutcome.AI_WIN
        isBoardFull(board)                -> GameOutcome.DRAW
        else                              -> GameOutcome.NONE
    }

    private fun handleGameEnd(o: GameOutcome) {
        outcome = o
        // Stops the clock so elapsedMs holds the finished round's time.
        timerJob?.cancel()
        when (o) {
            GameOutcome.PLAYER_WIN -> {
                playerWins++
                score     += winScore(difficulty)
                winningLine = getWinningLine(board, CellType.PLAYER) ?: emptyList()
            }
            GameOutcome.AI_WIN -> {
                aiWins++
                winningLine = getWinningLine(board, CellType.AI) ?: emptyList()
            }
            GameOutcome.DRAW -> {
                draws++
                score += drawScore(difficulty)
            }
            GameOutcome.NONE -> {}
        }
        // Record a training completion
        TrainingRecordService.recordTrainingCompletion()
        // Show the results after a 1 s delay; startGame cancels it for the old round
        resultsJob = viewModelScope.launch {
            delay(1000)
            showingResults = true
        }
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (isActive) {
                // Refreshes about ten times a second; the value is recomputed from wall time, so a
                // late tick does not drift.
                delay(100)
                if (!isPaused && isGameActive)
                    elapsedMs = accMs + (System.currentTimeMillis() - startMs)
            }
        }
    }

    /** Format [elapsedMs] as "MM:SS". */
    fun formatTime(): String {
        // Example: 125,400 ms gives s = 125, shown as "02:05"; minutes keep counting past 59.
        val s = elapsedMs / 1000
        return "%02d:%02d".format(s / 60, s % 60)
    }

    // ---- Overlay helpers ----

    fun showInstructions() { showingInstructions = true }
    fun hideInstructions() { showingInstructions = false }
    fun showRules()        { showingRules = true }
    fun hideRules()        { showingRules = false }
    fun hideResults()      { showingResults = false }

    /**
     * Only the timer is cancelled; other coroutines end with viewModelScope on clearing.
     */
    fun stop() { timerJob?.cancel() }

    override fun onCleared() { super.onCleared(); stop() }
}
