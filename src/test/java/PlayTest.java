import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5 and 16: playing level 1 from its start, with sound on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
  private static MazeCanvas maze;

  @BeforeClass
  public static void startLevelOne() {
    Phone.toMenu();
    maze = Phone.newGame();
  }

  /** Presses a key that steps or turns, and waits for the step or turn to end. */
  static void move(int key) {
    Phone.press(key);
    // This adds time on top of press for the step or turn animation to end.
    Phone.sleep(200);
  }

  @Test
  public void job05StepTurnShootPickUpAndFightBats() {
    // level 1 starts on row 1, column 12, facing down
    assertEquals(1, maze.playerRow);
    assertEquals(12, maze.playerCol);
    // Facing 2 is down. '4' turns to 1 and '6' turns back. '2' steps forward and '8' steps back,
    // whatever the facing.
    assertEquals(2, maze.facing);
    move('2');
    assertEquals(2, maze.playerRow);
    move('8');
    assertEquals(1, maze.playerRow);
    move('4');
    assertEquals(1, maze.facing);
    move('6');
    assertEquals(2, maze.facing);

    Phone.press(Phone.FIRE);
    assertEquals(80, maze.ammo);
    // The pause lets the first shot finish before '5' fires a second one. Each shot costs 5.
    Phone.sleep(300);
    Phone.press('5');
    assertEquals(75, maze.ammo);

    // ammo lies three cells down
    move('2');
    move('2');
    move('2');
    assertEquals(4, maze.playerRow);
    // The ammo pickup refills to its maximum and empties its cell.
    assertEquals(85, maze.ammo);
    assertEquals(0, maze.mazeGrid[4][12]);

    // bats wait three cells to the left
    move('6');
    // This is one more turn with '6'. From here '2' moves left, lowering the column.
    assertEquals(3, maze.facing);
    move('2');
    move('2');
    assertEquals(10, maze.playerCol);
    long end = System.currentTimeMillis() + 10000;
    // This waits up to ten seconds for the bats' first hit, which costs 5 health.
    while(maze.health == 170 && System.currentTimeMillis() < end) {
      Phone.sleep(50);
    }
    assertEquals(165, maze.health);
    MazeSprite bats = maze.activeGroup;
    // Kind 500 is the bats' group.
    assertEquals(500, bats.kind);
    for(int i = 0; i < bats.state.length; i++) {
      // each bat in front of the sight, and near enough to be drawn
      bats.state[i][1] = maze.getWidth() / 2 - 11;
      bats.state[i][12] = 50;
    }
    Phone.press(Phone.FIRE);
    Phone.sleep(500);
    // The hit scores 50.
    assertEquals(50, maze.score);
    assertTrue(bats.state[0][10] < 100 || bats.state[bats.state.length - 1][10] < 100);
  }

  @Test
  public void job16EventsPlayTheirSoundThroughMmapi() {
    // Facing 3, the cell ahead is one column to the left.
    int[] ahead = {maze.playerRow, maze.playerCol - 1};
    // A health pickup, so that the step plays a sound.
    maze.mazeGrid[ahead[0]][ahead[1]] = 3;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Standard output is captured because MicroEmulator prints its player error there.
    System.setOut(new PrintStream(printed, true));
    try {
      move('2');
    } finally {
      System.setOut(out);
    }
    assertSame(maze, Phone.current());
    assertEquals(ahead[1], maze.playerCol);
    // The emulator rejecting MP3 shows the sound went through MMAPI, while the game stayed on the
    // maze and took the step.
    assertTrue(printed.toString().indexOf("Unsupported mime-type: audio/mpeg") >= 0);
  }
}
