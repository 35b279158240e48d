import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 13: a saved game whose knight was found resumes from the menu into the puzzle. */
public class ResumeKnightFoundTest {
  @Test
  public void resumeGoesOnToThePuzzle() {
    // as Icarus.saveGame writes it at the puzzle hint screen: level 2, score 500, knight found
    MenuCanvas menu = Phone.toMenuWithSave(2, 500, 2, 120, 40, 1, 2, 1);
    assertFalse(menu.skipResume);

    // Resume is the second item once a resumable game is saved.
    Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    MemoryScreen puzzle = (MemoryScreen)Phone.waitFor(MemoryScreen.class);
    // The puzzle starts from the saved score.
    assertEquals(500, puzzle.points);
    assertEquals(2, Phone.start().level);
  }
}
