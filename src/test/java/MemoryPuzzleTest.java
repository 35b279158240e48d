import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: the memory puzzle after level 1, played to its end. */
public class MemoryPuzzleTest {
  /** Reaches the puzzle after level 1: '*' ends the level, two keys pass its two screens. */
  static MazeCanvas toPuzzle() {
    Phone.toMenu();
    MazeCanvas maze = Phone.newGame();
    Phone.press('*');
    Phone.press('5');
    Phone.press('5');
    assertSame(maze.puzzle, Phone.waitFor(MemoryScreen.class));
    return maze;
  }

  /** FIRE skips the intro, then the preview. */
  static void skipToPlay() {
    Phone.press(Phone.FIRE);
    Phone.press(Phone.FIRE);
  }

  /** Sets tile i to a hidden, unresolved safe tile (0) or trap (1). */
  static void hide(MemoryScreen puzzle, int i, int trap) {
    // The tile columns are: 0 trap flag, 1 hidden, 2 resolved.
    puzzle.tiles[i][0] = trap;
    puzzle.tiles[i][1] = 1;
    puzzle.tiles[i][2] = 0;
  }

  /** Leaves tile 0, under the cursor's start, the last hidden safe tile, and turns it. */
  static void winRound(MemoryScreen puzzle) {
    skipToPlay();
    for(int i = 1; i < puzzle.tiles.length; i++) {
      // Every other tile is shown, so turning tile 0 finds the last safe tile and wins the round.
      puzzle.tiles[i][1] = 0;
    }
    hide(puzzle, 0, 0);
    Phone.press(Phone.FIRE);
    assertTrue(puzzle.won);
  }

  @Test
  public void safeTilesScoreTrapsCostALifeAndTwoRoundsEndThePuzzle() {
    MazeCanvas maze = toPuzzle();
    MemoryScreen puzzle = maze.puzzle;
    skipToPlay();
    // RIGHT moves the cursor from the inner slot of direction 0 to its outer slot, tile 1
    Phone.press(Phone.RIGHT);
    hide(puzzle, 1, 0);
    Phone.press(Phone.FIRE);
    assertEquals(0, puzzle.tiles[1][1]);
    // A safe tile scores 100 and turns face up.
    assertEquals(100, puzzle.points);
    // the same tile again scores nothing
    Phone.press(Phone.FIRE);
    assertEquals(100, puzzle.points);

    // LEFT goes back to tile 0: a trap there costs a life, the next key restarts the round
    Phone.press(Phone.LEFT);
    hide(puzzle, 0, 1);
    Phone.press(Phone.FIRE);
    assertTrue(puzzle.failed);
    // The trap costs one of the three starting lives.
    assertEquals(2, maze.lives);
    Phone.press(Phone.FIRE);
    assertFalse(puzzle.failed);
    // the first round starts again from the maze's score
    assertEquals(maze.score, puzzle.points);

    winRound(puzzle);
    // After a won first round, FIRE starts the second round.
    Phone.press(Phone.FIRE);
    assertFalse(puzzle.won);
    winRound(puzzle);
    // Points restart from the score of 0, and each round here turns one safe tile: 100 + 100.
    assertEquals(200, puzzle.points);
    Phone.press(Phone.FIRE);
    // the level-end text, then a key starts level 2
    assertSame(maze, Phone.waitFor(MazeCanvas.class));
    assertTrue(maze.puzzleEnded);
    assertEquals(200, maze.score);
    Phone.press('5');
    // This gives level 2 time to load.
    Phone.sleep(500);
    assertSame(maze, Phone.waitFor(MazeCanvas.class));
    assertEquals(2, maze.currentLevel);
    assertFalse(maze.puzzleEnded);
    // Level 2 starts on row 0.
    assertEquals(0, maze.playerRow);
  }
}
