import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Job 7: soft left during play goes back to the menu, and Resume goes back into the game. */
public class LeaveAndResumeTest {
  @Test
  public void softLeftShowsTheMenuAndResumeReturnsToTheSameCell() {
    MenuCanvas menu = Phone.toMenu();
    MazeCanvas maze = Phone.newGame();
    Phone.press('2');
    Phone.press('4');
    int row = maze.playerRow;
    int col = maze.playerCol;
    int facing = maze.facing;
    assertEquals(2, row);

    Phone.press(Phone.SOFT_LEFT);
    assertSame(menu, Phone.waitFor(MenuCanvas.class));
    assertFalse(menu.skipFirstOption);

    Phone.press(Phone.DOWN);
    assertEquals(1, menu.selectedIndex);
    Phone.press(Phone.FIRE);
    assertSame(maze, Phone.waitFor(MazeCanvas.class));
    assertFalse(maze.paused);
    assertEquals(row, maze.playerRow);
    assertEquals(col, maze.playerCol);
    assertEquals(facing, maze.facing);
  }
}
