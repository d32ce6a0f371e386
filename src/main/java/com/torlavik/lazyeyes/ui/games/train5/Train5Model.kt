/*
 * Pure functions for a sliding-tile puzzle, where each tile is a value holding a number and a grid
 * position. The functions build the board, shuffle it, test and perform moves, check for a win and
 * pick a hint. Each move returns a new list and leaves the old one as it was. Tile n belongs at
 * row (n-1)/size, col (n-1)%size, with the empty tile in the last cell; both the win check and the
 * hint search use this rule.
 */
package com.torlavik.lazyeyes.ui.games.train5

import kotlin.collections.random
import kotlin.math.abs

/**
 * Lays tiles out in reading order, so a size of 3 gives 1..8 across the rows with the empty tile
 * at (2,2).
 */
fun buildOrderedTiles(difficulty: Train5Difficulty): List<PuzzleTile> {
    val size = difficulty.gridSize
    val tiles = mutableListOf<PuzzleTile>()
    for (row in 0 until size) {
        for (col in 0 until size) {
            // The bottom-right cell holds the empty tile (number 0).
            val number = if (row == size - 1 && col == size - 1) 0 else row * size + col + 1
            tiles.add(PuzzleTile(number = number, pos = PuzzlePos(row, col)))
        }
    }
    return tiles
}

// Shuffles by making random legal moves from the solved layout, so the result stays solvable.
fun buildShuffledTiles(difficulty: Train5Difficulty): List<PuzzleTile> {
    var tiles = buildOrderedTiles(difficulty).toMutableList()
    var empty = PuzzlePos(difficulty.gridSize - 1, difficulty.gridSize - 1)
    // The number of random moves grows with the cell count: 100 per cell, so 900 on a 3x3 grid. A
    // step may undo the one before it.
    repeat(difficulty.gridSize * difficulty.gridSize * 100) {
        // On a 1x1 grid there are no neighbours, so random() throws NoSuchElementException.
        val target = getAdjacentPositions(empty, difficulty.gridSize).random()
        val result = swapWithEmpty(tiles, target, empty)
        tiles = result.first.toMutableList()
        empty = result.second
    }
    return tiles
}

fun getAdjacentPositions(emptyPos: PuzzlePos, gridSize: Int): List<PuzzlePos> {
    return listOf(
        PuzzlePos(emptyPos.row - 1, emptyPos.col),
        PuzzlePos(emptyPos.row + 1, emptyPos.col),
        PuzzlePos(emptyPos.row, emptyPos.col - 1),
        PuzzlePos(emptyPos.row, emptyPos.col + 1),
    ).filter { it.row in 0 until gridSize && it.col in 0 until gridSize }
}

/**
 * True only for orthogonal neighbours; a diagonal cell or the same cell gives false.
 */
fun canMove(pos: PuzzlePos, emptyPos: PuzzlePos): Boolean {
    val dr = abs(pos.row - emptyPos.row)
    val dc = abs(pos.col - emptyPos.col)
    return (dr == 1 && dc == 0) || (dr == 0 && dc == 1)
}

/**
 * Tiles are matched by position, not by number. The second value returned is the new empty cell,
 * which is the tile's old spot. Adjacency is not checked here, so callers must check it first.
 */
fun swapWithEmpty(
    tiles: List<PuzzleTile>,
    tilePos: PuzzlePos,
    emptyPos: PuzzlePos,
): Pair<List<PuzzleTile>, PuzzlePos> {
    val next = tiles.map { tile ->
        when (tile.pos) {
            tilePos -> tile.copy(pos = emptyPos)
            emptyPos -> tile.copy(pos = tilePos)
            else -> tile
        }
    }
    return next to tilePos
}

/**
 * Each tile must be in its home cell; for example, with gridSize 4, tile 6 must be at row 1, col
 * 1.
 */
fun isPuzzleCompleted(tiles: List<PuzzleTile>, gridSize: Int): Boolean {
    return tiles.all { tile ->
        if (tile.isEmpty) {
            tile.pos == PuzzlePos(gridSize - 1, gridSize - 1)
        } else {
            val expectedRow = (tile.number - 1) / gridSize
            val expectedCol = (tile.number - 1) % gridSize
            tile.pos == PuzzlePos(expectedRow, expectedCol)
        }
    }
}

/**
 * Returns the first misplaced tile in list order that can slide into the empty cell, or null if
 * there is none. It does not search for a solution.
 */
fun getHintPosition(
    tiles: List<PuzzleTile>,
    emptyPos: PuzzlePos,
    gridSize: Int,
): PuzzlePos? {
    return tiles
        .filterNot { it.isEmpty }
        .filterNot { tile ->
            tile.pos == PuzzlePos((tile.number - 1) / gridSize, (tile.number - 1) % gridSize)
        }
        .firstOrNull { tile -> canMove(tile.pos, emptyPos) }
        ?.pos
}
