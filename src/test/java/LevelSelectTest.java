import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: New Game's level select, with levels 1 to 3 reached by a saved game. */
public class LevelSelectTest {
  @Test
  public void levelSelectMovesWithinReachedLevelsStartsOneAndGoesBack() {
    // a saved game that may not be resumed: Resume stays skipped
    MenuCanvas menu = Phone.toMenuWithSave(3, 0, 3, 170, 85, 0, 3, 0);
    // canResume is 0, so DOWN below moves within the level list rather than the menu.
    assertTrue(menu.skipResume);

    Phone.press(Phone.FIRE);
    MazeCanvas maze = (MazeCanvas)Phone.waitFor(MazeCanvas.class);
    assertTrue(maze.inLevelSelect);
    // Indices are zero-based and wrap within the three reached levels: 1, 2, then back to 0.
    int[] down = {1, 2, 0};
    for(int i = 0; i < down.length; i++) {
      Phone.press(Phone.DOWN);
      assertEquals(down[i], maze.selectedLevel);
    }
    Phone.press(Phone.UP);
    // UP from 0 wraps to 2, the last reached level.
    assertEquals(2, maze.selectedLevel);
    Phone.press(Phone.FIRE);
    assertFalse(maze.inLevelSelect);
    // currentLevel is one-based: index 2 is level 3.
    assertEquals(3, maze.currentLevel);
    assertTrue(maze.showingIntro);
    Phone.press('5');
    assertFalse(maze.showingIntro);
    // level 3 starts on row 18, column 24
    assertEquals(18, maze.playerRow);

    Phone.press(Phone.SOFT_LEFT);
    Phone.waitFor(MenuCanvas.class);
    Phone.press(Phone.FIRE);
    MazeCanvas select = (MazeCanvas)Phone.waitFor(MazeCanvas.class);
    // New Game builds a new MazeCanvas each time instead of reusing the old one.
    assertNotSame(maze, select);
    assertTrue(select.inLevelSelect);
    Phone.press(Phone.SOFT_LEFT);
    Phone.waitFor(MenuCanvas.class);
  }
}
