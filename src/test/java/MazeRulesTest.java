/*
 * Checks the maze's rules on one MazeCanvas shared by the class and started at level 1. Since no
 * test order is fixed, each test that steps reads the player's row at that moment and writes its
 * own cell code ahead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 6 and the maze's rules, each on the cell in front of the player (level 1, facing down). */
public class MazeRulesTest {
  private static MazeCanvas maze;

  @BeforeClass
  public static void startLevelOne() {
    Phone.toMenu();
    maze = Phone.newGame();
  }

  /** Puts a cell code in front of the player and returns the player's row. */
  private static int ahead(int code) {
    // Row plus one is the cell ahead only because the player faces down and these tests step with
    // '2' and '8' but never turn.
    maze.mazeGrid[maze.playerRow + 1][maze.playerCol] = code;
    return maze.playerRow;
  }

  @Test
  public void job06SoftRightPausesAndResumes() {
    // An empty cell ahead lets the step after unpausing succeed, so an unchanged row before that
    // can only come from the pause.
    int row = ahead(0);
    Phone.press(Phone.SOFT_RIGHT);
    assertTrue(maze.paused);
    PlayTest.move('2');
    assertEquals(row, maze.playerRow);
    Phone.press(Phone.SOFT_RIGHT);
    assertFalse(maze.paused);
    PlayTest.move('2');
    assertEquals(row + 1, maze.playerRow);
  }

  @Test
  public void aWallStopsAStep() {
    int row = ahead(-4);
    PlayTest.move('2');
    assertEquals(row, maze.playerRow);
  }

  @Test
  public void aLockedGateOpensWithAKeyAndSpendsIt() {
    int row = ahead(-3);
    PlayTest.move('2');
    assertEquals(row, maze.playerRow);
    assertEquals(-3, maze.mazeGrid[row + 1][maze.playerCol]);

    // fetch a key: one step back, the key's cell in front, one step on to it
    PlayTest.move('8');
    // Worked from row r: '8' stepped back to r - 1, the key now goes on r, the next step lands on
    // it, and the gate is then written again on r + 1.
    ahead(2);
    PlayTest.move('2');
    assertEquals(1, maze.keysHeld);
    ahead(-3);
    PlayTest.move('2');
    assertEquals(row, maze.playerRow);
    assertEquals(0, maze.mazeGrid[row + 1][maze.playerCol]);
    assertEquals(0, maze.keysHeld);
    PlayTest.move('2');
    assertEquals(row + 1, maze.playerRow);
  }

  @Test
  public void noShotWithoutAmmo() {
    maze.ammo = 0;
    Phone.press(Phone.FIRE);
    assertEquals(0, maze.ammo);
  }

  @Test
  public void healthAndAmmoPickupsRefillToTheirMaximum() {
    // 170 and 85 are the maximums that this test expects a pickup to fill health and ammo to.
    maze.health = 100;
    ahead(3);
    PlayTest.move('2');
    assertEquals(170, maze.health);
    maze.ammo = 10;
    ahead(4);
    PlayTest.move('2');
    assertEquals(85, maze.ammo);
  }

  @Test
  public void theLastSwordBringsTheKnight() throws Exception {
    Field found = MazeCanvas.class.getDeclaredField("swordsFound");
    Field total = MazeCanvas.class.getDeclaredField("swordsTotal");
    found.setAccessible(true);
    total.setAccessible(true);
    // The sword counters are private, so reflection sets the count one short of the total, and the
    // step onto code 1 completes it.
    found.setInt(maze, total.getInt(maze) - 1);
    ahead(1);
    PlayTest.move('2');
    assertEquals(total.getInt(maze), found.getInt(maze));
    assertNotNull(maze.knightSprite);
    assertEquals(5, maze.mazeGrid[maze.exitRow][maze.exitCol]);
  }
}
