/*
 * Runs a memory minigame on a full-screen canvas: sixteen tiles sit in two rings of eight slots
 * around the screen centre, some of them traps, and the player must uncover every safe tile
 * without touching a trap before time runs out. startLevel resets state, shuffles the tiles and
 * starts a worker thread whose run loop moves the intro and preview phases on by timer and drives
 * repaints. paint draws whichever phase is current, and keyPressed moves the cursor, skips phases,
 * reveals the slot under the cursor and moves on after a win or failure. Lives, score and the trap
 * count are read from the maze canvas, and setting thread to null is what stops the worker loop.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MemoryScreen extends Canvas implements Runnable {
  /**
   * The worker loop runs only while this field still refers to it; any new assignment, null
   * included, ends that loop after its current pass.
   */
  private Thread thread;
  private final Icarus host;
  private final MazeCanvas maze;
  public Random random = new Random();
  
  /**
   * cursorPos picks one of the eight directions (0 to 7) and cursorFlipped the ring, 0 inner and 1
   * outer; together they index polygonSlotOffsets.
   */
  private int cursorPos, cursorFlipped;
  /**
   * Top edge of the scroll image when it is centred vertically; the timer and points text are
   * drawn just below it.
   */
  private int originY;
  private int level = 1;
  /**
   * startLevel sets this to 2, and nextLevel leaves for the menu once level reaches it.
   */
  private int maxLevel = 1;
  /**
   * Row of maze.levelConfigs that supplies the trap count; it is kept across levels, so a retry or
   * the next level reads the same row.
   */
  private int startIndex = 0;
  private int animFrame = 1;
  /**
   * Milliseconds the tiles stay face up; startLevel overwrites it with (13 - level) seconds, so
   * 12000 for level 1 and 11000 for level 2.
   */
  public int previewTime = 3000;
  /**
   * Milliseconds the intro image shows before the preview starts on its own.
   */
  public int introDelay = 1000;
  private int timeBase = 21;
  public int points;
  private int screenWidth;
  private int screenHeight;
  private int sleepMillis = 100;
  private boolean previewing;
  private boolean starting;
  private boolean finished;
  /**
   * Time the current phase began, read by both timers and by the preview countdown.
   */
  private long phaseStart;
  // Held while the phase moves on. Not the screen's own lock: the worker holds that while it
  // waits for a repaint, which comes on the thread that delivers keys.
  private final Object phaseLock = new Object();
  /**
   * Clock time at which play runs out, set when the preview ends.
   */
  private long deadline;
  public boolean matched;
  public boolean failed;
  public boolean won;
  public boolean paused;

  // {x offset, y offset, tile index} for the inner and outer slot of each of the 8 directions
  private int[][][] polygonSlotOffsets = {
    {{30, 12, 0}, {50, 20, 0}},
    {{12, 30, 0}, {21, 50, 0}},
    {{-12, 30, 0}, {-20, 50, 0}},
    {{-30, 12, 0}, {-50, 21, 0}},
    {{-30, -12, 0}, {-50, -20, 0}},
    {{-12, -30, 0}, {-21, -50, 0}},
    {{12, -30, 0}, {20, -50, 0}},
    {{30, -12, 0}, {50, -21, 0}}
  };
  
  // per tile: {image frame (1 = trap), still hidden, resolved, spare}
  public int[][] tiles = { 
     {1, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0},
     {0, 1, 0, 0}
  };
  private int currentTile;
  public Image introImage;
  public Image girlImage;
  public Image failedImage;
  public Image bgImage;
  public Image pointerImage;
  public Image tileImage;
  
  
  public MemoryScreen(Icarus icarus, MazeCanvas maze) {
    // fixed slot positions, never used
    int[][][] slotCoords = {
      {{103, 73}, {118, 73}},
      {{87, 88}, {87, 103}},
      {{57, 88}, {41, 103}},
      {{44, 73}, {21, 73}},
      {{44, 41}, {22, 26}},
      {{57, 29}, {41, 6}},
      {{87, 29}, {87, 6}},
      {{103, 41}, {118, 26}}
    };
    // Full-screen mode lets getWidth and getHeight cover the whole display, which startLevel then
    // reads for layout.
    setFullScreenMode(true);
    host = icarus;
    this.maze = maze;
  }
  
  public final void loadImages() {
    // createImage throws on the first file it cannot load, so that image and every one listed
    // after it stay null; failedImage is not loaded here but on demand.
    try {
      introImage = Image.createImage("/memory/get.png");
      bgImage = Image.createImage("/memory/bg.png");
      girlImage = Image.createImage("/memory/girl.png");
      tileImage = Image.createImage("/memory/tile.png");
      pointerImage = Image.createImage("/memory/pointer.png");
    } catch(Exception e) {
      System.out.println(e.toString());
    }
  }
  
  public final void releaseImages() {
    introImage = null;
    bgImage = null;
    girlImage = null;
    tileImage = null;
    pointerImage = null;
    // Clearing thread also ends the worker loop, and the gc call asks for the images' memory back.
    thread = null;
    System.gc();
  }

  public final boolean isBgMissing() {
    if(bgImage == null) return true;
    return false;
  }

  public final void startLevel(int num, int index) {
    System.out.println("puzzle level: " + num);
    screenWidth = getWidth();
    screenHeight = getHeight();
    originY = (getHeight() - host.scrollImage.getHeight()) / 2;
        
    previewing = true;
    starting = true;
    // Level 1 previews for (10 - 1 + 3) = 12 seconds, level 2 for 11.
    previewTime = (10 - num + 3) * 1000;
    failedImage = null;
    System.gc();
    
    // Only level 1 takes its starting points from the maze score; later levels keep the points
    // earned on this screen.
    if(num == 1)
        points = maze.score;
    
    level = num;
    startIndex = index;

    maxLevel = 2;
    // Traps are marked by array position before the shuffle, so the shuffle then scatters them
    // over the slots.
    setTileStates();
    currentTile = 0;
    cursorPos = 0;
    cursorFlipped = 0;
    matched = false;
    failed = false;
    won = false;
    finished = false;
    paused = false;

    phaseStart = System.currentTimeMillis();
    // Resets the hidden and resolved flags and shuffles the rows in place, seeded from the clock
    // so each start gives a new layout.
    tiles = shuffleTiles(System.currentTimeMillis(), tiles);

    // Slot (direction d, ring r) is linked to tile 2d + r, so the outer slot of direction 3 gets
    // tile 7; paint walks the tiles in this same order.
    int t = 0;
    for(int x = 0; x < polygonSlotOffsets.length; x++) {
      for(int y = 0; y < 2; y++) {
        polygonSlotOffsets[x][y][2] = t;
        ++t;
      }
    }

    // The old worker sees that thread no longer refers to it and leaves its loop.
    thread = new Thread(this);
    thread.start();
  }

  private void setTileStates() {
    for(int i = 0; i < tiles.length; i++)
      // the first tiles, as many as the level config gives, are traps
      tiles[i][0] = (i < maze.levelConfigs[startIndex][5] ? 1 : 0);
  }

  /**
   * Moves intro to preview to play. Once in play it does nothing, so extra calls are harmless.
   * wasStarting is the phase the caller saw end: when a key and the timer end the same phase, it
   * moves on once.
   */
  private void tickPhase(boolean wasStarting) {
    synchronized(phaseLock) {
      if(starting != wasStarting) {
        return;
      } else if(starting) {
        phaseStart = System.currentTimeMillis();
        starting = false;
        previewing = true;
      } else if(previewing) {
        previewing = false;
        phaseStart = System.currentTimeMillis();
        // Level 1 gets (10 - 1 + 21 + 1) * 1000 = 31000 ms of play.
        deadline = phaseStart + (10 - level + (timeBase + 1)) * 1000;
      }
    }
  }
  
  /**
   * Marks every tile hidden and unresolved in place and returns the same array; the frame column
   * is left as it is.
   */
  private static int[][] clearTiles(int[][] arr) {
    for(int i = 0; i < arr.length; i++) {
      arr[i][1] = 1;
      arr[i][2] = 0;
      arr[i][3] = 0;
    }
    return arr;
  }

  private int[][] shuffleTiles(long seed, int[][] tiles) {
    int[][] shuffled = clearTiles(tiles);
    random.setSeed(seed);
    for(int i = 0; i < shuffled.length; i++){
      shuffled[i][2] = 0;
      shuffled[i][3] = 0;
      // The remainder of a negative int is negative, so abs keeps j in 0..15; each row is swapped
      // with a random row, possibly itself.
      int j = Math.abs(random.nextInt() % shuffled.length);
      int[] t = shuffled[j];
      shuffled[j] = shuffled[i];
      shuffled[i] = t;
    }
    return shuffled;
  }
  
  /**
   * Draws over a black fill: the intro image, or the preview with every tile face up and a
   * countdown, or play with only uncovered or resolved tiles, then the cursor, timer and lives,
   * then any end overlay and a Menu label.
   */
  public final void paint(Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, screenWidth, screenHeight);

    // The scroll image is loaded lazily; a failed load is ignored and tried again on the next
    // paint.
    if(host.scrollImage == null) {
        try {
            host.scrollImage = Image.createImage("/icarus/scroll.png");
                repaint();
        } catch(Exception ex) { }
    }
    if(host.scrollImage != null) {
        g.drawImage(host.scrollImage,  0, originY, Graphics.TOP | Graphics.LEFT);
    }

    g.drawImage(bgImage, 5, originY, Graphics.TOP | Graphics.LEFT);

    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    g.setColor(0xFFFFFF);
    if(starting) {
      g.drawImage(introImage,  screenWidth / 2 - introImage.getWidth() / 2, 
        screenHeight / 2 - introImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

    } else if(previewing) {
      int x, y, l = 0;
      for(int i = 0; i < polygonSlotOffsets.length; i++)
        for(int j = 0; j < 2; j++) {
          // Offsets are scaled to two thirds with integer division, e.g. 50 gives 50 / 3 * 2 = 32
          // and -20 gives -12, and the tile frame is then centred on that point.
          x = screenWidth / 2 + 
            (polygonSlotOffsets[i][j][0] / 3 * 2) - tileImage.getWidth() / 4;
          y = screenHeight / 2 + 
            (polygonSlotOffsets[i][j][1] / 3 * 2) - tileImage.getHeight() / 2;
          // tile.png holds two frames side by side; the clip shows one half-width cell and the
          // image is shifted left by frame times half its width, so frame 1 shows the trap half.
          g.setClip(x, y,
            tileImage.getWidth() / 2, tileImage.getHeight());
          g.drawImage(tileImage, x - tiles[l][0] * tileImage.getWidth() / 2, y, 
            Graphics.TOP | Graphics.LEFT);
          ++l;
        }

      g.setClip(0, 0, screenWidth, screenHeight);

      // Whole seconds left in the preview.
      long dif = (phaseStart + previewTime - System.currentTimeMillis()) / 1000;
      String str = (dif < 0 ? "0" : "") + dif;
      host.font.drawString(g, str,  (screenWidth - host.font.stringWidth(str)) / 2,
        originY + 8);

    } else {
      int l = 0;
      for(int i = 0; i < polygonSlotOffsets.length; i++)
        for(int j = 0; j < 2; j++) {
          // In play a slot shows its tile only once it is uncovered or resolved, or after a
          // failure, so hidden slots show just the background.
          if(failed || tiles[l][1] <= 0 || tiles[l][2] > 0) {
            int x = screenWidth / 2 + (polygonSlotOffsets[i][j][0] / 3 * 2) -
              tileImage.getWidth() / 4;
            int y = screenHeight / 2 + (polygonSlotOffsets[i][j][1] / 3 * 2) -
              tileImage.getHeight() / 2;
            g.setClip(x, y, tileImage.getWidth() / 2, tileImage.getHeight());
            g.drawImage(tileImage, x - tiles[l][0] * tileImage.getWidth() / 2, y, 
              Graphics.TOP | Graphics.LEFT);
          }
          ++l;
        }
    }

    g.setClip(0, 0, screenWidth, screenHeight);
    if(!matched && !failed && !starting && !previewing && !paused){
      // The pointer sits on the slot point itself, without the half-frame centring the tiles get.
      int x = screenWidth / 2 + (polygonSlotOffsets[cursorPos][cursorFlipped][0] / 3 * 2);
      int y = screenHeight / 2 + (polygonSlotOffsets[cursorPos][cursorFlipped][1] / 3 * 2);
      g.drawImage(pointerImage, x, y, Graphics.TOP | Graphics.LEFT);
      
      // formatTime records a failure once the deadline has passed; failed then keeps this block
      // from running again.
      String str = formatTime((deadline - System.currentTimeMillis()) / 1000);
      host.font.drawString(g, str,  (screenWidth - host.font.stringWidth(str)) / 2,
        originY + 8);
      
      String st = "Lives: " + maze.lives;
      host.font.drawString(g, st, 
        (screenWidth - 
        host.font.stringWidth(st)) / 2, 22);
    }
    g.setColor(0xFFFFFF);
    if(finished) {
        
        if(failedImage != null)
        g.drawImage(failedImage, screenWidth / 2 
                    - failedImage.getWidth() / 2,
                    (screenHeight / 2) - (failedImage.getHeight() / 2), 
                    Graphics.TOP | Graphics.LEFT);
        
        g.setColor(0xFFFFFF);
        host.font.drawString(g, "Points: " + points,
         (screenWidth - 
        host.font.stringWidth("Points: " + points)) / 2, originY + 8);
        // Clearing thread in each end state stops the worker loop, so no more timed repaints
        // follow.
        thread = null;
    } else if(won) {
        g.drawImage(girlImage, 
                    (screenWidth - girlImage.getWidth()) / 2, 
                    (screenHeight - girlImage.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
        
        String st = "Points: " + points;
        host.font.drawString(g, st, 
         (screenWidth - host.font.stringWidth(st)) / 2, originY + 8);
        thread = null;
    } else if(failed) {
        try {
          failedImage = Image.createImage("/memory/failed.png");
          g.drawImage(failedImage, screenWidth / 2 - failedImage.getWidth() / 2,
              screenHeight / 2 - failedImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } catch(Exception e) {
          maze.host.font.drawString(g, "Failed!",
            (getWidth() - maze.host.font.stringWidth("Failed!")) / 2,
            (getHeight() / 2 - maze.host.font.lineHeight / 2));
        }
      
      String st = "Points: " + points;
        host.font.drawString(g, st,
         (screenWidth - 
        host.font.stringWidth(st)) / 2, originY + 8);
        
      thread = null;
    }
    
    maze.host.font.drawString(g, "Menu", (10), 
        (getHeight() - maze.host.font.lineHeight - 1));

  }
  
  /**
   * Each pass holds the screen's lock, moves the phase on if its timer has run out, repaints and
   * blocks until that paint is done, then wait(sleepMillis) releases the lock while pausing about
   * 100 ms.
   */
  public final void run() {
    // main loop
    Thread current = Thread.currentThread();
    while(current == thread) {
      synchronized(this) {
        try {
          if(starting) { // first timer
            if(System.currentTimeMillis() - phaseStart > introDelay)
              tickPhase(true);
          } else if(previewing) { // preview timer
            if(System.currentTimeMillis() - phaseStart > previewTime)
              tickPhase(false);
          } else {
            // During play only animFrame moves, cycling 1, 2, 3, 1.
            animFrame = (animFrame == 3 ? 1 : animFrame + 1);
          }
          repaint(0, 0, screenWidth, screenHeight);
          serviceRepaints();
          wait(sleepMillis);
      } catch(InterruptedException ex) { }
      }
    }
  }
  
  /**
   * Awards 100 points and marks the tile resolved; checkAllSolved then clears matched again unless
   * no safe tile is left hidden, in which case it sets won.
   */
  private void markMatched() {
    matched = true;
    points += 100;
    tiles[currentTile][2] = 1;
    checkAllSolved();
  }

  /**
   * Costs one maze life and marks the current tile resolved so it stays drawn; keyPressed then
   * restarts the level or ends it.
   */
  private void recordFailure() {
    --maze.lives;
    failed = true;
    tiles[currentTile][2] = 1;
    try {
        failedImage = Image.createImage("/memory/failed.png");
    } catch(Exception e) { }
  }
  
  private void revealTile() {
    // Maps the cursor's slot to its tile through the index stored by startLevel.
    currentTile = polygonSlotOffsets[cursorPos][cursorFlipped][2];
    // Tiles already uncovered or resolved are ignored, so a second fire on the same slot does
    // nothing.
    if(tiles[currentTile][1] > 0 && tiles[currentTile][2] == 0) {
        if(tiles[currentTile][0] > 0)
            recordFailure();
        else
          { tiles[currentTile][1] = 0; markMatched(); }
    }
  }
  
  private void checkAllSolved() {
    // Counts safe tiles still hidden; with 4 traps, play continues until all 12 safe tiles are
    // uncovered.
    int hiddenSafeTiles = 0; 
    for(int i = 0; i < tiles.length; i++) 
      if(tiles[i][0] == 0 && tiles[i][1] == 1) hiddenSafeTiles++;
      
    // Clearing these flags returns the screen to ordinary play.
    if(hiddenSafeTiles > 0) {
      matched = false;
      failed = false;
      starting = false;
      previewing = false;

    } else {
      won = true;
    }
  }
  
  public final void finish() {
    finished = true;
    thread = null;
  }

  /**
   * Level 1 goes on to level 2; at maxLevel the worker stops and the host returns to its menu.
   */
  private void nextLevel() {
    if(level >= maxLevel) {
        finished = true;
        thread = null;
        host.quitToMenu();
    } else {
      level++;
      startLevel(level, startIndex);
    }
  }
  
  public final void keyPressed(int keyCode) {
    // These key codes work in any phase: they copy the maze's level, score, lives, health and ammo
    // into the host, allow a resume and leave for the menu.
    if(keyCode == -6 || keyCode == 21 ||keyCode == -21) {
      maze.host.level = maze.currentLevel;
      maze.host.score = maze.score;
      maze.host.lives = maze.lives;
      maze.host.health = maze.health;
      maze.host.ammo = maze.ammo;
      maze.host.foundKnight = 1;
      maze.host.menuCanvas.setResumeAllowed(true);
      maze.exitToMenu();
    } else {
      // getGameAction maps the device key code to a portable action such as FIRE or LEFT.
      int action = getGameAction(keyCode);

      // End states are checked before movement, so after a win or failure any other key moves on
      // instead of moving the cursor.
      if (finished) {
        thread = null;
        return;
      } else if (won) {
        nextLevel();
        return;
      } else if (matched) {
        checkAllSolved();
        return;
      } else if (paused) {
        thread = null;
        return;

      } else if(failed) {
        // With lives left the same level restarts with a fresh shuffle; with none the host ends
        // the level.
        if(maze.lives <= 0) {
          finished = true;
          thread = null;
          host.endLevel();
          return;
        } else {
          startLevel(level, startIndex);
        }
      } else if(action == FIRE) {
        // Fire skips the intro or preview; in play it reveals the slot under the cursor.
        boolean wasStarting = starting;
        if(previewing || wasStarting) {
          tickPhase(wasStarting);
        } else {
          revealTile();
        }
      } else if(!previewing && !starting) {
        // main keys
        if(action == LEFT) {
            // LEFT walks the inner ring toward the left-facing directions 3 and 4 and steps out
            // there; on the outer ring it steps in from 0 or 7, otherwise it moves toward 3 or 4
            // and stops there.
            if(cursorFlipped == 0) { // cursor on the inner ring
              if(cursorPos < 3) {
                  cursorPos++;
              } else if(cursorPos <= 4) {
                  cursorFlipped = 1;
              } else cursorPos--;
            } else { 
              if(cursorPos == 0 || cursorPos == 7) {
                cursorFlipped = 0;
              } else if(cursorPos < 3) {
                cursorPos++;
              } else if(cursorPos > 4) {
                cursorPos--;
              }
            }

        } else if(action == RIGHT) {
          // RIGHT mirrors LEFT: on the inner ring it moves toward directions 0 and 7 and steps out
          // there; on the outer ring it steps in from 3 or 4, otherwise it moves toward 0 or 7 and
          // stops.
          if(cursorFlipped == 0) {
            if(cursorPos == 0 || cursorPos == 7) {
              cursorFlipped = 1;
            } else if(cursorPos < 4) {
              cursorPos--;
            } else if(cursorPos > 3) {
              cursorPos++;
            }
          } else {
            if(cursorPos == 4 || cursorPos == 3) {
              cursorFlipped = 0;
            } else if(cursorPos < 4 && cursorPos > 0) {
              cursorPos--;
            } else if(cursorPos > 3 && cursorPos < 7) {
              cursorPos++;
            }
          }
        } else if(action == UP) {
            // UP heads for the upward directions 5 and 6, wrapping from 0 to 7 on the way, and
            // steps out there; on the outer ring it steps in from 1 or 2, otherwise it moves
            // toward 5 or 6 and stops.
            if(cursorFlipped == 0) {
              if(cursorPos == 0) {
                cursorPos = 7;
              } else if(cursorPos < 2 || cursorPos > 6) {
                cursorPos--;
              } else if(cursorPos >= 5) {
                cursorFlipped = 1;
              } else cursorPos++;
            } else {
              if(cursorPos == 2 || cursorPos == 1) {
                cursorFlipped = 0;
              } else if(cursorPos == 0) {
                cursorPos = 7;
              } else if(cursorPos >= 5) {
                  if(cursorPos > 6) cursorPos--;
              } else cursorPos++;
            }
          } else if(action == DOWN) {
            // DOWN heads for the downward directions 1 and 2, wrapping from 7 to 0, and steps out
            // there; on the outer ring it steps in from 5 or 6, otherwise it moves toward 1 or 2
            // and stops.
            if(cursorFlipped == 0) {
              if(cursorPos == 7) {
                cursorPos = 0;
              } else if(cursorPos == 2 || cursorPos == 1) {
                cursorFlipped = 1;
              } else if(cursorPos > 2 && cursorPos < 6) {
                  cursorPos--;
              } else cursorPos++;
            } else {
              if(cursorPos == 5 || cursorPos == 6) {
                cursorFlipped = 0;
              } else if(cursorPos == 7) {
                cursorPos = 0;
              } else if(cursorPos > 2 && cursorPos < 6) {
                  cursorPos--;
              } else if(cursorPos < 1 || cursorPos > 5) {
                  cursorPos++;
              }
            }
          }
        }
      // Skipping the repaint once finished leaves the last end screen as it is.
      if(!finished) repaint();
    }
  }
  
  /**
   * Clamps the remaining seconds to 0..(10 - level + timeBase), 30 on level 1, and pads to two
   * digits, so 7 gives "07"; a negative value means the deadline has passed and records a failure.
   */
  private String formatTime(long t) {
    if(t < 0) {
      t = 0;
      recordFailure();
    } else if(t > 10 - level + timeBase) {
      t = 10 - level + timeBase;
    }
    return (t < 10 ? "0" + t : "" + t);
  }
}
