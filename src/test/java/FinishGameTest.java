import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 15: level 4's puzzle won ends the game with its end text, then the menu. */
public class FinishGameTest {
  @Test
  public void theLastPuzzleShowsTheEndOfTheGame() {
    // Level 4, knight found and resumable: Resume goes straight into level 4's puzzle.
    Phone.toMenuWithSave(4, 0, 3, 170, 85, 1, 4, 1);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    MemoryScreen puzzle = (MemoryScreen)Phone.waitFor(MemoryScreen.class);
    MemoryPuzzleTest.winRound(puzzle);
    Phone.press(Phone.FIRE);
    // The second round; winning it ends the puzzle.
    MemoryPuzzleTest.winRound(puzzle);
    Phone.press(Phone.FIRE);
    MazeCanvas maze = (MazeCanvas)Phone.waitFor(MazeCanvas.class);
    // The puzzle hands back to the maze that started it.
    assertSame(puzzle, maze.puzzle);
    assertTrue(maze.puzzleEnded);
    Phone.press('5');
    assertTrue(maze.gameEnded);
    Phone.press('5');
    // 200 points beat no entry of the table
    Phone.waitFor(MenuCanvas.class);
  }
}
