import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 13: a game saved during level 2 resumes from the menu where it was left. */
public class ResumeSavedLevelTest {
  @Test
  public void resumeContinuesTheSavedLevel() {
    // The knight was not found, so Resume goes into the maze instead of the puzzle.
    MenuCanvas menu = Phone.toMenuWithSave(2, 300, 2, 120, 40, 0, 2, 1);
    assertFalse(menu.skipResume);
    Phone.press(Phone.DOWN);
    assertEquals(1, menu.selectedIndex);
    Phone.press(Phone.FIRE);
    MazeCanvas maze = (MazeCanvas)Phone.waitFor(MazeCanvas.class);
    assertFalse(maze.inLevelSelect);
    // Resume skips both the level select and the level's intro text.
    assertFalse(maze.showingIntro);
    assertEquals(2, maze.currentLevel);
    assertEquals(300, maze.score);
    assertEquals(2, maze.lives);
    assertEquals(120, maze.health);
    assertEquals(40, maze.ammo);
    // level 2 starts in the top left corner
    assertEquals(0, maze.playerRow);
    assertEquals(0, maze.playerCol);
  }
}
