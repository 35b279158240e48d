import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 7: soft left during play or in the puzzle goes back to the menu, and Resume goes back into
 * the game. Each test starts a new game from the menu and goes back to it; the puzzle's test
 * runs first, while Resume is still skipped.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaveAndResumeTest {
  /**
   * Every test comes back to this same MenuCanvas.
   */
  private static MenuCanvas menu;

  @BeforeClass
  public static void startTheGame() {
    menu = Phone.toMenu();
  }

  @After
  public void backToTheMenu() {
    // This runs after each test, so each one starts from the menu shown here.
    Phone.press(Phone.SOFT_LEFT);
    Phone.waitFor(MenuCanvas.class);
  }

  /** Soft left, then Resume, the menu's second item. */
  private static void leaveAndResume() {
    Phone.press(Phone.SOFT_LEFT);
    assertSame(menu, Phone.waitFor(MenuCanvas.class));
    Phone.press(Phone.DOWN);
    // Resume must be selectable here. If it were still skipped, DOWN would land on index 2.
    assertEquals(1, menu.selectedIndex);
    Phone.press(Phone.FIRE);
  }

  @Test
  public void leavingThePuzzleAllowsResumingIt() {
    MazeCanvas maze = Phone.newGame();
    // '*' ends the level, and the two '5' presses pass its two screens into the puzzle.
    Phone.press('*');
    Phone.press('5');
    Phone.press('5');
    assertSame(maze.puzzle, Phone.waitFor(MemoryScreen.class));

    leaveAndResume();
    assertSame(maze.puzzle, Phone.waitFor(MemoryScreen.class));
  }

  @Test
  public void resumeKeepsTheKnightThatWasOut() throws Exception {
    MazeCanvas maze = Phone.newGame();
    // the knight's cell two ahead, then the last sword one ahead: the step brings him out in view
    maze.exitRow = maze.playerRow + 2;
    maze.exitCol = maze.playerCol;
    Field found = MazeCanvas.class.getDeclaredField("swordsFound");
    Field total = MazeCanvas.class.getDeclaredField("swordsTotal");
    found.setAccessible(true);
    total.setAccessible(true);
    // One sword short of all of them.
    found.setInt(maze, total.getInt(maze) - 1);
    // Code 1 is a sword, so the step picks up the last one.
    maze.mazeGrid[maze.playerRow + 1][maze.playerCol] = 1;
    PlayTest.move('2');
    MazeSprite knight = maze.knightSprite;
    assertNotNull(knight);

    leaveAndResume();
    assertSame(maze, Phone.waitFor(MazeCanvas.class));
    // sprites is private and is read through reflection.
    Field sprites = MazeCanvas.class.getDeclaredField("sprites");
    sprites.setAccessible(true);
    // The knight is still among the drawn sprites after the round trip through the menu.
    assertTrue(((Vector)sprites.get(maze)).contains(knight));
    // drawn: his images, dropped while the menu showed, are back
    assertNotNull(maze.knightFrames[0]);
  }

  @Test
  public void softLeftShowsTheMenuAndResumeReturnsToTheSameCell() {
    MazeCanvas maze = Phone.newGame();
    // '2' steps from row 1 to row 2. '4' only turns, so the cell stays the same.
    Phone.press('2');
    Phone.press('4');
    int row = maze.playerRow;
    int col = maze.playerCol;
    int facing = maze.facing;
    assertEquals(2, row);

    leaveAndResume();
    assertSame(maze, Phone.waitFor(MazeCanvas.class));
    // Resume also ends any pause.
    assertFalse(maze.paused);
    assertEquals(row, maze.playerRow);
    assertEquals(col, maze.playerCol);
    assertEquals(facing, maze.facing);
  }
}
