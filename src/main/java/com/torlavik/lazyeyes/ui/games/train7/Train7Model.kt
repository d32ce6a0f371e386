/*
 * Rules and AI for a 3×3 board kept as a flat list of nine cells in row-major order. Win and
 * full-board checks feed minimax, which tries AI and player placements in turn and prunes with
 * alpha-beta bounds. getBestMove adds the difficulty's random-move chance on top, and the score
 * functions give points per difficulty.
 */
package com.torlavik.lazyeyes.ui.games.train7

val WINNING_LINES = listOf(
    listOf(0, 1, 2), listOf(3, 4, 5), listOf(6, 7, 8),  // rows
    listOf(0, 3, 6), listOf(1, 4, 7), listOf(2, 5, 8),  // columns
    listOf(0, 4, 8), listOf(2, 4, 6)                    // diagonals
)

val CellType.symbol: String
    get() = when (this) {
        CellType.PLAYER -> "X"
        CellType.AI     -> "O"
        CellType.EMPTY  -> ""
    }

fun checkWin(board: List<CellType>, cell: CellType): Boolean =
    WINNING_LINES.any { line -> line.all { board[it] == cell } }

fun isBoardFull(board: List<CellType>): Boolean =
    board.none { it == CellType.EMPTY }

/**
 * Minimax with Alpha-Beta Pruning.
 * depth encodes remaining plies so faster wins / slower losses are preferred.
 */
fun minimax(
    board: List<CellType>,
    depth: Int,
    isMaximizing: Boolean,
    alpha: Int,
    beta: Int,
    maxDepth: Int
): Pair<Int, Int?> {
    // Scores shrink with plies used: with maxDepth 3, an AI win right after its first move (depth
    // 2) scores 10 - 1 = 9, and one three plies in scores 7.
    if (checkWin(board, CellType.AI))     return Pair(10 - (maxDepth - depth), null)
    if (checkWin(board, CellType.PLAYER)) return Pair(-10 + (maxDepth - depth), null)
    // Reaching the depth limit is scored as a draw.
    if (isBoardFull(board) || depth == 0) return Pair(0, null)

    var bestScore = if (isMaximizing) Int.MIN_VALUE else Int.MAX_VALUE
    var bestMove: Int? = null
    var a = alpha
    var b = beta

    for (i in 0 until 9) {
        if (board[i] != CellType.EMPTY) continue
        // Each candidate move is tried on a copy, so the caller's board is never changed.
        val newBoard = board.toMutableList()
        newBoard[i] = if (isMaximizing) CellType.AI else CellType.PLAYER
        val score = minimax(newBoard, depth - 1, !isMaximizing, a, b, maxDepth).first
        if (isMaximizing) {
            if (score > bestScore) { bestScore = score; bestMove = i }
            a = maxOf(a, score)
        } else {
            if (score < bestScore) { bestScore = score; bestMove = i }
            b = minOf(b, score)
        }
        // Stop once the bounds cross; a and b are local copies, so the caller's bounds stay
        // unchanged.
        if (b <= a) break
    }
    return Pair(bestScore, bestMove)
}

fun getBestMove(board: List<CellType>, difficulty: Train7Difficulty): Int? {
    val emptyIndices = board.indices.filter { board[it] == CellType.EMPTY }
    if (emptyIndices.isEmpty()) return null
    // On lower difficulty, occasionally make a random move instead of the best one.
    if (difficulty.aiErrorRate > 0 && Math.random() < difficulty.aiErrorRate)
        return emptyIndices.random()
    // A null move, for example from a board that is already won, falls back to a random empty
    // cell.
    return minimax(board, difficulty.aiDepth, true, Int.MIN_VALUE, Int.MAX_VALUE, difficulty.aiDepth).second
        ?: emptyIndices.random()
}

fun getWinningLine(board: List<CellType>, cell: CellType): List<Int>? =
    WINNING_LINES.firstOrNull { line -> line.all { board[it] == cell } }

/**
 * Points rise with difficulty; a HARD win (30) is worth nearly four HARD draws (8).
 */
fun winScore(difficulty: Train7Difficulty): Int = when (difficulty) {
    Train7Difficulty.EASY   -> 10
    Train7Difficulty.MEDIUM -> 20
    Train7Difficulty.HARD   -> 30
}

fun drawScore(difficulty: Train7Difficulty): Int = when (difficulty) {
    Train7Difficulty.EASY   -> 3
    Train7Difficulty.MEDIUM -> 5
    Train7Difficulty.HARD   -> 8
}
