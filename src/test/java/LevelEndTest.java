import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: a level ended with '*', the "Well done" and hint screens, then the memory puzzle. */
public class LevelEndTest {
  @Test
  public void starEndsTheLevelAndTwoKeysStartThePuzzle() throws Exception {
    Phone.toMenu();
    MazeCanvas maze = Phone.newGame();
    // '*' ends the level at once, without finding the knight.
    Phone.press('*');
    assertTrue(maze.levelEnded);
    Phone.press('5');
    assertTrue(maze.showingRestart);
    Phone.press('5');
    assertSame(maze.puzzle, Phone.waitFor(MemoryScreen.class));
    // the hint screen saved the game with the knight found
    assertEquals(1, SaveStore.loadGameData("savegame")[5]);
  }
}
