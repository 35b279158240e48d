import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 10 and 14: the last life lost in the puzzle, a high score entered, kept and read back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest {
  /**
   * This is static so that job14 reuses the MIDlet of job10. NAME_ASCENDING keeps job10 first.
   */
  private static Icarus game;

  @Test
  public void job10GameOverTextThenNameEntryThenListThenMenu() throws Exception {
    game = Phone.start();
    MazeCanvas maze = MemoryPuzzleTest.toPuzzle();
    MemoryScreen puzzle = maze.puzzle;
    MemoryPuzzleTest.skipToPlay();
    // four safe tiles: 400, as much as the fourth entry of the table
    for(int i = 0; i < 4; i++) {
      MemoryPuzzleTest.hide(puzzle, 0, 0);
      Phone.press(Phone.FIRE);
    }
    assertEquals(400, puzzle.points);
    // With one life left, the next trap ends the game.
    maze.lives = 1;
    // The cursor is still on tile 0, now a trap.
    MemoryPuzzleTest.hide(puzzle, 0, 1);
    Phone.press(Phone.FIRE);
    assertEquals(0, maze.lives);
    Phone.press(Phone.FIRE);
    assertSame(maze, Phone.waitFor(MazeCanvas.class));
    assertTrue(maze.gameOver);
    assertEquals(400, maze.score);

    Phone.press('5');
    HighScoreScreen scores = (HighScoreScreen)Phone.waitFor(HighScoreScreen.class);
    // letters: down from ' ' runs a..z and wraps to '0'; up runs Z..A and wraps to '9'
    for(int i = 0; i < 27; i++) {
      Phone.press(Phone.DOWN);
    }
    Phone.press(Phone.RIGHT);
    for(int i = 0; i < 27; i++) {
      Phone.press(Phone.UP);
    }
    // Soft right does not leave the entry screen.
    Phone.press(Phone.SOFT_RIGHT);
    assertSame(scores, Phone.current());
    Phone.press(Phone.FIRE);
    Phone.waitFor(MenuCanvas.class);

    // The record holds five name and score pairs, top first, as readUTF and readInt read them.
    DataInputStream table = new DataInputStream(new ByteArrayInputStream(SaveStore.readRecord("scores")));
    String[] names = new String[5];
    int[] points = new int[5];
    for(int i = 0; i < 5; i++) {
      names[i] = table.readUTF();
      points[i] = table.readInt();
    }
    // a tie goes below the entry it ties with, and the last entry drops off
    assertEquals("Ivy", names[3]);
    // The name is "09" padded with spaces to six characters.
    assertEquals("09    ", names[4]);
    assertEquals(400, points[4]);
    assertEquals(1000, points[0]);
  }

  @Test
  public void job14TheTableIsReadBackByANewHighScoreScreen() {
    HighScoreScreen reloaded = new HighScoreScreen(game);
    // 400 only ties the last entry, so it is no high score; 401 beats it.
    assertFalse(reloaded.isHighScore(400));
    assertTrue(reloaded.isHighScore(401));
  }
}
