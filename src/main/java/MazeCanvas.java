/*
 * Runs a first-person maze game on a full-screen MIDP Canvas. The player steps through an integer
 * grid, collects items, opens gates and shoots enemy groups, and ends a level at the knight that
 * appears once all swords are found. A thread ticks about every frameDelay milliseconds, calling
 * updateFrame for movement and pick-ups and then repainting. paint picks the screen from boolean
 * flags, and keyPressed switches those flags while also starting steps via tryMove and shots via
 * fireShot. initLevel rebuilds mazeGrid, visitedMap and the sprite list, so it must run before
 * play, and progress is copied into host fields for saving.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the canvas is its own game-loop body. initLevel and resumeGame start a
 * Thread on it, and run keeps looping only while that thread is the one held in gameThread. Every
 * stop path simply nulls gameThread, and the old thread exits after its current wait.
 */
public final class MazeCanvas extends Canvas implements Runnable {
	/**
	 * Set by triggerGameOver and resumeAfterPuzzle. Both paint and keyPressed test it before
	 * levelEnded and puzzleEnded, so the game-over scroll wins when puzzleEnded is set at the same
	 * time.
	 */
	public boolean gameOver = false;
	/**
	 * Drawn by paint on the scroll image while gameOver is set.
	 */
	private static String gameOverText = "Your quest has come to an end.\n\nYou have failed to reunite the Knights of the Round Table!\n\nPress 5 To Continue"; 
	/**
	 * drawPuzzle shows introTexts[currentLevel] while showingIntro is set. Entries 1 to 4 belong
	 * to the four levels, and entry 0 is reached only when currentLevel is 0.
	 */
	private static String[] introTexts = new String[]{"Steer King Arthur with the key pad and shoot fire balls by pressing the joystick button. Aim using the joystick. Find all the swords to locate the knight.\nPress Any Key", "Explore the 1st level of the dungeon to rescue Sir Galahad. Collect all the swords around the level to reveal his location.\nPress 5 to Continue", "Deeper in the dungeon you hear the cries of Sir Geraint. Collect all the swords around the level to reveal his location.\nPress 5 to Continue", "Continue your quest further into the depths of the castle to find Sir Lancelot. Collect all the swords around the level to reveal his location.\nPress 5 to Continue", "Sir Gaheris is being held captive deep in the dungeons, collect all the swords to reveal his location.\nPress 5 to Continue"};
	private static String[] levelEndTexts = new String[]{"" , "Well done! Now continue your quest and rescue Sir Geraint.\n\nPress 5 to continue", "Sir Geraint tells you Sir Lancelot is being held captive by an Orc lord deep in the caves.\n\nPress 5 to continue your quest"
													, "You hear that Sir Gaheris is being held deeper in the caves by the Green Knight himself!\n\nPress 5 to continue your quest", "You have rescued all four knights and conquered the Castle of the Green Knight! Your quest is over...for now.\n\nPress 5 To Continue"};
	/**
	 * When set, paint draws continueText with a Menu label instead of the live view; initLevel and
	 * setupLevel clear it.
	 */
	private boolean continuePrompt = false;
	private static String continueText = "Do you want to continue your game from the start of the current level?\n\nPress 5 to continue"; 
	/**
	 * Shown once gameEnded is set, which keyPressed does when a key is pressed on the puzzle-end
	 * scroll at level 4 or beyond.
	 */
	private static String gameEnd = "You've completed Episode 2.. The saga continues in Episodes 1 and 3... Do you think you can do better, play again for more points.";
	/**
	 * Shown by drawPuzzle while showingRestart is set. This is the screen between reaching the
	 * knight and handing control to host.showEndScreen.
	 */
	private static String puzzleHintText = "To rescue the knight you will need to memorise where the poisoned vials are before the tiles flip. Click on a tile to flip it.";
	/**
	 * endPuzzle and resumeAfterPuzzle copy its points field into score.
	 */
	public MemoryScreen puzzle;
	
	/**
	 * Set when the player steps onto the knight cell in updateFrame or presses the star key. The
	 * next key press in keyPressed clears it and raises showingRestart.
	 */
	public boolean levelEnded = false;
	/**
	 * Set by endPuzzle. On the following key press, keyPressed either ends the game at level 4 or
	 * moves on to currentLevel + 1.
	 */
	public boolean puzzleEnded = false;
	public boolean gameEnded = false;
	
	/**
	 * While set, paint draws the level intro via drawPuzzle, and any key clears it.
	 */
	public boolean showingIntro = false;
	/**
	 * While set, paint draws the puzzle hint; the next key saves the game and calls
	 * host.showEndScreen.
	 */
	public boolean showingRestart = false;
	
	/**
	 * Checked first by both paint and keyPressed, so while it is set every other screen and game
	 * key is ignored. keyReleased uses it to leave for the menu.
	 */
	public boolean inLevelSelect = false;
	/**
	 * Zero-based row of the highlighted level. keyPressed passes selectedLevel + 1 to selectLevel,
	 * and the UP and DOWN keys keep it below host.maxLevel.
	 */
	public int selectedLevel = 0;
	
	public int[][] levelConfigs = new int[][] {
		{1800,3,4,3,3,2,2},
		{2000,4,6,3,5,3,2},
		{2300,5,8,3,6,5,2},
		{2500,5,9,4,6,6,2}
	};
	
	/**
	 * Supplies the font, the shared scroll image, sound playback, the menu canvas and the fields
	 * that hold saved progress.
	 */
	public Icarus host = null;
    public boolean paused = false; // whether game is paused or not

    /**
     * Only read through randomInt.
     */
    private Random random = new Random(); // random number generator

    private Thread gameThread = null; // dedicated game thread

    /**
     * Milliseconds passed to wait in run. Each tick therefore lasts at least 50 ms plus update and
     * paint time, which gives at most about 20 ticks a second.
     */
    private int frameDelay = 50; // number of milliseconds between animation
                                    // frames

    private boolean backgroundCleared = false; // whether the screen has been
                                                // cleared to black
    private int scrollLine = 0;
    
    // game attributes  
    public int screenWidth;    // width of the drawable game canvas screen
    /**
     * Both dimensions are read in the constructor after full-screen mode is switched on, and the
     * layouts in paint and the radar are computed from them.
     */
    public int screenHeight;   // height of the drawable game canvas screen

    /**
     * Chooses the map in createLevelMap, the intro text, the knight image folder and the level
     * label. selectLevel sets it to 1..4, and keyPressed raises it after each puzzle.
     */
    public int currentLevel = 1; // current level

    /**
     * Raised by hits in checkHit and replaced by the puzzle's points in endPuzzle and
     * resumeAfterPuzzle.
     */
    public int score = 0;      // player's score
    /**
     * The radar bar is health / 8 pixels wide, so the full 170 gives 21 pixels. A shield pick-up
     * restores 170, and reaching 0 or below spends a life.
     */
    public int health = 170;      // player's amount of health (170 to 0)
    /**
     * Each shot costs 5, so a full 85 gives 17 shots before fireShot refuses to fire. The radar
     * bar is ammo / 4 pixels wide.
     */
    public int ammo = 85;        // player's amount of ammunition (85 to 0)
    /**
     * Spent when health drops to 0 or below. The game ends only when health runs out with lives
     * already at 0, so 3 lives give four full health bars in all.
     */
    public int lives = 3;       // player's number of lives
    /**
     * Set by checkHit and fireShot. paint draws one red frame and clears the flag, so each hit
     * flashes for a single paint.
     */
    public boolean flashScreen = false; // whether screen should be flashed for
                                        // brief period to indicate player has
                                        // been hit by something

    private int swordsFound = 0;// the number of swords Icarus has found during
                                // the current level
    private int swordsTotal = 0;  // the total number of swords in the
                                  // current level
                                
    public int keysHeld = 0;        // the number of keys Icarus has collected 
                                    // in the current level

    public MazeSprite knightSprite = null; // a reference to the target that Icarus
                                          // must find to complete the current level
    
    public MazeSprite activeGroup = null; // the enemy group currently in view

    // timed game messages (e.g. when Icarus finds a sword a message is
    // displayed stating this)
    private int messageTimer = 0;
    /**
     * checkNearbyGate compares this text to avoid repeating its own gate notice.
     */
    private String message = "";

    // radar images
    private Image radarImage; // the first part of the radar graphic that is
                                // static
    private Image sightImage; // the laser sights that are displayed on-screen
                                // and show where Icarus is aiming
    public Image overlayImage; // image drawn once over the attacking ork

    // the sprite image groups
    public Image[] hallFrames = new Image[7]; // corridor line images
    /**
     * Starting corridor frame of the current tween; paint draws hallFrames[currentFrame + moveDir
     * * frameTimer]. It is 0 or 2 for steps and 3 or 6 for turns, and it returns to 0 when the
     * tween ends.
     */
    public int currentFrame = 0;         // the current maze corridor frame
                                            // showing
    public int targetFrame = 0;             // the frame that the maze corridor is
                                            // advancing toward
    public int frameTimer = 0;            // the current frame timer
    /**
     * Set to 100 when a move or turn starts, then halved on each still paint in front of the grid
     * edge. The fence image slides down into place as 100, 50, 25, 12, 6, 3, 1, 0.
     */
    private int fenceOffset = 0;              // the y-offset of the top piece of fence
    /**
     * Only index 0 is loaded. fireShot and drawMaze also use its height to place new bullets.
     */
    public Image[] bowImages = new Image[1];         // the weapon images
    /**
     * paint draws bowImages[bowFrame], and only index 0 is loaded.
     */
    public int bowFrame = 0;          // the current weapon image showing
    /**
     * Added to the weapon's y in paint. updateFrame flips it on each tween tick and zeroes it when
     * the tween ends.
     */
    public int weaponYOffset = 0;         // toggles between 1 and 0 while moving to give 
                                            // weapon image 'shake'
    private int shootCooldown = 0;             // number of game loops that gun can't be
                                            // fired for (to prevent Icarus from shooting
                                            // too quickly)
    private int blinkPhase = 0;                // 0 or 1, toggled every game loop
    
    //sprite imgs
    public Image[] knightFrames = new Image[3];         // the "knight" images that Icarus
                                            // will be looking for in each level of his quest
    public Image[] keyFrames = new Image[3];       // key images
    public Image[] shieldFrames = new Image[3];      // shield images (health)
    public Image[] ammoFrames = new Image[3];         // green mesh images (ammo)
    public Image[] orkFrames = new Image[7];          // ork images
    public Image[] orkWalkFrames = new Image[2];          // ork images
    public Image[] orkAttackFrames = new Image[8];          // ork images
    public Image[] swordFrames = new Image[3];        // sword images
    /**
     * Three fence depths. Index 2 is the nearest and is the one drawn while standing still in
     * front of a wall, a gate or the grid edge.
     */
    public Image[] fenceFrames = new Image[3];        // fence image groups (for locked doors)
    /**
     * Drawn over the fence only while the player stands still facing a locked gate (cell -3).
     */
    public Image lockImage = null;       // image of a lock on a gate
    /**
     * Holds -3 or -4 after the player stood facing a gate or wall, and 0 otherwise. This lets a
     * backward step away from it keep drawing a receding fence.
     */
    private int lastGateHit = 0;   // the last gate (locked or unlocked) hit
    
    /**
     * Two bat sprite sheets, selected by a bat's state[9]. Each sheet stacks the bat at shrinking
     * sizes, and drawMaze clips one band out of it.
     */
    private Image[] batFrames = new Image[2];
    /**
     * Band widths. The row is the bat frame (0 or 1) and the column is the size step r = state[12]
     * / 5, from 0 (widest) to 10. checkHit reuses row 0 as the width of the hit box.
     */
    private int[][] batWidths = new int[][]{{78,68,58,47,42,38,33,28,23,18,6},{59,52,44,38,33,30,25,22,19,16,11}};
    /**
     * Band heights, indexed the same way; checkHit reuses row 0 as the height of the hit box.
     */
    private int[][] batHeights = new int[][]{{15,13,11,9,8,7,6,5,4,3,2},{19,18,15,13,11,10,9,8,6,5,3}};
    /**
     * Top of each band inside the sheet. drawMaze draws the sheet shifted up by this amount and
     * clips to the band; for example, frame 0 at step 2 shows sheet rows 30 to 40 as a 58 by 11
     * bat.
     */
    private int[][] batOffsets = new int[][]{{0,16,30,42,52,61,68,76,82,86,90},{0,20,39,55,69,81,92,102,111,118,124}};
         
     // other images 
    public Image flashTile = null; // red mesh tile used to flash the screen
                                  // when Icarus is hit

    // the maze grid
    public int[][] mazeGrid = {
            // 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24
              {0,-4, 3, 0, 0, 2,-4, 4,-4, 0,-4, 2, 0,200, 0, 0,-4, 4, 0,-4, 0, 0, 4, 0, 0},
              {0,-4, 4,-4,-4,-4,-4, 0,-4, 3,-4,-4,-4,-4,-4, 3,-4,-4, 3,-4, 2,-4,-4,-4, 0},
              {0,-4, 0,200, 0, 0,-4,202,-4, 0, 0,500, 0, 0,-4, 0, 0,-4, 0,-4,-4,-4, 0,-4, 3},
              {500,-4,-4,-4,-4, 0,-4, 0,-4, 4,-4,-4,-4, 0,-4,500,-4,-4, 0,-3, 0, 0, 0,-4, 0},
              {0, 4, 3, 0,500, 0, 0, 0,-4, 0,-4, 3,-4, 0, 4, 0,-4, 0,200,-4, 4,-4,-4,-4, 4},
              {-4,-4,-4, 0,-4,-4,-4, 0,-4,-4,-4,-3,-4,-4,-4, 0,-4, 0, 0,-4, 0, 0,200, 0, 0},
              {4, 0,-4,202,-4, 4,-4, 0,500, 4, 0, 0, 0,202, 0, 0,-4,-4, 4,-4,-4,-4,-4,-4, 0},
              {3,-4,-4, 0,-4, 0,-4,-4,-4,-4, 0,-4,-4,-4,-4,500,-4,-4, 0,-4,202,-4,-4,-4, 3},
              {0,-4, 4, 0,-4, 0, 0, 0, 2,-4,202,-4, 2, 0, 4, 0, 0, 3, 0,-4, 0, 0, 4, 0, 0},
              {-3,-4,-4,-3,-4,200,-4,-4,-4,-4, 0,-4,-4,-4,-4,-4,-4,-4, 0,-4,-4,-3,-4,-4,-4},
              {4, 0,-4, 5,-4, 4, 0,500, 0, 3, 0, 4,500, 0,-4, 0, 4, 0, 0,-4, 4, 0, 0,-4, 4},
              {-4, 3,-4,-4,-4, 0,-4,-4,-4,-4, 0,-4,-4, 0,-4, 0,-4, 0,-4,-4,-4,-4, 0,-4, 0},
              {-4, 0, 0,500, 0, 0,-4,-4,-4, 0, 0, 3,-4, 2,-4,500,-4, 0,-4,-4, 2,-4,500,-4,202},
              {-4,-4,-4,-4,-4,-4,-4, 0,500, 0,-4,-4,-4, 0,-4,-4,-4, 0,-4,-4, 0,-4, 0,-4, 0},
              {4, 0, 2, 0,500, 0, 4, 0,-4,-4,-4, 4,-4, 0, 0, 3, 0, 0, 0,500, 0,-4, 0,-4, 4},
              {3,-4,-4,-4,-4,-4,-4, 0, 0, 0,202, 0,-4, 0,-4,-4,-4,-4,-4,-4,-4,-4, 0,-4, 0},
              {0, 0,-4, 4,-4,-4,-4,-4, 0,-4,-4,-4,-4, 3,-4, 4, 0,202, 0, 4, 0, 3, 0,500, 0},
              {-4, 0, 0, 0,-4, 0, 0, 3, 0, 0,500, 0, 4, 0,-4,-4,-4,-4,-4,-4,-3,-4,-4,-4,-4},
              {-4, 0,-4,-4,-4, 0,-4,-4,-4,-4,-4, 0,-4, 0, 0, 0, 2,-4, 4,-4, 4,-4, 0, 4, 0},
              {-4, 200,-4, 3,-3, 0,-4, 0, 4, 4,-3, 0,-4, 4,-4,-4,-4,-4, 0,-4,-4,-4, 0,-4, 0},
              {-4, 0,-4,-4,-4, 0,-4,202,-4,-4,-4, 0,-4, 0, 0, 0, 3, 0, 0, 0,200, 0, 0,-4,200},
              {-4, 0, 0, 0,-4,500,-4, 0, 3, 0,-4, 3,-4,-4,-4, 0,-4, 0,-4,-4,-4,-4,-4,-4,202},
              {-4, 4,-4,-4,-4, 0,-4,-4,-4,500,-4, 0,-3, 2,-4,500,-4, 0,500, 0,-4, 4, 0, 0, 0},
              {-4, 0, 0, 0, 2, 0, 0, 0,-4,-4,-4, 0,-4,-4,-4, 0,-4,-4,-4, 0,-4,-4,-4,-4,-4},
              {-4,-4,-4,-4,-4,-4,-4, 0, 0, 3, 0, 0,-4, 4, 0, 0, 3, 0,-4, 0, 0,500, 0, 4, 2} };
    /**
     * Radar memory with the same shape as mazeGrid. -10 marks visited cells and 0 marks unseen
     * ones. A copied grid value marks a cell seen from next to it, and 5 marks the revealed
     * knight.
     */
    public int[][] visitedMap = new int[mazeGrid.length][mazeGrid[0].length]; // a visited map used to display where Icarus
                                              // has been (and thus only show which mesh
                                              // cells (i.e. 'sprites') he has seen
    
    // player data
    public int facing =  2;                  // direction Icarus is facing
                                            // (1 = ->, 2 = |, 3= <-, 4 = /)
    public int playerRow = 0;                // Icarus' current row
    /**
     * Updated by tryMove before the step tween starts, so during a tween it already names the
     * destination cell.
     */
    public int playerCol = 0;               // Icarus' current col
    /**
     * Two units per cell. Tweens add moveDir on each tick, so a step from column 3 to 4 facing
     * right goes 6, 7, 8 and is then snapped to playerCol * 2. isInSight measures sprites against
     * this value.
     */
    public int pixelX = 0;                  // Icarus' x-position in movement units
    /**
     * Same units as pixelX, measured along rows.
     */
    public int pixelY = 0;                  // Icarus' y-position in movement units
    /**
     * Taken from the cell holding 5 in the level map; spawnKnight writes 5 back there once all
     * swords are found.
     */
    public int exitRow = 0;               // the location of the knight that Icarus must
                                            // reach in order to finish the level
    public int exitCol = 0;

    // weapon aiming & shooting data
    private int panLimit = 40; // the max x and y pan unit for the laser sight
    /**
     * initLevel sets it to half the canvas width minus 11. The sight is drawn at centerX + panX,
     * and checkHit measures from that point.
     */
    private int centerX = 0; // the central x-position of the laser sight (i.e.
                                // cross hair in center of screen)
    private int centerY = 0; // the central y-position of the laser sight
    /**
     * Moves in steps of 10 within -40..40 (panLimit) while a direction key is held.
     */
    private int panX = 0; // the current x-adjust for the laser sight (i.e. the
                            // left-right movement)
    private int panY = 0; // the current y-adjust for the laser sight (i.e. the
                            // up-down movement)
    private int panDir = 0; // the direction that the sight is being panned
                            // currently (i.e. left, right, up, down)

    // sprite handling
    private Vector sprites; // holds all the currently spawned sprites

    /**
     * Also nonzero during turns: 1 for a left turn and -1 for a right turn, because turns reuse
     * the tween to play corridor frames 3..6.
     */
    private int moveDir = 0; // the direction the player is moving (-1 = back,
                                // 0 = stationary, 1 = forward)
    private boolean stepPending = false; // true while the player is turning

    /**
     * Must be true, with paused false, for game keys to act in keyPressed; initLevel sets it.
     */
    private boolean inputEnabled = true;

    public MazeCanvas( Icarus icarus )
    {
        // Must come before getWidth and getHeight, because switching to full-screen mode changes
        // the canvas size they report.
        setFullScreenMode( true );
        
        // Images are loaded before the MemoryScreen is built. host is assigned only afterwards, so
        // the MemoryScreen receives the Icarus directly.
        loadImages();
        puzzle = new MemoryScreen(icarus,this);
                
        host = icarus;
        screenWidth  = getWidth();
        screenHeight = getHeight();
    }

    /** load images needed to run the game */
    public final void loadImages( )
    {
	    // Any load failure leaves null in the slot; paint falls back to a plain red fill when this
	    // tile is missing.
	    flashTile = loadImage( "icarus/mesh_red.png" );
	    
	    // Corridor frames 0..6 are loaded by number. Steps index the range 0..2, and turns index
	    // 3..6.
	    for (int g = 0; g < hallFrames.length;g++) {
	    	 hallFrames[g] = loadImage( "maze/hall/"+g+".png" );
	    }
	    
	    for (int g = 0; g < ammoFrames.length;g++) {
	    	ammoFrames[g] = loadImage( "maze/ammo/"+g+".png" );
	    }
	    
	    for (int g = 0; g < orkFrames.length;g++) {
	    	orkFrames[g] = loadImage( "maze/ork/"+g+".png" );
	    }
	    for (int g = 0; g < orkWalkFrames.length;g++) {
	    	orkWalkFrames[g] = loadImage( "maze/ork2/"+g+".png" );
	    }
	    
	    for (int g = 0; g < orkAttackFrames.length;g++) {
	    	orkAttackFrames[g] = loadImage( "maze/ork2n/"+g+".png" );
	    }
	    
	    for (int g = 0; g < fenceFrames.length;g++) {
	    	 // Fence images 0..2, where 2 is the nearest; paint picks one by tween progress.
	    	 fenceFrames[g] = loadImage( "maze/hall/fence"+g+".png" );
	    }
	    lockImage = loadImage( "maze/hall/lock.png" );
	    
	    // The bat sheets go in slots 0 and 1 to match the two rows of batWidths, batHeights and
	    // batOffsets.
	    batFrames[0] = loadImage( "maze/bats/bat_approach.png" );
	    batFrames[1] = loadImage( "maze/bats/bat_approach_flap.png" );
	        
	    // load camera sights and weapon images
	    bowImages[0] = loadImage( "icarus/bow.png" );
	    sightImage = loadImage( "icarus/sight.png" );
	    // drawRadar also reloads this image lazily if it is null.
	    radarImage = loadImage( "icarus/status/radar.png" );
    }

    /** unloads all the images from the MazeCanvas objects */
    public final void unloadImages( )
    {
	    // Clears every image slot so the images can be collected, after which areImagesUnloaded
	    // reports true.
	    flashTile = null;

	    for (int g = 0; g < hallFrames.length;g++) {
	    	hallFrames[g] = null;
	    }
	    for (int g = 0; g < keyFrames.length;g++) {
	    	keyFrames[g] = null;
	    }
	    for (int g = 0; g < shieldFrames.length;g++) {
	    	shieldFrames[g] = null;
	    }
	    
	    for (int g = 0; g < ammoFrames.length;g++) {
	    	ammoFrames[g] = null;
	    }
	    
	    for (int g = 0; g < orkFrames.length;g++) {
	    	orkFrames[g] = null;
	    }
	    for (int g = 0; g < orkWalkFrames.length;g++) {
	    	orkWalkFrames[g] = null;
	    }
	    
	    for (int g = 0; g < orkAttackFrames.length;g++) {
	    	orkAttackFrames[g] = null;
	    }
	    
	    for (int g = 0; g < fenceFrames.length;g++) {
	    	fenceFrames[g] = null;
	    }
	    for (int g = 0; g < swordFrames.length;g++) {
	    	swordFrames[g] = null;
	    }
	    
	    for (int g = 0; g < knightFrames.length;g++) {
	    	knightFrames[g] = null;
	    }
	    lockImage = null;
	    
	    batFrames[0] = null;
	    batFrames[1] = null;
	    
	    bowImages[0] = null;
	    sightImage = null;
	    radarImage = null;
    }

    /** returns true if the images have been unloaded */
    public final boolean areImagesUnloaded( )
    {
    	// hallFrames[0] serves as the marker, because loadImages fills it and unloadImages clears
    	// it.
    	if (hallFrames[0] == null) {
    		return true;
    	} 
        return false;
    }

    /**
     * Loads a single image
     * 
     * @param s
     *            the string name of the image
     * @return a reference to the loaded image (if loaded correctly)
     */
    public static Image loadImage( String s )
    {
        // Returns null instead of throwing when the resource cannot be read, so each caller
        // decides what a missing image means.
        Image a = null;
        try
        {
            // The leading slash makes createImage look up the name from the root of the
            // application's resources.
            a = Image.createImage( "/" + s );
        } catch (Exception e)
        {
            // The failure is only printed, and the null result is returned to the caller.
            System.out
                    .println( "Unable to load " + s );
        }
        return a;
    }
    
    /**
     * Starts a new game at the chosen level. The host's saved stats go back to their starting
     * values, and the level is rebuilt with score 0, 3 lives, 170 health and 85 ammo.
     */
    private void selectLevel(int level) {
    	
    	//reset player stats
    	host.canResume = 1;
        host.level =   1;
        host.score =   0;
        host.lives =   3;
        host.health = 170;
        host.ammo =  85;
        host.foundKnight = 0;

    	//start level    	
    	this.currentLevel = level;
    	
    	// Because resumed is false, setupLevel sets inLevelSelect back to true, so it must be
    	// cleared after this call. showingIntro stays true, so the level intro appears next.
    	setupLevel(true, level,0,3,170,85,0,false);    	
    	this.inLevelSelect = false;
    	System.out.println("select level: "+this.currentLevel);
    }
    
    /**
     * The parameters are: show intro, level, score, lives, health, ammo, knight-found flag and
     * resumed. It returns false without building the level when a resumed game already had its
     * knight found; otherwise it rebuilds the level and returns true.
     */
    public final boolean setupLevel(boolean showIntro,int l,int s,int li,int h,int a, int kn, boolean resumed) {
    	
    	currentLevel = l;
    	
	    score = s; // player's score
	    health = h; // player's amount of health
	    ammo =a; // player's amount of ammunition
	    lives =li; // player's number of lives
	   	
	   	// Every end-screen flag is cleared so that paint can show the live view again.
	   	continuePrompt = false;
	   	gameOver = false;
	   	levelEnded = false;
	    puzzleEnded = false;
	    continuePrompt = false;
	    gameEnded = false;
	    
	    swordsFound = 0;

	    //continue from resume screen
	    if (resumed && kn == 1) {
	    	// A resumed save whose knight was found is written straight back to the host instead
	    	// of the level being rebuilt.
	    	saveGame();
	    	return false;
	    }
    	
    	initLevel();
    	
    	// Unless the game is resumed, the level select screen comes first. showingIntro takes the
    	// showIntro argument and shows once level select is cleared.
    	if (!resumed) {
    		showingIntro = showIntro;
    		inLevelSelect = true;
    	} 
    	
    	return true;
    	
    }
    
    /**
     * Rebuilds the current level. It loads the map, resets the player, spawns one sprite group per
     * positive map cell, centres the sight and starts the game thread if none is running. score,
     * lives, health and ammo are left as they are.
     */
    public final void initLevel( )
    {
    	// Raises host.maxLevel, which decides which levels the select screen leaves unstruck.
    	if (currentLevel > host.maxLevel) {
    		host.maxLevel = currentLevel;
    	}
        System.out.println("level: "+currentLevel);
    	paused = false;
        panDir = 0; // reset player pan
        
        //level states
        levelEnded = false;
        puzzleEnded = false;
        
        keysHeld = 0;
        swordsFound = 0;
        swordsTotal = 0;

        flashScreen = false;
        facing = 2;                  // direction Icarus is facing
        // (1 = ->, 2 = |, 3= <-, 4 = /)
        playerRow =  0;                // Icarus' start row
        playerCol =  0;                // Icarus' start col
        pixelX = 0;
        pixelY = 0;
        
    	// createLevelMap also sets facing, so its value overrides the 2 set just above; level 4
    	// starts facing 4, which is up.
    	mazeGrid = createLevelMap();
        
        // game states
        continuePrompt = false;
        gameOver = false;
        levelEnded = false;
        puzzleEnded = false;
        continuePrompt = false;
        gameEnded = false;
        knightSprite = null;
        // A fresh radar map sized to the new grid; the loop below also zeroes it.
        visitedMap = new int[mazeGrid.length][mazeGrid[0].length];
        // Replacing the vector drops every sprite of the previous level, including bullets in
        // flight.
        sprites = new Vector(); // reset the movers
        for (int row=0; row<mazeGrid.length; row++) {
            for (int col=0; col<mazeGrid[0].length; col++) {
            	visitedMap[row][col] = 0;
                // Only positive codes spawn anything. Walls (-4), gates (-3) and empty cells (0)
                // stay as plain grid values.
                if (mazeGrid[row][col] > 0) {
                    Image[] spriteGroup = null; // image group for the sprite
                    // Number of members in the spawned group; 0 means the cell is only recorded
                    // and nothing is spawned.
                    int folks = 1; // number of sprites in the group
                    switch (mazeGrid[row][col]) {
                    // Swords are counted here so that drawMaze can spawn the knight once
                    // swordsFound reaches this total.
                    case 1:
                    	swordsTotal++;
                    	spriteGroup = swordFrames;
                    	break;
                    case 2:
                    	spriteGroup = keyFrames;
                    	break;
                    case 3:
                    	spriteGroup = shieldFrames;
                    	break;
                    case 4:
                    	spriteGroup = ammoFrames;
                    	break;
                    // The knight cell is cleared and remembered. It stays hidden until spawnKnight
                    // writes 5 back there.
                    case 5:
                    	folks = 0;
                    	mazeGrid[row][col] = 0;
                    	exitRow = row;
                    	exitCol = col;
                        break;
                    // Start marker: the cell is cleared to 0 and used as the player position. A
                    // map without 99 leaves the player at 0, 0.
                    case 99:
                    	folks = 0;
                    	mazeGrid[row][col] = 0;
                        playerRow = row;
                        playerCol = col;
                        // Two movement units per cell, matching the snap at the end of each tween
                        // in updateFrame.
                        pixelX = col * 2;
                        pixelY = row * 2;
                        break;
                    // Code 200 groups get two members, code 202 groups three, and bat groups (500)
                    // one to three. The grid keeps each code, so tryMove treats 200 and 202 as
                    // blocking.
                    case 200:
                    	folks = 2;
                    	spriteGroup = orkFrames;
                        break;
                    case 202:
                    	folks = 3;
                    	spriteGroup =orkWalkFrames;
                        break;
                    case 500:
                    	// randomInt(3) yields 0..2, so a bat group has 1 to 3 members.
                    	folks = randomInt(3) + 1;
                    	spriteGroup = batFrames;
                        break;
                    default:
                        break;
                    }
                    // The sprite is created with the map code as its kind, which drawMaze and
                    // checkHit switch on.
                    if (folks > 0) {
                        // spawn the simple mover
                        MazeSprite mover = new MazeSprite( this, row, col,
                        		mazeGrid[row][col], spriteGroup, folks );
                        sprites.addElement( mover );
                    }
                }
            }
        }
        
        // reset laser aim sights
        panX = 0;
        panY = 0;
        // Before any pan, the sight's top-left corner sits 11 pixels up and left of the screen
        // centre.
        centerX =  ( getWidth() / 2 ) - 11;
        centerY = ( getHeight() / 2 ) - 11;

        // show player location on relative map
        visitedMap[playerRow][playerCol] = -10;

        // reset movement
        panDir = 0;
        // Clearing moveDir and stepPending cancels any tween left over from the previous level.
        moveDir = 0;
        stepPending = false;

        inputEnabled = true;
        activeGroup = null;
        // A new thread starts only if none exists or the old one has finished, so rebuilding a
        // level mid-game does not start a second loop.
        if (gameThread == null || !gameThread.isAlive()) {
        	gameThread = new Thread(this);
        	gameThread.start();
        }
    }

    /**
     * Called when the memory puzzle completes. The puzzle's points replace score, and puzzleEnded
     * makes paint show the matching levelEndTexts entry.
     */
    public final void endPuzzle() {
        puzzle.finish();
        score = puzzle.points;
        puzzleEnded = true;
    }
    
    /**
     * Resets the host's saved stats to their starting values at the current level and disallows
     * resuming. It then sets gameOver, which paint and keyPressed check before puzzleEnded.
     */
    private void triggerGameOver() {
    	host.canResume = 0;
    	host.level =   currentLevel;
    	host.score =   0;
    	host.lives =   3;
    	host.health = 170;
    	host.ammo =  85;
    	host.foundKnight = 0;
    	
    	levelEnded = false;
    	puzzleEnded = true;
    	gameOver = true;
    	
    	repaint();
    	
    }

    /**
     * Marks the knight as found in the host and takes the puzzle's points as score. It also sets
     * gameOver and puzzleEnded, so paint shows the game-over scroll and the next key calls
     * host.endGame.
     */
    public final void resumeAfterPuzzle() {
    	System.out.println("pgo");
    	host.level =   currentLevel;
    	host.score =   0;
    	host.lives =   3;
    	host.health = 170;
    	host.ammo =  85;
    	host.foundKnight = 1;
    	puzzle.finish();
    	host.canResume = 0;
		score = puzzle.points;
		levelEnded = false;
		gameOver = true;
		puzzleEnded = true;
    }
    
    /**
     * Game loop body; it exits as soon as gameThread no longer refers to the running thread.
     */
    public final void run()
    {
        // Captured once, so the loop notices when pauseGame, stopGameThread or a level end
        // replaces or nulls gameThread.
        Thread t = Thread.currentThread();

        while (t == gameThread)
        {
            // wait requires this object's monitor, or it would throw IllegalMonitorStateException.
            // While waiting, the thread releases the monitor.
            synchronized (this)
            {
                try
                {
                    // update shoot timer
                    if (shootCooldown > 0)
                    {
                        // Counts down once per tick. paint shows the ready indicator only at 0, so
                        // it stays hidden for 5 ticks after a shot.
                        shootCooldown--;
                    }

                    blinkPhase = (blinkPhase == 1) ? 0 : 1; // toggle
                    // between 0
                    // & 1 as
                    // game loop
                    // is
                    // running

                    updateFrame();

                    // serviceRepaints blocks until the queued paint has run, so each tick's frame
                    // is drawn before the thread waits.
                    repaint();
                    serviceRepaints();
                    // Returns after frameDelay ms or on interrupt. An InterruptedException is
                    // ignored, and the loop re-checks gameThread.
                    this.wait( frameDelay );
                } catch (InterruptedException e)
                {
                }
            }
        }
    }

    /**
     * Does clean-up necessary for pausing the game (e.g. stopping the game
     * thread).
     * 
     * @param display
     *            true if paused string should be displayed, false otherwise
     */
    public final void pauseGame( boolean display )
    {
        // Nulling gameThread ends run after its current wait. With paused set, paint shows the
        // Paused label and hides the sight.
        paused = true;
        // Makes the next paint blank the whole screen first.
        backgroundCleared = false;

        // stop gameThread
        gameThread = null;

        // display
        if (display)
        {
            // hideNotify passes false, so no repaint is requested while the canvas is hidden.
            repaint();
        }
    }

    /**
     * Does maintenance for resuming the game (e.g. restarting the game thread).
     */
    public final void resumeGame( )
    {
        // Starts a thread only when none is set, so resuming twice does not create two loops. An
        // old thread still in wait exits once it sees it is no longer gameThread.
        paused = false;
        backgroundCleared = false;

        // start gameThread
        if (gameThread == null)
        {
            gameThread = new Thread( this );
            gameThread.start();
        }
    }

    /**
     * Stops the game thread (used when MazeCanvas objects passed to another
     * canvas to ensure no duplication threads).
     */
    public final void stopGameThread( )
    {
        // Leaves the canvas paused without repainting.
        gameThread = null;
        paused = true;
    }

    /**
     * Updates the frame of the game.
     */
    private void updateFrame( )
    {
        // Check pan
        updatePan();

        // tween
        if (moveDir != 0)
        {
            // update the tween
            frameTimer++;

            // advance tween in appropriate direction
            switch (facing)
            {
            // Each tween tick moves the position one unit along facing, or against it when moveDir
            // is -1. A two-tick step therefore covers the two units of one cell.
            case 1:
                pixelX += moveDir;
                break;
            case 2:
            	pixelY += moveDir;
                break;
            case 3:
                pixelX -= moveDir;
                break;
            case 4:
            	pixelY -= moveDir;
                break;
            }
            // Alternates between 0 and 1 to shake the weapon while moving.
            weaponYOffset = (weaponYOffset == 0) ? 1 : 0;
            // check if movement is complete
            if ((currentFrame + moveDir * frameTimer) == targetFrame)
            {
                // reset tween
                frameTimer =  0;
                // The tween ends when currentFrame + moveDir * frameTimer reaches targetFrame. A
                // forward step gives 0 + 1 * 2 = 2 after two ticks, and a right turn gives 6 - 3 =
                // 3 after three.
                currentFrame =  0;
                moveDir = 0;
                // Snapping to the cell position also discards the drift that turn tweens add to
                // pixelX or pixelY.
                pixelX = playerCol * 2;
                pixelY = playerRow * 2;
                weaponYOffset = 0;

                // check nearby gates
                checkNearbyGate();
                
                // Clears the turn flag so that drawMaze and the fence code run again.
                stepPending = false;

                // pick up whatever is on the new square
                switch (mazeGrid[playerRow][playerCol])
                {

                    // Pick-ups apply only once the tween has landed on the new cell. Each one is
                    // removed from the grid so it cannot be collected twice.
                    case 1:
                        swordsFound++;

                        // remove the sword from the level grid
                        mazeGrid[playerRow][playerCol] = 0;
                        visitedMap[playerRow][playerCol] = -10;
                        // update the message and timer
                        if (swordsTotal == swordsFound)
                        {
                            // The last sword gets a longer 50-tick message; drawMaze then spawns
                            // the knight on its next pass.
                            message = "Go find the knight!";
                            messageTimer = 50;
                        }
                        else
                        {
                            message = "you found a sword";
                            messageTimer = 15;
                        }
                        // send the event
                        sendEvent( "pick" );
                        break;
                    case 2:
                        // Keys are counted here and spent one per gate in openGate.
                        keysHeld++;
                        // remove the key from the level grid
                        mazeGrid[playerRow][playerCol] = 0;
                        visitedMap[playerRow][playerCol] = -10;
                        // send the event
                        sendEvent( "pick" );
                        break;
                    case 3:
                        // Shields refill health to the full 170 rather than adding to it.
                        health = 170;
                        // remove the health from the level grid
                        mazeGrid[playerRow][playerCol] = 0;
                        visitedMap[playerRow][playerCol] = -10;
                        // send the event
                        sendEvent( "pick" );
                        break;
                    case 4:
                        // Ammo pick-ups refill to the full 85.
                        ammo = 85;
                        // remove the ammo from the level grid
                        mazeGrid[playerRow][playerCol] = 0;
                        visitedMap[playerRow][playerCol] = -10;
                        // send the event
                        sendEvent( "pick" );
                        break;
                    // Reaching the knight cell ends the level. The thread is stopped, the cell
                    // cleared, and paint shows the end-of-level scroll.
                    case 5:
                        // engage level end
                        levelEnded = true;
                        // stop the game thread and remove
                        gameThread = null;
                        // remove the target from the level grid and the
                        // radar map to prevent further collision
                        mazeGrid[playerRow][playerCol] = 0;
                        visitedMap[playerRow][playerCol] = -10;
                        // send the event
                        sendEvent( "solved" );
                        // display
                        repaint();
                    // Case 5 runs on into this empty default, which does nothing.
                    default:
                }
            }
        }
    }

    /**
     * Checks whether a bullet has hit an enemy in view, or handles Icarus
     * being hit.
     */
    public final void checkHit( MazeSprite hitter )
    { 
    	 // Only player bullets (kind 100) are tested against the enemy group in view. Any other
    	 // hitter is treated as something striking the player.
    	 if (hitter.kind == 100) {
 	        
         // drawMaze sets activeGroup to the enemy group in sight; with none, the bullet hits
         // nothing.
         if (activeGroup != null)
	         {
	             for (int j = 0; j < activeGroup.state.length; j++)
	             {
	            	 
	            	 // Code 202 groups: members 0 and 1 are tested against a baseline y, and the
	            	 // others against the position where they were drawn.
	            	 if (activeGroup.kind == 202) {
		                 if ((activeGroup.state[j][10] > 0) )
		                 {
		                	 // Members 0 and 1 stand on a baseline that state[j][4] chooses: 97 or
		                	 // 108, minus the frame height.
		                	 if (j<=1) {
		                		// get target location
		                		 int startY;
		                		 int startX;
		                		 if (activeGroup.state[j][4] <= 2) {
		                			startY = 97 - activeGroup.frames[0].getHeight();
		                		 } else {
		                			 startY = 108 - activeGroup.frames[0].getHeight();
		                		 }
		                		
			                     // Horizontal distance from the sight to the member's x. A hit
			                     // needs it strictly between 0 and the frame width; for example,
			                     // member x 80 and sight x 60 give 20.
			                     startX =activeGroup.state[j][1] - (centerX + panX);
			                                                
			                     // The y test uses the absolute distance between the baseline and
			                     // the sight, so it is symmetric above and below.
			                     startY = Math.abs(startY - (centerY + panY));
			                     if (startX > 0
			                             && startX < activeGroup.frames[0].getWidth()
			                             && startY > 0
			                             && startY < activeGroup.frames[0].getHeight())
			                     {
			                     // subtract damage
			                         activeGroup.state[j][10] -= 40;
			                         // increase score
			                         score += 100;
			                         //display
			                         messageTimer = 15;
			                         message = "ork hit";
			                         // send event
			                         sendEvent( "hitork" );
			                         // Returns after the first hit, so one bullet damages at most
			                         // one member.
			                         return;
			                     } 
		                	 } else {
		                		 // Far members (frame below 4) are boxed by their attack frame's
		                		 // size, starting at state[j][1] and state[j][2]. drawMaze records
		                		 // state[j][2] as the top of the drawn image.
		                		 if (activeGroup.state[j][9] < 4) {
		                		 
		                		 // get target location
			                     int startX = activeGroup.state[j][1] - (centerX + panX);
			                     int startY = activeGroup.state[j][2] - (centerY + panY); 
			                     if (startX > 0
			                             && startX < orkAttackFrames[activeGroup.state[j][9]].getWidth()
			                             && startY > 0
			                             && startY < orkAttackFrames[activeGroup.state[j][9]].getHeight()){
			                     // subtract damage
			                         activeGroup.state[j][10] -= 20;
			                         // increase score
			                         score += 100;
			                         //display
			                         messageTimer = 15;
			                         message = "ork hit";
			                         // send event
			                         sendEvent( "hitork" );
			                         return;
			                     } 
		                     
		                	 } else {
		                		// get target location
			                     int startX = activeGroup.state[j][1] - (centerX + panX) + 65;
			                     // Close members (frame 4 or more) are tested against fixed
			                     // windows relative to the sight, with the x distance shifted by
			                     // 65.
			                     int startY = activeGroup.state[j][2] - (centerY + panY);  
			                     
			                     // Inner window: x between 40 and 100 and y between -60 and -30
			                     // counts as a hit. It also loads an overlay that drawMaze draws
			                     // once.
			                     if (startX < 100
			                             && startX > 40
			                             && startY < (0-30)
			                             && startY > (0-60)){
			                     // subtract damage
			                         activeGroup.state[j][10] -= 20;
			                         // increase score
			                         score += 100;
			                         //display
			                         messageTimer = 15;
			                         message = "ork hit";
			                         overlayImage = loadImage("maze/ork2n/m2.png");
			                         // send event
			                         sendEvent( "hitork" );
			                         return;
			                     } 
			                     
			                     // A second window (x 50 to 110, y below -60 down to minus the
			                     // frame height) loads a different overlay. It deals no damage and
			                     // returns, ending the check.
			                     if (startX < 110
			                             && startX > 50
			                             && startY < (0-60)
			                             && startY > (0-orkAttackFrames[activeGroup.state[j][9]].getHeight())) {
			                    	 
			                    	 overlayImage = loadImage("maze/ork2n/m1.png");
			                    	 return;
		                		 }
		                	 }
		                 }
		                 
	            	 } 
	             	} else if (activeGroup.kind == 200) {
	            		 // Code 200 groups test every member against a baseline, like members 0
	            		 // and 1 of code 202. Here the baseline is 98 or 108, and the member's
	            		 // current frame supplies the size.
	            		 if ((activeGroup.state[j][10] > 0))
		                 {
	            			 
	            			 // get target location
	            			 int startY;
			                	 if (activeGroup.state[j][4] <= 2) {
			                		 startY =98 - activeGroup.frames[activeGroup.state[j][9]].getHeight();
			                	 }
			                	 else{
			                		 startY =108 - activeGroup.frames[activeGroup.state[j][9]].getHeight();
			                	 }
			                 
			                     int startX =activeGroup.state[j][1] - (centerX + panX);
			                                                 
			                     startY = Math.abs(startY - (centerY + panY));
			                     // A hit takes 40 health and scores 100.
			                     if (startX > 0
			                             && startX < activeGroup.frames[activeGroup.state[j][9]].getWidth()
			                             && startY > 0
			                             && startY < activeGroup.frames[activeGroup.state[j][9]].getHeight())
			                     {
			                     // subtract damage
			                         activeGroup.state[j][10] -= 40;
			                         // increase score
			                         score += 100;
			                         //display
			                         messageTimer = 15;
			                         message = "ork hit";
			                         // send event
			                         sendEvent( "hitork" );
			                         return;
			                     } 
		                }
	                } else if (activeGroup.state[j][10] > 0) //bat
	                {
	                // Bats are matched by distance from their center (state[j][1], state[j][3])
	                // against the width and height for their current size step. f =
	                // state[j][12]/5, the step drawMaze draws; bats past the 11-entry tables are
	                // not drawn and cannot be hit.
	                int startX = Math.abs(activeGroup.state[j][1] - (centerX + panX));
	                int startY = Math.abs(activeGroup.state[j][3] - (centerY + panY));
	                int f = activeGroup.state[j][12] / 5;
	                
	                if (f < batWidths[0].length && startX  < batWidths[0][f] && startY < batHeights[0][f]) {
	                    // Bats take 60 damage per hit and score 50.
	                    activeGroup.state[j][10] -= 60;
	                    // increase score
	                    score += 50;
	                    messageTimer = 15;
	                    message = "bat hit";
	                    // send event
	                    sendEvent( "bat" );
	                    return;
	                }
	              }
	            }
	           
	         }

	         // A bullet that misses every member simply returns.
	         return;
	      }
    	
        // Every hitter other than a player bullet costs 5 health.
        health -= 5;

        // check death
        if (health <= 0)
        {
            // Running out of health spends a life and refills to 170; with no lives left, the game
            // is over.
            if (lives > 0)
            {
                lives--;
                health = 170;
            }
            else
            {
            	triggerGameOver();
            }
        }
        // flash the screen
        flashScreen = true;
        // The hit sound plays even on the hit that ends the game.
        sendEvent( "hit" );
    }

    /**
     * Passes the event name straight to host.playSound.
     */
    private void sendEvent( String name )
    {
        host.playSound( name );
    }

    /** update the pan of the laser sight */
    private void updatePan( )
    {
        // check pan right
        if (panDir == 2)
        {
            // Pans in steps of 10 and stops at panLimit; from 0, a right pan reaches 40 after four
            // ticks.
            if (panX < panLimit)
            {
                panX += 10;
            }
        }
        else if (panDir == 1)
        {
            // check pan left
            if (panX > -panLimit)
            {
                panX -= 10;
            }
        }
        else if (panDir == 3)
        {
            // check pan up
            if (panY > -panLimit)
            {
                panY -= 10;
            }
        }
        else if (panDir == 4)
        {
            // check pan down
            if (panY < panLimit)
            {
                panY += 10;
            }
        }
    }

    /**
     * Draws the current frame of the game to the given Graphics object.
     */
    // This method draws the game elements (i.e. maze objects, mesh targets,
    // radar, etc.) to the screen.
    public final void paint( Graphics g )
    {
        // fill the displayed area with black on first pass (resuming or initial
        // launch)
        if (!backgroundCleared)
        {
            // Blanks the whole screen once after each pause, resume, show or hide, as flagged by
            // backgroundCleared.
            g.setColor( 0 );
            g.fillRect( 0, 0, screenWidth, screenHeight );
            backgroundCleared = true;
        }
        
        // Screens are chosen in a fixed order: level select, then the intro or hint scroll, then
        // the live view, then the end scrolls.
        if (this.inLevelSelect) {
        	this.drawLevelSelect( g );
        	return;
        }
        
        if (this.showingIntro || this.showingRestart) {
        	this.drawPuzzle(g);
        	return;
        }


        // The live view runs only when no end flag is set.
        if (!levelEnded && !gameOver && !puzzleEnded && !continuePrompt && !gameEnded) {
        	        	
	        // Drops the shared scroll image while playing; the scroll screens reload it when they
	        // need it.
	        if (host.scrollImage != null) {
	    		 host.scrollImage = null;
	    	 }     	
	        
			// Any exception while drawing the corridor or fences is printed and stops the game
			// thread.
			try {
				// draw camera view
				g.drawImage(hallFrames[currentFrame+moveDir*frameTimer], screenWidth/2 - hallFrames[frameTimer].getWidth()/2, 12, Graphics.LEFT | Graphics.TOP);
				
				// Fences and gate prompts are skipped during turns, while stepPending is set.
				if (!stepPending) {
				//check if facing gate
					int nextSq = -1;
					// Reads the cell ahead. Looking past the grid edge throws, and the catch turns
					// that into -1.
					try {
						switch (facing) {
				        case 1: nextSq = mazeGrid[playerRow][playerCol + 1];
				                break;
				        case 2:nextSq = mazeGrid[playerRow + 1][playerCol];
				                break;
				        case 3: nextSq = mazeGrid[playerRow ][playerCol - 1];
				                break;
				        case 4: nextSq = mazeGrid[playerRow - 1][playerCol];
				                break;
				           }
					}  catch (Exception e) {nextSq = -1;}
					
					// fenceFrame picks the fence image 0..2. While a step is tweening it follows
					// frameTimer-1. At rest it uses the last, nearest image (2).
					int fenceFrame = frameTimer > 0? frameTimer-1 : 2;
					
					if (fenceFrame < 0) {
						fenceFrame = 2;
					}
					
					// Keeps the index within the three fence images.
					if (fenceFrame > 2) {
						fenceFrame = 2;
					}
					
					// Standing still or stepping forward draws the fence ahead if the cell is a
					// gate (-3) or wall (-4). Any other cell forgets the last gate.
					if (moveDir >= 0) {
						if (nextSq == -3) {
							 
							 // Fences are centred horizontally and drawn 40 pixels above the
							 // vertical centre.
							 g.drawImage(fenceFrames[fenceFrame], screenWidth/2 - fenceFrames[fenceFrame].getWidth()/2, screenHeight/2 - 40, Graphics.LEFT | Graphics.TOP);
							 // The lock is drawn only while standing still.
							 if (moveDir == 0) {
								 g.drawImage(lockImage, screenWidth/2 - lockImage.getWidth()/2, screenHeight/2 - lockImage.getHeight()/2, Graphics.LEFT | Graphics.TOP);
							 }			
							 
						  } else if (nextSq == -4) {
							  g.drawImage(fenceFrames[fenceFrame], screenWidth/2 - fenceFrames[fenceFrame].getWidth()/2, screenHeight/2 - 40, Graphics.LEFT | Graphics.TOP);
						  } else {
							  lastGateHit = 0;
						  }
					} else { //moving backward
						// Stepping backward away from a gate or wall uses fenceFrame = 2 -
						// frameTimer. At frameTimer 1 it shows image 1, so the fence recedes.
						if (lastGateHit == -3 || lastGateHit == -4) {
							 fenceFrame = fenceFrames.length-1-frameTimer;							 
							 try {
								  g.drawImage(fenceFrames[fenceFrame], screenWidth/2 - fenceFrames[fenceFrame].getWidth()/2, screenHeight/2 - 40, Graphics.LEFT | Graphics.TOP);
							 } catch (Exception e) {
								 lastGateHit = 0;
							 }							 
						}
					}
					
					
					// Edge fences are drawn and gate state recorded only when fully at rest, with
					// no tween running.
					if (frameTimer == 0 &&  currentFrame == 0) {
						 // -1 is the off-grid value: the nearest fence is drawn, raised by
						 // fenceOffset.
						 if (nextSq == -1) {
							 g.drawImage(fenceFrames[fenceFrames.length-1], screenWidth/2 - fenceFrames[fenceFrames.length-1].getWidth()/2, screenHeight/2 - 42 - fenceOffset, Graphics.LEFT | Graphics.TOP);		 
							 if (moveDir == 0) {
								 // Integer halving gives 100, 50, 25, 12, 6, 3, 1, 0, so the fence
								 // drops in over about eight paints.
								 fenceOffset = fenceOffset / 2;
							 }
						 } else if (nextSq == -3) {
							 
							 // Remembers the gate so that a backward step can still draw its
							 // fence.
							 lastGateHit = nextSq;
							 
						   // These messages are reset to 15 on every still paint while facing the
						   // gate, so they stay up as long as the player does.
						   if (keysHeld > 0) {
							   message = "press up to open gate";
			                   messageTimer = 15;
						   } else {
							   message = "you have no key";
			                   messageTimer = 15;
						   }
						  } else if (nextSq == -4) {
							  
							  // Walls are remembered the same way for backward steps.
							  lastGateHit = nextSq;
						  }
					}
				} 
				
			} catch (Exception e) { System.out.println("frame: "+(currentFrame+moveDir*frameTimer)); e.printStackTrace(); gameThread = null;}
			
			// draw the maze grid sprites
	        drawMaze(g);
		    
	        //weapon
	        try {
	        	 // The weapon is bottom-centred and nudged down 1 pixel on alternate tween ticks.
	        	 g.drawImage(bowImages[bowFrame], screenWidth / 2 - bowImages[bowFrame].getWidth() / 2, (screenHeight - bowImages[bowFrame].getHeight())  + weaponYOffset, Graphics.LEFT | Graphics.TOP);
		    } catch (Exception e) {}
	        
			//message
	        if (messageTimer > 0)
	        {
	            // Counts down per paint rather than per tick.
	            messageTimer--;
	            // Java precedence applies >> to the whole sum, so y = ((screenHeight - 15) +
	            // messageTimer - lineHeight) / 2 and the text rises half a pixel per paint. For a
	            // 208-pixel screen with line height 10, a 15-paint message is drawn first at y 98
	            // and last at 91.
	            host.font.drawString(
	                    g,
	                    message,
	                    ( screenWidth - host.font.stringWidth( message ) ) >> 1,
	                    ( screenHeight - 15 ) + messageTimer - host.font.lineHeight >> 1 );
	
	        }
	        
	        // display weapon
	        if (ammo > 0 && shootCooldown == 0) {
	        	try {
	        		 // The ammo image under the weapon shows the weapon is ready, meaning ammo is
	        		 // left and no cooldown is running.
	        		 g.drawImage(ammoFrames[0], screenWidth / 2 - ammoFrames[0].getWidth() / 2, screenHeight-10, Graphics.LEFT | Graphics.TOP);
				} catch (Exception e) {}
	        }
	
	        // display laser sights
	        g.setColor( 0xffffff );
	        if (!paused)
	        {
	            // The sight is hidden while paused.
	            g.drawImage( sightImage, centerX + panX, centerY + panY,
	                    Graphics.LEFT | Graphics.TOP );
	        }
	
	        // do a screen flash when hit
	        if (flashScreen)
	        {
	        	// Tiles the red mesh over the whole screen, starting at 0, 0 and stepping by the
	        	// tile size.
	        	if(flashTile != null) {
					  for ( int y = 0; y < screenHeight; y += flashTile.getHeight() ) {
					    for ( int x = 0; x < screenWidth; x += flashTile.getWidth() ) {
					     g.drawImage( flashTile, x, y, Graphics.LEFT | Graphics.TOP );
					    }
					 }
		        } else {
		        	// Without the mesh image, the screen is filled solid red instead.
		        	g.setColor(0xff0000);
				    g.fillRect(0, 0, screenWidth, screenHeight);
		        }
	          
	            // Cleared right after drawing, so the flash lasts one paint.
	            flashScreen = false;
	        }
	
	        // display radar
	        drawRadar(g);

	        // While paused, the live view is still drawn, but without the sight. Centred Paused!
	        // text is added, with Menu on the left and Resume on the right.
	        if (paused)
	        {
	        	
//				 display paused string
	            host.font.drawString(
	                    g,
	                    "Paused!",
	                    ( screenWidth - host.font.stringWidth( "Paused!" ) ) >> 1,
	                    ( screenHeight - host.font.lineHeight ) >> 1 );

//				 display exit string
	            host.font.drawString(g, "Menu", 10, screenHeight - host.font.lineHeight - 1);
	            		            // The label is right-aligned 10 pixels from the edge, using
	            		            // the font's width for it.
	            		            host.font.drawString(g,
	                          "Resume",
	                             screenWidth
	                             - host.font.stringWidth( "Resume" ) - 10,
	                             screenHeight - host.font.lineHeight - 1 );
	        }
	        else
	        {
//				 display exit string
	            host.font.drawString(g, "Menu", 10, screenHeight - host.font.lineHeight - 1);
	            		            host.font.drawString(g,
	                          "Pause",
	                             screenWidth
	                             - host.font.stringWidth( "Pause" ) - 10,
	                             screenHeight - host.font.lineHeight - 1 );
	        }
	    } else {
	    	 // End screens need the scroll image; after loading it, a repaint is queued.
	    	 if (host.scrollImage == null) {
		   	      try {
					host.scrollImage = Image.createImage( "/icarus/scroll.png" );
					repaint();
				} catch (Exception e) {
					
				}
		      } 
		   	  
		   	  // End screens fill the whole screen with black before drawing the scroll.
		   	  g.setColor(0x000000);
	          g.fillRect(0, 0, screenWidth, screenHeight);
	    	
		   		// End flags are tested in a fixed order: gameEnded, continuePrompt, gameOver,
		   		// levelEnded, puzzleEnded. The first one set wins.
		   		if (gameEnded) {
		   			System.out.println("endOfGame");
	   				// Centres the scroll vertically; text is positioned from its top.
	   				int scrollY = ( getHeight() - host.scrollImage.getHeight() ) / 2;
	   				 g.drawImage(host.scrollImage,0, scrollY, Graphics.LEFT | Graphics.TOP);
	   				  //centered message 
	                    drawWrappedText( g, gameEnd, scrollY + 30, 105 );
	                    return;
	               } else if (continuePrompt) {
	   				System.out.println("continueGamePrompt");
	   				int scrollY = ( getHeight() - host.scrollImage.getHeight() ) / 2;
	   				g.drawImage(host.scrollImage,0, scrollY, Graphics.LEFT | Graphics.TOP);
	   				  //centered message 
	                    drawWrappedText( g, continueText, scrollY + 30, 105 );
	                    // Menu label at the left edge, 15 pixels above the bottom.
	                    host.font.drawString(
	                            g,
	                            "Menu",
	                            5,
	                            getHeight() - 15);
	   				
	   				return;
	   			} else if (gameOver) {
	   				System.out.println("gameOver");
	   				int scrollY = ( getHeight() - host.scrollImage.getHeight() ) / 2;
	   				 g.drawImage(host.scrollImage,0, scrollY, Graphics.LEFT | Graphics.TOP);
	   				  //centered message 
	                    drawWrappedText( g, gameOverText, scrollY + 30, 105 );
	   				return;
	   			} else if (levelEnded) {
	   				System.out.println("endOfLevel");
	   				int scrollY = ( getHeight() - host.scrollImage.getHeight() ) / 2;
	   				g.drawImage(host.scrollImage,0, scrollY, Graphics.LEFT | Graphics.TOP);
	   				  //centered message 
	                    drawWrappedText( g, "Well done! You found the knight.\n\nPress 5 to continue.", scrollY + 65, 105 );
	   				return;
	   				
	   			} else if (puzzleEnded) {
	   				System.out.println("endOfPuzzle");
	   				int scrollY = ( getHeight() - host.scrollImage.getHeight() ) / 2;
	   				g.drawImage(host.scrollImage,0, scrollY, Graphics.LEFT | Graphics.TOP);
	   				  //centered message 
	                    // levelEndTexts is indexed by level number 1..4. Entry 0 is an empty
	                    // placeholder.
	                    drawWrappedText( g, levelEndTexts[currentLevel], scrollY + 30, 105 );
	   				return;
	    		}	    	
	    }
    }

    /** draws the maze grid sprites */
    private void drawMaze( Graphics g )
    {
        // begin by drawing maze enemies & items (behind walls)
        if (!stepPending)
        {
            // The whole pass is skipped during turns, which leaves activeGroup unchanged.
            // Otherwise it is recomputed here and ends up as the last in-sight enemy group in list
            // order, or null. checkHit tests bullets against that group.
            activeGroup = null;
            for (int element = 0; element < sprites.size(); element++)
            {
                MazeSprite mover = (MazeSprite) sprites
                        .elementAt( element );

                // Items (codes below 100) are drawn centred on the screen when in sight.
                if (mover.kind < 100)
                {
                    // paint the item
                    if (isInSight( mover ))
                    {
                        // get sprite frame
                        Image spriteFrame = mover.getFrame(
                                0, facing, pixelX, pixelY, moveDir );
                        // A null frame removes the item, except for ammo (kind 4), which stays in
                        // the list.
                        if (spriteFrame != null)
                        {
                            g.drawImage(
                                    spriteFrame,
                                    ( screenWidth / 2 )
                                            - ( spriteFrame.getWidth() / 2 ) ,
                                    ( screenHeight / 2 )
                                            - ( spriteFrame.getHeight() / 2 ),
                                    Graphics.LEFT
                                            | Graphics.TOP );
                            
                        } else if (mover.kind != 4) {
                            // the next sprite moves into this index, so it is visited next
                            sprites.removeElementAt( element-- );
                        }
                    }
                }
                else if (mover.kind == 100)
                {
                    // paint the bullet
                    Image spriteFrame = mover.getFrame(
                            0, facing, pixelX, pixelY, moveDir );

                    // Player bullets start at the top of the weapon, bottom-centre. They move by
                    // twice their offset per step in state[0][9]; for example, offset 4 at step 3
                    // puts a bullet 24 pixels right.
                    if (spriteFrame != null)
                    {
                        // display bullet sprite frame
                        g.drawImage(

                        spriteFrame,
                                ( (screenWidth / 2) - (ammoFrames[0].getWidth() / 2) )
                                        + mover.state[0][9]
                                        * ( 2 * mover.offsetX ),
                                ( screenHeight - bowImages[0].getHeight() )
                                        + mover.state[0][9]
                                        * ( 2 * mover.offsetY ),

                                Graphics.LEFT | Graphics.TOP );

                    }
                    else
                        // remove bullet from the vector
                    {
                        // A null frame removes the bullet.
                        sprites.removeElementAt( element-- );
                    }
                }
                else if (mover.kind == 101)
                {
                    // paint the bullet
                    g.setColor( 0x1ef5f8 );
                    // Enemy bolts are drawn as filled cyan circles.
                    Image spriteFrame = mover.getFrame(
                            0, facing, pixelX, pixelY, moveDir );

                    // A full 0..360 arc of diameter 5 + state[0][9], so the bolt grows as its step
                    // count rises.
                    if (spriteFrame != null)
                    {
                        // display bullet sprite frame
                        g.fillArc( mover.state[0][1] + spriteFrame.getWidth() / 2,
                                mover.state[0][2] + spriteFrame.getHeight() / 2,
                                        5 + mover.state[0][9], 5 + mover.state[0][9], 0, 360 );
                    }
                    else
                        // remove bullet from the vector
                    {
                        sprites.removeElementAt( element-- );
                    }
                }
                else if (mover.kind == 200)
                {
                    // paint the ork
                    if (isInSight( mover ))
                    {
                        // The in-sight ork group becomes the target for checkHit.
                        this.activeGroup = mover;
                        // get ork frame
                        int total = 0;
                        // Drawn from the last member to the first, so member 0 ends up on top.
                        for (int innerElement = mover.state.length - 1; innerElement >= 0; innerElement--)
                        {
                            // Only members with health left (state[10] > 0) are drawn, and their
                            // health adds into total.
                            if (mover.state[innerElement][10] > 0)
                            {
                            	 total += mover.state[innerElement][10];
                            	 Image spriteFrame = mover.getFrame(
                                         innerElement, facing, pixelX, pixelY,
                                         moveDir );
                                     if (spriteFrame != null)
                                     {
                                         if (innerElement == 0)
                                         {

                                        	 // Member 0 at far frames (below 5) is centred on x
                                        	 // state[1] with its bottom at 121, and clipped.
                                        	 // Nearer frames are centred on the screen instead.
                                        	 if (mover.state[innerElement][9] < 5) {
	                                        	 int y = 121-spriteFrame.getHeight();
	                                        	
	                                        	 // The clip extends 54 pixels either side of the
	                                        	 // screen centre and is 117 pixels tall from the top.
	                                        	 g.setClip(screenWidth/2-54,0,108,117);
	                                        	 
	                                        	 g.drawImage(
	                                                     spriteFrame,
	                                                     mover.state[innerElement][1]
	                                                             - ( spriteFrame
	                                                                     .getWidth() / 2 ),
	                                                     y,
	                                                     Graphics.LEFT
	                                                             | Graphics.TOP );
	                                        	 
	                                        	 // The clip is restored after each draw so that later
	                                        	 // sprites are not cut.
	                                        	 g.setClip(0, 0, screenWidth,screenHeight);
                                        	 } else {
                                        		 int y = screenHeight / 2 - spriteFrame.getHeight() / 2;
	                                        	
	                                        	 g.drawImage(
	                                                     spriteFrame,
	                                                     ( screenWidth / 2 )
	                                                             - ( spriteFrame.getWidth() / 2 ),
	                                                             y,
	                                                     Graphics.LEFT
	                                                             | Graphics.TOP );
	                                        	 
	                                        	 g.setClip(0, 0, screenWidth,screenHeight);
                                        	 }
                                     
                                         }
                                         else
                                         {
                                        	 // Other members switch to the centred close view from
                                        	 // frame 4, and far ones stand with their bottom at
                                        	 // 120.
                                        	 if (mover.state[innerElement][9] < 4) {
	                                        	 int y = 120-spriteFrame.getHeight();
	                                        	
	                                        	 g.setClip(screenWidth/2-54,0,108,117);
	                                        	 
	                                        	 g.drawImage(
	                                                     spriteFrame,
	                                                     mover.state[innerElement][1]
	                                                             - ( spriteFrame
	                                                                     .getWidth() / 2 ),
	                                                     y,
	                                                     Graphics.LEFT
	                                                             | Graphics.TOP );
	                                        	 
	                                        	 g.setClip(0, 0, screenWidth,screenHeight);
                                        	 } else {
                                        		 int y = screenHeight / 2 - spriteFrame.getHeight() / 2;
	                                        	 g.drawImage(
	                                                     spriteFrame,
	                                                     ( screenWidth / 2 )
	                                                             - ( spriteFrame.getWidth() / 2 ),
	                                                             y,
	                                                     Graphics.LEFT
	                                                             | Graphics.TOP );
	                                        	 
	                                        	 g.setClip(0, 0, screenWidth,screenHeight);
                                        	 }
                                     
                                         }
                                     }
                                     else
                                     {
                                         // A living member with no frame reports a kill message.
                                         message = "ork killed";
                                         messageTimer = 15;
                                     }
                            }
                        }

                        // When every member's health is gone, the group leaves the grid, the radar
                        // and the sprite list, so tryMove can pass through the cell.
                        if (total <= 0) {
                        	message = "all orks killed";
                            messageTimer = 15;
                            mazeGrid[mover.row][mover.col] = 0;
                            visitedMap[mover.row][mover.col] = 0;
                            activeGroup = null;
                            
                            sprites.removeElement( mover );
                        }

                    }
                }
                    
                else if (mover.kind == 202)
                {
                    // paint the ork
                    if (isInSight( mover ))
                    {
                        // Code 202 groups become the target group in the same way.
                        this.activeGroup = mover;
                        // get ork frame
                        int total = 0;
                        // Code 202 groups are drawn from the first member to the last.
                        for (int innerElement = 0; innerElement < mover.state.length; innerElement++)
                        {
                            if (mover.state[innerElement][10] > 0)
                            {
                            	total += mover.state[innerElement][10];
                            	Image spriteFrame = mover.getFrame(
                                        innerElement, facing, pixelX, pixelY,
                                        moveDir );
                                    if (spriteFrame != null)
                                    {
                                        // Members 0 and 1 follow the far and near rules of code
                                        // 200 member 0, switching at frame 5, but stand with their
                                        // bottom at 120.
                                        if (innerElement <= 1)
                                        {
                                        	
                                        	if (mover.state[innerElement][9] < 5) {
	                                        	 int y = 120-spriteFrame.getHeight();
	                                        	
	                                        	 g.setClip(screenWidth/2-54,0,108,117);
	                                        	 
	                                        	 g.drawImage(
	                                                     spriteFrame,
	                                                     mover.state[innerElement][1]
	                                                             - ( spriteFrame
	                                                                     .getWidth() / 2 ),
	                                                     y,
	                                                     Graphics.LEFT
	                                                             | Graphics.TOP );
	                                        	 
	                                        	 g.setClip(0, 0, screenWidth,screenHeight);
                                       	 } else {
                                       		 int y = screenHeight / 2 - spriteFrame.getHeight() / 2;
	                                        	
	                                        	 g.drawImage(
	                                                     spriteFrame,
	                                                     ( screenWidth / 2 )
	                                                             - ( spriteFrame.getWidth() / 2 ),
	                                                             y,
	                                                     Graphics.LEFT
	                                                             | Graphics.TOP );
	                                        	 
	                                        	 g.setClip(0, 0, screenWidth,screenHeight);
                                       	 }
                                        }
                                        else
                                        {
                                        	// Members 2 and up: far frames (below 4) are anchored
                                        	// and clipped like the others. Near frames are placed
                                        	// a quarter of the frame size up and left of the
                                        	// screen centre.
                                        	int spriteX;
                                        	int spriteY;
                                        	if (mover.state[innerElement][9] < 4) {
                                        		spriteY = 120-spriteFrame.getHeight();
	                                        	 g.setClip(screenWidth/2-54,0,108,117);
                                        		spriteX = mover.state[innerElement][1] - spriteFrame.getWidth()/2;
                                        	 } else {
                                        		 spriteY = screenHeight / 2 - spriteFrame.getHeight() / 4;
                                        		 spriteX = screenWidth / 2 - spriteFrame.getWidth() / 4;
                                        	 }
                                        	 // Stores the drawn top y so that checkHit can box far
                                        	 // members where they were drawn.
                                        	 mover.state[innerElement][2] = spriteY;
	                                        	 
                                        	 g.drawImage(
                                                     spriteFrame,
                                                     spriteX,
                                                     spriteY,
                                                     Graphics.LEFT
                                                             | Graphics.TOP );
                                        
                                        	 g.setClip(0, 0, screenWidth,screenHeight);
                                        	 
                                        	 // The overlay set by checkHit is drawn once over this
                                        	 // member and then dropped.
                                        	 if (overlayImage != null) {
                                        		 g.drawImage( overlayImage, spriteX,spriteY,  Graphics.LEFT | Graphics.TOP );
                                        		 overlayImage = null;
                                        	 }
                                        }
                                    }
                                    else
                                    {
                                        message = "ork killed";
                                        messageTimer = 15;
                                    }
                            }
                        }

                        if (total <= 0) {
                        	message = "all orks killed";
                            messageTimer = 15;
                            mazeGrid[mover.row][mover.col] = 0;
                            visitedMap[mover.row][mover.col] = 0;
                            activeGroup = null;
                            
                            sprites.removeElement( mover );
                        }

                    }
                }
                else if (mover.kind == 500)
                {
                    // paint the bats	
                    if (isInSight( mover ))
                    {
                        // Bat groups become the target group too.
                        this.activeGroup = mover;
                        int total = 0;
                        
                        for (int innerElement = 0; innerElement < mover.state.length; innerElement++) {
                              
                        	if (mover.state[innerElement][10] > 0) //alive
  	                        {
                        		total += mover.state[innerElement][10];
                        		
                        		Image spriteFrame = mover.getFrame(innerElement, facing, pixelX, pixelY, moveDir );
                                // Size step taken from state[12]. Steps past 10 have no table
                                // entry and are not drawn.
                                int r = mover.state[innerElement][12] / 5;
                                
                                if (spriteFrame != null && r < batWidths[0].length) {
                                	 // Bat frame index; it must be 0 or 1 to index the two rows of
                                	 // the size tables.
                                	 int f = mover.state[innerElement][9];
                                	 int batX = mover.state[innerElement][1];
                                     int batY = mover.state[innerElement][3];
                                     g.setColor( 0xffffff );
                                     // Clips to the band for this size, with its top at state[3].
                                     g.setClip( batX - (batWidths[f][r] / 2), batY, batWidths[f][r], batHeights[f][r]);
                                     // Shifting the sheet up by batOffsets lines the chosen band
                                     // up with the clip. For example, step 1 of frame 0 moves the
                                     // sheet up 16 pixels and shows a 68 by 13 slice.
                                     g.drawImage(spriteFrame,batX - (batWidths[f][r] / 2),batY - batOffsets[f][r],Graphics.LEFT | Graphics.TOP);
                                     g.setClip(0, 0, screenWidth,screenHeight);
                                    
                                }
  	                        } 
                        }
                        
                        // A bat group with no health left is removed, and its cell is marked
                        // visited on the radar.
                        if (total <= 0) {
                        	
                        	sprites.removeElement( mover );
                        	
                        	message = "all bats killed";
                            messageTimer = 15;
                            // activeGroup is this mover here, because it was set above and not
                            // changed in the loop.
                            mazeGrid[activeGroup.row][activeGroup.col] = 0;
                            visitedMap[activeGroup.row][activeGroup.col] = -10;
                            activeGroup = null;
                        }
                    }
                }
            }

            // if all swords found make the knight available
            if (swordsTotal == swordsFound && knightSprite == null)
            {
                // Spawns the knight once the sword count matches. On a map with no swords both
                // counts are 0, so the knight appears on the first pass.
                spawnKnight();
            }
        }
        // Leaves the full-screen clip in place for the weapon, sight and radar drawn afterwards.
        g.setClip(0, 0, screenWidth,screenHeight);
    }
    
    /**
     * Reveals the exit. It restores code 5 in the grid and radar, adds a knight sprite, loads this
     * level's knight images and releases the sword images.
     */
    private void spawnKnight() {
    	mazeGrid[exitRow][exitCol] = 5;
        // 5 is not -10, so the radar draws this cell as the orange knight dot from mazeGrid rather
        // than as a visited square.
        visitedMap[exitRow][exitCol] = 5;
        knightSprite = new MazeSprite(
                    this,
                    exitRow,
                    exitCol,
                    5,
                    knightFrames,
                    1 );
        
        sprites.addElement( knightSprite );
        
        message = "Go find the knight!";
    	messageTimer = 50;
    	
    	for (int g = 0; g < knightFrames.length;g++) {
        	// Images come from a per-level folder; for example, level 2 loads maze/knight2/0.png
        	// to 2.png.
        	knightFrames[g] = loadImage( "maze/knight"+currentLevel + "/"+g+".png" );
        }
    	
    	for (int g = 0; g < swordFrames.length;g++) {
        	swordFrames[g] = null;
        }
    	
    	// Requests a collection to reclaim the released sword images.
    	System.gc();
    }
    
    /**
     * Draws the scroll with either the level intro or the puzzle hint, starting 25 pixels below
     * the scroll's top and cut off after 140 pixels.
     */
    private void drawPuzzle( Graphics g)
    {
    	
    	 if (host.scrollImage == null) {
	   	      try {
				host.scrollImage = Image.createImage( "/icarus/scroll.png" );
				repaint();
			} catch (Exception e) {
				
			}
	      } 
    	 
    	// The scroll image must be loaded by now, since its height is used to centre the scroll
    	// vertically.
    	int scrollY = ( getHeight() - host.scrollImage.getHeight() ) / 2;
    	
    	g.setColor(0x000000);
    	g.fillRect(0, 0, screenWidth, screenHeight);
    	
    	 if (host.scrollImage != null) {
	   	      g.drawImage(host.scrollImage, 0, scrollY, Graphics.LEFT | Graphics.TOP);
	      } 
    	 
    	 if (this.showingIntro) {
    		 //centered message 
             drawWrappedText( g, introTexts[currentLevel], scrollY + 25, 140 );
    	 } else {
    		 //centered message 
             drawWrappedText( g, puzzleHintText, scrollY + 25, 140 );
    	 }
    	
    }

    /**
     * Shows the four levels on the scroll, with arrows beside selectedLevel, and strikes through
     * the levels above host.maxLevel.
     */
    private void drawLevelSelect( Graphics g )
    {
    	
    	 if (host.scrollImage == null) {
	   	      try {
				host.scrollImage = Image.createImage( "/icarus/scroll.png" );
				repaint();
			} catch (Exception e) {
				
			}
	      } 
    	 
    	int scrollY = ( getHeight() - host.scrollImage.getHeight() ) / 2;
    	
    	g.setColor(0x000000);
    	g.fillRect(0, 0, screenWidth, screenHeight);
    	
    	 if (host.scrollImage != null) {
	   	      g.drawImage(host.scrollImage, 0, scrollY, Graphics.LEFT | Graphics.TOP);
	      } 
    	 
    	 //centered message 
         drawWrappedText( g, "Select a level and\npress Fire to start it.", scrollY + 25, 120 );
         
         // Row y is scrollY + 30 + (3 + index) * lineHeight, which leaves three line heights for
         // the title text.
         for (int index = 0; index < 4; index++){
             
             String st = "Level " + (index+1);
             
             host.font.drawString( g,
                     st,
                     ( screenWidth / 2 ) - (host.font.stringWidth(st) / 2),
                     scrollY + 30 + (3 + index) * host.font.lineHeight);
             
             // strike through levels not yet reached
             if (index > (host.maxLevel - 1)) {
            	 // Levels with an index of at least maxLevel are struck out. With maxLevel 2,
            	 // Level 3 and Level 4 each get a black bar with a white line inside.
            	 g.setColor(0x000000);
            	 g.fillRect(( screenWidth / 2 ) - (40),scrollY + 30 + (3 + index) * host.font.lineHeight + 3, 80, 4);
            	 g.setColor(0xffffff);
            	 g.fillRect((( screenWidth / 2 ) - (40)) +1,scrollY + 30 + (3 + index) * host.font.lineHeight + 4, 78, 2);
              }
         }
         
         // The arrow images are borrowed from the menu canvas; keyPressed calls its releaseImages
         // after a level is picked.
         Image arrowImage = host.menuCanvas.arrowImage;
         Image arrowImage2 = host.menuCanvas.arrowImage2;
         
      // display arrows beside highlighted option
         g.drawImage(
                 arrowImage,
                 10,
                 scrollY + 30 + (3 + selectedLevel) * host.font.lineHeight, Graphics.LEFT | Graphics.TOP
                );
         g.drawImage(
                 arrowImage2,
                 getWidth()
                         - 10
                         - arrowImage.getWidth(),
                 scrollY + 30 + (3 + selectedLevel) * host.font.lineHeight, Graphics.LEFT | Graphics.TOP );

        // Back is handled in keyReleased, which leaves for the menu.
        host.font.drawString(g, "Back", 10, screenHeight - host.font.lineHeight - 1);
    	
    }

    /** draws the player radar */
    private void drawRadar( Graphics g )
    {
        // get the bounds of the displayable radar map
        int startCol = playerCol - 4; // 1st possible col to draw from (the
                                        // left-most)
        int startRow = playerRow - 4; // 1st possible row to draw from (the
                                        // top-most)
        if (startCol < 0)
        {
            // scrolling reached the left
            startCol =  0;
        }
        else if (startCol > (mazeGrid[0].length - 9))
        {
            // scrollling reached the right
            startCol = (mazeGrid[0].length - 9);
        }

        // The radar shows a 9 by 9 window around the player, clamped to the grid. On 25 columns
        // startCol runs 0..16, so column 2 gives 0 and column 23 gives 16.
        if (startRow < 0)
        {
            // scrolling reach the top
            startRow = 0;
        }
        else if (startRow > (mazeGrid.length - 9))
        {
            // scrolling reached the bottom
            startRow =(mazeGrid.length - 9);
        }

        // The end bounds are exclusive.
        int endCol = startCol + 9; // the final possible col to draw from (the
                                    // right-most)
        int endRow = startRow + 9; // the final possible row to draw from (the
                                    // bottom-most)

        // draw partial radar
        if (radarImage != null)
        {
            // Drawn at the top-left corner, under the cell squares.
            g.drawImage( radarImage, 0, 0, Graphics.LEFT | Graphics.TOP );
        }
        else
        {
            // A missing radar image is reloaded here and appears from the next paint.
            radarImage = loadImage( "icarus/status/radar.png" );
        }

        // draw radar
        for (int row = startRow; row < endRow; row++)
        {
            for (int col = startCol; col < endCol; col++)
            {
                // Visited cells are white 4-pixel squares at 5 + 4 * column offset and 4 + 4 * row
                // offset; ammo on them adds a green dot.
                if (visitedMap[row][col] == -10)
                {
                    // see if player has been to this part of the cell
                    g.setColor( 0xffffff ); // draw visited cell on radar
                    g.fillRect(
                            5 + ( (col - startCol) * 4 ),
                            4 + ( (row - startRow) * 4 ),
                            4,
                            4 );
                    if (mazeGrid[row][col] == 4) {
                    	g.setColor( 0x99ff00 ); // draw ammo location as green on radar
                    	g.fillRect(
                        5 + ( (col - startCol) * 4 ) + 1,
                        4 + ( (row - startRow) * 4 ) + 1,
                        2,
                        2 );
                    }
                    
                }
                else if (mazeGrid[row][col] == 4)
                {
                    // Unvisited ammo and the revealed knight show as 2-pixel dots even before the
                    // player has seen them.
                    g.setColor( 0x99ff00 ); // draw ammo location as green on
                                            // radar
                    g.fillRect(
                            5 + ( (col - startCol) * 4 ) + 1,
                            4 + ( (row - startRow) * 4 ) + 1,
                            2,
                            2 );
                } else if (mazeGrid[row][col] == 5)
                {
                    g.setColor( 0xff6600 ); // draw knight location as orange
                                 
                    g.fillRect(
                            5 + ( (col - startCol) * 4 ) + 1,
                            4 + ( (row - startRow) * 4 ) + 1,
                            2,
                            2 );
                    
                }
                else if (visitedMap[row][col] < 0)
                {
                    // Walls and gates the player has seen (negative copies) are drawn as black
                    // squares.
                    g.setColor( 0x0 ); // draw seen wall as black on radar
                    g.fillRect(
                            5 + ( (col - startCol) * 4 ),
                            4 + ( (row - startRow) * 4 ),
                            4,
                            4 );
                }
                else if (visitedMap[row][col] == 0)
                {
                    // Unseen cells within one step, diagonals included, copy their grid value into
                    // visitedMap. The change shows on the next paint.
                    if (Math.abs( row - playerRow ) < 2
                            && Math.abs( col - playerCol ) < 2)
                    {
                        visitedMap[row][col] = mazeGrid[row][col];
                    }
                }
            }
        }

        // draw player position on relative map
        g.setColor( 0x0 );
        // The player dot sits in the middle of the player's square.
        g.fillRect(
                5 + ( (playerCol - startCol) * 4 ) + 1,
                4 + ( (playerRow - startRow) * 4 ) + 1,
                2,
                2 );

        // draw the player facing direction
        g.setColor( 0xff0000 );
        // A red tick marks the side of the player's square being faced: right for 1, below for 2,
        // left for 3, above for 4.
        switch (facing)
        {
        case 1:
            g.fillRect(
                    5 + ( (playerCol - startCol) * 4 ) + 3,
                    4 + ( (playerRow - startRow) * 4 ),
                    2,
                    4 );
            g.fillRect(
                    5 + ( (playerCol - startCol) * 4 ) + 4,
                    4 + ( (playerRow - startRow) * 4 ) + 1,
                    2,
                    2 );
            break;
        case 2:
            g.fillRect(
                    5 + ( (playerCol - startCol) * 4 ),
                    4 + ( (playerRow - startRow) * 4 ) + 3,
                    4,
                    2 );
            g.fillRect(
                    5 + ( (playerCol - startCol) * 4 ) + 1,
                    4 + ( (playerRow - startRow) * 4 ) + 4,
                    2,
                    2 );
            break;
        case 3:
            g.fillRect(
                    5 + ( (playerCol - startCol) * 4 ) - 1,
                    4 + ( (playerRow - startRow) * 4 ),
                    2,
                    4 );
            g.fillRect(
                    5 + ( (playerCol - startCol) * 4 ) - 2,
                    4 + ( (playerRow - startRow) * 4 ) + 1,
                    2,
                    2 );
            break;
        case 4:
            g.fillRect(
                    5 + ( (playerCol - startCol) * 4 ),
                    4 + ( (playerRow - startRow) * 4 ) - 1,
                    4,
                    2 );
            g.fillRect(
                    5 + ( (playerCol - startCol) * 4 ) + 1,
                    4 + ( (playerRow - startRow) * 4 ) - 2,
                    2,
                    2 );
            break;
        }

        // draw health amount
        if (health < 50)
        {
            // Health colour is red below 50, yellow below 100 and green otherwise.
            g.setColor( 0xff0000 );
        }
        else if (health < 100)
        {
            g.setColor( 0xffff00 );
        }
        else
        {
            g.setColor( 0x00ff00 );
        }
        // Capped at 170 for the bar.
        int hb =health;
        if (hb > 170)
        {
            hb =170;
        }
        if (hb > 0)
        {
            // One pixel per 8 health; for example, 170 gives 21 pixels and 40 gives 5.
            g.fillRect( 70, 5, ( hb / 8 ), 4 );
        }

        // draw ammo amount
        g.setColor( 0xffffff );
        // One pixel per 4 ammo, so 85 gives 21 pixels.
        g.fillRect( 62, 15, ( ammo / 4 ), 4 );

        // The level label is right-aligned 2 pixels from the edge.
        host.font.drawString(g,
                "L" + currentLevel, getWidth() - host.font.stringWidth("L" + currentLevel) - 2, 23);

       host.font.drawString(g, Integer.toString(lives), 60, 3);
       host.font.drawString(g, Integer.toString(score), 80, 23);
       host.font.drawString(g, Integer.toString(keysHeld), 110, 4);
       
       // Swords are shown as found/total, for example 2/6.
       String txt = swordsFound + "/" + swordsTotal;
       host.font.drawString(g,
               txt,
               100,14);
       
    }
    

    /**
     * Each line is centred horizontally, and lines are spaced lineHeight - 2 apart.
     */
    private void drawWrappedText( Graphics g, String text, int top, int height )
    {
        // Text is wrapped at 120 px. Lines are dropped once y passes top+height, the visible
        // height.
        String wrapped = host.font.wrapText( text, 120 );
        // Trimming removes leading and trailing whitespace, including line breaks.
        wrapped = wrapped.trim();

        // get wordwrapped string
        int y = top;
        
        Vector lines = TextUtil
                .split( "\n", wrapped );
        for (int w = 0; w < lines.size(); w++)
        {
            // Lines before scrollLine and lines past the cut-off are skipped rather than drawn.
            if (w < scrollLine || y >= ( top + height ))
            {
                continue;
            }
            // display each line
            String line = (String) lines
                    .elementAt( w );
            host.font
                    .drawString(
                            g,
                            line,
                            ( screenWidth - host.font
                                    .stringWidth( line ) ) / 2, y );
            y += host.font.lineHeight - 2;
        }
    }
    
    /**
     * Copies the current stats into the host with the knight marked as found, then asks the host
     * to save them.
     */
    private void saveGame() {
    	host.level =   currentLevel;
        host.score =   score;
        host.lives =   lives;
        host.health = health;
        host.ammo =  ammo;
        host.foundKnight = 1;
        host.saveGame();
    }
    

    /**
     * Checks whether the sprite lies within sight of Icarus.
     */
    private boolean isInSight( MazeSprite sprite )
    {
        // get sprite offset
        int offsetX = sprite.homeX - pixelX;
        // Offsets are in movement units of two per cell, so an offset of 2 along an axis is the
        // next cell.
        int offsetY = sprite.homeY - pixelY;

        // Code 200 ork groups are not shown mid-step.
        if (sprite.kind == 200) {
        	if (frameTimer  != 0) {
        		return false;
        	}
        }
        
        // Bats are hidden mid-step. They are in sight only at an offset of 1 or 2 ahead, and never
        // on the player's own cell.
        if (sprite.kind == 500) {
        	if (frameTimer  != 0) {
        		return false;
        	}
            switch (facing)
            {
            case 1:
                if (offsetY == 0)
                {
                    if (offsetX > 0 && offsetX < 3)
                    {
                        return true;
                    }
                }
                break;
            case 2:
                if (offsetX == 0)
                {
                    if (offsetY > 0 && offsetY < 3)
                    {
                        return true;
                    }
                }
                break;
            case 3:
                if (offsetY == 0)
                {
                    if (offsetX < 0 && offsetX > -3)
                    {
                        return true;
                    }
                }
                break;
            case 4:
                if (offsetX == 0)
                {
                    if (offsetY < 0 && offsetY > -3)
                    {
                        return true;
                    }
                }
                break;
            }
            
            // Out-of-sight bat members still have updateTiming called on each check.
            for (int g = 0; g < sprite.state.length; g++) {
            	randomInt(2);
            	randomInt(2);
            	
            	sprite.updateTiming(g);
            }
            return false;            
        }
                
        // All other sprites are in sight on the player's cell or up to two units ahead along the
        // facing axis; for example, facing 2 with offsetX 0 and offsetY 2.
        switch (facing)
        {

        case 1:
            if (offsetY == 0)
            {
                if (offsetX >= 0 && offsetX < 3)
                {
                    return true;
                }
            }
            break;
        case 2:
            if (offsetX == 0)
            {
                if (offsetY >= 0 && offsetY < 3)
                {
                    return true;
                }
            }
            break;
        case 3:
            if (offsetY == 0)
            {
                if (offsetX <= 0 && offsetX > -3)
                {
                    return true;
                }
            }
            break;
        case 4:
            if (offsetX == 0)
            {
                if (offsetY <= 0 && offsetY > -3)
                {
                    return true;
                }
            }
            break;
        }
        
        // Out-of-sight groups get updateTiming for every member, once per call.
        for (int g = 0; g < sprite.state.length; g++) {
        	randomInt(2);
        	randomInt(2);
        	
        	sprite.updateTiming(g);
        }
        return false;
    }

    /**
     * Attempts to move Icarus forward, backward, left or right one unit. A unit
     * = one grid cell. This returns false if the movement could not be
     * completed.
     */
    private boolean tryMove( int directionKeyCode )
    {

        // Directions 1..4 match facing (1 right, 2 down, 3 left, 4 up), and 5 steps backward
        // against facing. On success, playerRow or playerCol is updated and the new cell marked
        // visited before the tween starts.
        switch (directionKeyCode)
        {
        case 1:
            // move right
            if (playerCol < (mazeGrid[0].length - 1))
            {
                // A locked gate is opened when a key is held, but the move itself fails, so the
                // player must press again to walk through.
                if (mazeGrid[playerRow][playerCol + 1] == -3) {
                	 if (keysHeld > 0) {
                      	openGate(playerRow, playerCol + 1);
                      	return false;
                      } else {
                      	 message = "you need a key";
                           messageTimer = 15;
                           return false;
                      }
                } else if (mazeGrid[playerRow][playerCol + 1] == -4) {
                	// Walls block movement.
                	return false;
                } else if (mazeGrid[playerRow][playerCol + 1] !=  -1  && mazeGrid[playerRow][playerCol + 1] == 500) {
                	// Bat cells can be walked into.
                	playerCol++;
                    visitedMap[playerRow][playerCol] = -10;
                    return true;
                } else if (mazeGrid[playerRow][playerCol + 1] !=  -1  && mazeGrid[playerRow][playerCol + 1] < 100) {
                    // Cells below 100 are walkable, including items and the knight. Ork groups 200
                    // and 202 block until they are cleared.
                    playerCol++;
                    visitedMap[playerRow][playerCol] = -10;
                    return true;
                } 
            }
            // A move off the grid edge falls through to false.
            break;
        case 2:
            // move down
            if (playerRow < (mazeGrid.length - 1))
            {
            	if (mazeGrid[playerRow + 1][playerCol] == -3) {
               	 if (keysHeld > 0) {
                 	openGate(playerRow + 1, playerCol);
                 	return false;
                 } else {
                 	 message = "you need a key";
                      messageTimer = 15;
                      return false;
                 }
            } else if (mazeGrid[playerRow + 1][playerCol] ==  -4) {
            	return false;
            } else if (mazeGrid[playerRow + 1][playerCol] !=  -1   && mazeGrid[playerRow + 1][playerCol] == 500) {
            	 playerRow++;
                 visitedMap[playerRow][playerCol] = -10;
                 return true;
            } else if (mazeGrid[playerRow + 1][playerCol] !=  -1   && mazeGrid[playerRow + 1][playerCol] < 100) {
                playerRow++;
                visitedMap[playerRow][playerCol] = -10;
                return true;
            } 
            }
            break;
        case 3:
            // move left
            if (playerCol > 0)
            {
            	if (mazeGrid[playerRow][playerCol - 1] == -3) {
                	 if (keysHeld > 0) {
                       	openGate(playerRow, playerCol - 1);
                       	return false;
                       } else {
                       	 message = "you need a key";
                            messageTimer = 15;
                            return false;
                       }
                } else if (mazeGrid[playerRow][playerCol - 1] ==  -4) {
                	return false;
                } else if (mazeGrid[playerRow][playerCol - 1] !=  -1   && mazeGrid[playerRow][playerCol - 1] == 500) {
                	playerCol--;
                    visitedMap[playerRow][playerCol] = -10;
                    return true;
                } else if (mazeGrid[playerRow][playerCol - 1] !=  -1   && mazeGrid[playerRow][playerCol - 1] < 100) {
                    playerCol--;
                    visitedMap[playerRow][playerCol] = -10;
                    return true;
                } 
            }
            break;
        case 4:
            // move up
            if (playerRow > 0)
            {
            	if (mazeGrid[playerRow - 1][playerCol] == -3) {
                	 if (keysHeld > 0) {
                       	openGate(playerRow - 1, playerCol);
                       	return false;
                       } else {
                       	 message = "you need a key";
                            messageTimer = 15;
                            return false;
                       }
                } else if (mazeGrid[playerRow - 1][playerCol] ==  -4) {
                	return false;
                }else if (mazeGrid[playerRow - 1][playerCol] !=  -1   && mazeGrid[playerRow - 1][playerCol] == 500) {
                	playerRow--;
                    visitedMap[playerRow][playerCol] = -10;
                    return true;
                } else if (mazeGrid[playerRow - 1][playerCol] !=  -1   && mazeGrid[playerRow - 1][playerCol] < 100) {
                    playerRow--;
                    visitedMap[playerRow][playerCol] = -10;
                    return true;
                } 
            }
            break;
        case 5:
            // step back, opposite to the facing direction
            switch (facing)
            {
            case 1:
                if (playerCol > 0)
                {
                	// Stepping backward never opens a gate; gates and walls simply block.
                	if (mazeGrid[playerRow][playerCol - 1] == -3) {
                      	return false;
                    } else if (mazeGrid[playerRow][playerCol - 1] ==  -4) {
                    	return false;
                    } else if (mazeGrid[playerRow][playerCol - 1] !=  -1   && mazeGrid[playerRow][playerCol - 1] == 500) {
                    	playerCol--;
                        visitedMap[playerRow][playerCol] = -10;
                        return true;
                    } else if (mazeGrid[playerRow][playerCol - 1] !=  -1   && mazeGrid[playerRow][playerCol - 1] < 100) {
                        playerCol--;
                        visitedMap[playerRow][playerCol] = -10;
                        return true;
                    } 
                }
                break;
            case 2:
                if (playerRow > 0)
                {
                	if (mazeGrid[playerRow - 1][playerCol] == -3) {
                      	return false;
                    } else if (mazeGrid[playerRow - 1][playerCol] ==  -4) {
                    	return false;
                    } else if (mazeGrid[playerRow - 1][playerCol] !=  -1  && mazeGrid[playerRow - 1][playerCol] == 500) {
                    	playerRow--;
                        visitedMap[playerRow][playerCol] = -10;
                        return true;
                    } else if (mazeGrid[playerRow - 1][playerCol] !=  -1  && mazeGrid[playerRow - 1][playerCol] < 100) {
                        playerRow--;//up 
                        visitedMap[playerRow][playerCol] = -10;
                        return true;
                    } 
                }
                break;
            case 3:
                if (playerCol < (mazeGrid[0].length - 1))
                {
                	if (mazeGrid[playerRow][playerCol + 1] == -3) {
                      	return false;
                    } else if (mazeGrid[playerRow][playerCol + 1] ==  -4) {
                    	return false;
                    } else if (mazeGrid[playerRow][playerCol + 1] !=  -1  && mazeGrid[playerRow][playerCol + 1] == 500) {
                    	playerCol++;
                        visitedMap[playerRow][playerCol] = -10;
                        return true;
                    } else if (mazeGrid[playerRow][playerCol + 1] !=  -1  && mazeGrid[playerRow][playerCol + 1] < 100) {
                        playerCol++;
                        visitedMap[playerRow][playerCol] = -10;
                        return true;
                    } 
                }
                break;
            case 4:
                if (playerRow < (mazeGrid.length - 1))
                {
                	if (mazeGrid[playerRow + 1][playerCol] == -3) {
                      	return false;
                    } else if (mazeGrid[playerRow + 1][playerCol] ==  -4) {
                    	return false;
                    } else if (mazeGrid[playerRow + 1][playerCol] !=  -1    && mazeGrid[playerRow + 1][playerCol] == 500) {
                    	playerRow++;
                        visitedMap[playerRow][playerCol] = -10;
                        return true;
                    } else if (mazeGrid[playerRow + 1][playerCol] !=  -1   && mazeGrid[playerRow + 1][playerCol] < 100) {
                        playerRow++;
                        visitedMap[playerRow][playerCol] = -10;
                        return true;
                    } 
                }
                break;
            }
            break;
        }
        return false;
    }
    
    /**
     * Shows a 25-tick notice when a locked gate lies within two cells in any direction, in a 5 by
     * 5 square around the player.
     */
    private void checkNearbyGate() {
    	
    	// Does nothing while this notice is the current message, even after its timer has run out,
    	// until another message replaces it.
    	if (message.equals("There is a gate nearby.")) {
            return;
        }
    	
    	//check cells nearby and set message
    	boolean foundGate = false;
		 for ( int row = playerRow - 2; row <= playerRow + 2; row++ ) {
				   for ( int col = playerCol - 2; col <= playerCol + 2; col++ ) {
				    // Cells outside the grid throw and are skipped.
				    try {
						if (mazeGrid[row][col] == -3) {
							foundGate = true;
							break;
						}
					} catch (Exception e) {continue;}
				  }
				  if (foundGate) {
					  break;
				  }
				 }
		 
		 if (foundGate) {
			 message = "There is a gate nearby.";
             messageTimer = 25;
		 }

    }
    
    /**
     * Turns the gate into an empty cell and spends a key. Callers check keysHeld > 0 first, so the
     * count stays non-negative.
     */
    private void openGate(int row, int col) {
    	
    	message = "gate opened";
        messageTimer =15;
        
    	mazeGrid[row][col] = 0;
        keysHeld--;
    }

    /**
     * Manages sprite firing: an ork attacking Icarus, or Icarus shooting
     * (checking if he can fire, adjusting ammunition count, etc.)
     */
    public final void fireShot ( MazeSprite shooter, int member) {
    	
    	// x and y become the per-step offset given to the new sprite.
    	int x;
    	int y;
    	MazeSprite mover;
    	
    	//ork
    	if (shooter != null) {
    		
    		// Code 200 orks deal state[member][11] damage directly. The life and game-over rules
    		// match checkHit, but no hit sound plays.
    		if (shooter.kind == 200) {
    			health -= shooter.state[member][11];
    	        
    	        // check death
    	        if (health <= 0)
    	        {
    	            if (lives > 0)
    	            {
    	                lives--;
    	                health = 170;
    	            }
    	            else
    	            {
    	            	triggerGameOver();
    	            }
    	        }
    	        // flash the screen
    	        flashScreen = true;
    			
    			return;
    		}
    		// Only shooters of codes 200 and 202 go on to attack.
    		if (shooter.kind != 202) {
    			return;
    		}
    		
    		// Code 202 members 2 and up strike directly, while members 0 and 1 launch a bolt.
    		if (member > 1) {
    			health -= shooter.state[member][11];
    	        
    	        // check death
    	        if (health <= 0)
    	        {
    	            if (lives > 0)
    	            {
    	                lives--;
    	                health = 170;
    	            }
    	            else
    	            {
    	            	triggerGameOver();
    	            }
    	        }
    	        // flash the screen
    	        flashScreen = true;
    	        
    	        return;
    		} else {
    			
    			// The bolt is a kind 101 sprite at the shooter's cell, drawn by drawMaze as a
    			// growing circle.
    			mover = new MazeSprite( this,shooter.row,shooter.col, 101, ammoFrames, 1 );
    			// Starts 12 pixels left of the member's x. Its y uses a baseline of 127 or 140
    			// minus the frame height, plus 10, and state[member][4] == 1 picks 127.
    			int boltX = shooter.state[member][1] - 12;
    		 	int spriteY;
    		 	if (shooter.state[member][4] == 1) {
    		 		spriteY = 127-shooter.frames[0].getHeight();
    		 	} else {
    		 		spriteY = 140-shooter.frames[0].getHeight();
    		 	}
    		 	
    		 	spriteY += 10;
    		    	
    		 	mover.setPosition( 0, boltX - ammoFrames[0].getWidth() / 2 , spriteY - ammoFrames[0].getHeight()/2 );
    		 	// The bolt moves toward the screen centre in fifths of the gap. With boltX 38 on a
    		 	// 176-pixel-wide screen, x = (88 - 38) / 5 = 10.
    		 	x = (screenWidth / 2 - boltX) / 5;
    		 	y = (screenHeight / 2 - spriteY) / 5;
    		}
    		
    	} else {
    		// A player shot needs ammo above 0; with none, the call does nothing.
    		if (ammo > 0 )
            {
    			// Starts a 5-tick cooldown that hides the ready indicator in paint.
    			shootCooldown = 5;
                ammo -= 5; // subtract amount
                
                mover = new MazeSprite(
                        this,
                        playerRow,
                        playerCol,
                        100,
                        ammoFrames,
                        1);
                // The horizontal offset follows the pan: panX 20 gives 4, so drawMaze moves the
                // bullet 8 pixels per step.
                x = (panX / 5);
                // The gap from the bullet's start to the sight, divided by -5, makes the bullet
                // rise toward the sight. Division truncates toward zero, so a 67-pixel gap gives
                // -13.
                y = (getHeight() - bowImages[0].getHeight() - centerY - panY) / -5;
            }
    		else
            {
            	return;
            }
    	}
    	
    	// The offset is set before the sprite joins the list that drawMaze walks.
    	mover.setOffset(x, y);
        sprites.addElement( mover );
    	
    }
    /**
     * exit the game (stop any threads and go to the menu)
     */
    public final void exitToMenu( )
    {
        // Hands the canvas back to the host without saving.
        host.onGameExit( this );
    }

    /**
     * Routes each key by screen state, in the same priority order as paint. Only when no screen
     * flag is set does a key reach the exit, pause and game handling.
     */
    public final void keyPressed( int keyCode )
    {
    	
    	if (this.inLevelSelect) {
    		
    		 // FIRE starts the highlighted level (numbered from 1) and frees the menu canvas's
    		 // images.
    		 if (getGameAction( keyCode ) == Canvas.FIRE)
             {	 
    			 this.selectLevel(selectedLevel + 1);
    			 repaint();
    			 host.menuCanvas.releaseImages();
    			 return;
             }
    		 else if (getGameAction( keyCode ) == Canvas.UP)
             {
    			 // UP wraps around: from 0 it jumps to host.maxLevel - 1, and otherwise it moves
    			 // up one. With maxLevel 3, 0 becomes 2.
    			 selectedLevel = (selectedLevel > 0 ? selectedLevel : host.maxLevel) - 1;
             }
             else if (getGameAction( keyCode ) == Canvas.DOWN)
             {
            	 // DOWN wraps back to 0 after the last unlocked level.
            	 selectedLevel = selectedLevel < (host.maxLevel - 1) ? selectedLevel + 1 : 0;
             }
             else
             {
            	 // Other keys change nothing and skip the repaint.
            	 return;
             }
    		 
    		this.repaint();
    		return;
    	} else if (this.showingIntro) {
    		// Any key dismisses the intro and starts play.
    		showingIntro = false;
    		scrollLine = 0;
    		this.repaint();
    		return;
    	} else if (this.showingRestart) {
    		// Any key on the hint scroll saves with the knight found and passes control to
    		// host.showEndScreen.
    		showingRestart = false;
    		scrollLine = 0;
    		saveGame();
    		host.showEndScreen();
    		return;
    	} else if (gameOver) {
    		// Both end states hand control over to host.endGame.
    		scrollLine = 0;
    		host.endGame();
    		return;
    		
    	} else if (gameEnded) {
    		scrollLine = 0;
    		host.endGame();
    		
    		return;
    	} else if (this.levelEnded) {
    		// The end-of-level scroll leads on to the puzzle hint.
    		levelEnded = false;
    		scrollLine = 0;
    		this.showingRestart = true;
    		this.repaint();
    		return;
    	} else if (this.puzzleEnded) {
    		scrollLine = 0;
    		// Level 4 or above finishes the game. All other flags are cleared so that paint shows
    		// the final scroll.
    		if (this.currentLevel >= 4) {
    			gameEnded = true;

    	        continuePrompt = false;
    	        gameOver = false;
    	        levelEnded = false;
    	        puzzleEnded = false;
    	        this.showingIntro = false;
    	        this.showingRestart = false;
    	        repaint();
    			return;
    		}
    		// Otherwise the next level is built and host.showCredits is called.
    		currentLevel += 1;
    		initLevel();
    		
    		this.host.showCredits();
    		return;
    	} else if ( keyCode == -6
                || keyCode == 21
                || keyCode == -21 )
        {
            // save the game data before exit
            host.level =  currentLevel;
            host.score =  score;
            host.lives = lives;
            host.health = health;
            host.ammo =  ammo;
            // Saved with foundKnight 0, unlike saveGame, and resuming is then enabled in the menu.
            host.foundKnight = 0;
            
            host.menuCanvas.setResumeAllowed( true );
            host.onGameExit( this );
        } else  if ( keyCode == -7
                || keyCode == 22
                || keyCode == -22 )
        {
            // pause
            if (!paused)
            {
                // These key codes toggle pause.
                pauseGame( true );
            }
            else
            {
                resumeGame();
            }
        } 

        int key = keyCode;

        // keys used to play the game when unpaused
        if (!paused && inputEnabled)
        {
        	// While playing, the star key ends the level at once, as if the knight had been
        	// reached, and stops the thread.
        	if (keyCode == KEY_STAR) {
        		gameThread = null;
                levelEnded = true;
                repaint();
                
                return;
        	}
            
            // FIRE or 5 fires one shot per press.
            if ((getGameAction( key ) == Canvas.FIRE) || (key == KEY_NUM5))
            {
                fireShot(null,0);
            }
           
            else if (key == KEY_NUM4)
            {
                // turn left
                if (moveDir == 0)
                {
                    // turn the player left
                	currentFrame = 3;
                	// A left turn plays corridor frames 3 up to 6 over three ticks, and facing
                	// changes straight away.
                	targetFrame = hallFrames.length-1;
                	frameTimer = 0;
                    moveDir = 1;
                    
                    // Left turns cycle 1 -> 4 -> 3 -> 2 -> 1; for example, facing 2 (down) turns
                    // to 1 (right).
                    facing = (facing == 1) ? 4
                            : facing - 1;
                    
                    // Set for the duration of the turn, which suppresses fences and sprites until
                    // the tween ends.
                    stepPending = true;
                    // Raises the edge fence so that it drops in again afterwards.
                    fenceOffset = 100;
                    // Clears any message when movement starts.
                    messageTimer = 0;
                }
            }
            else if (key == KEY_NUM6)
            {
                // turn right
                if (moveDir == 0)
                {
                    // turn the player right
                	currentFrame = hallFrames.length-1;
                	// A right turn plays frames 6 down to 3, and facing cycles 1 -> 2 -> 3 -> 4 ->
                	// 1.
                	targetFrame = 3;
                	frameTimer = 0;
                    moveDir = -1;
                    facing = (facing == 4) ? 1
                            : facing + 1;
                    stepPending = true;
                    fenceOffset = 100;
                    messageTimer = 0;
                }
            }
            else if (key == KEY_NUM2)
            {
                // move forward
                if (moveDir == 0)
                {
                    // A forward tween starts only if tryMove accepted the step. A refused step, or
                    // a gate just opened, leaves the player in place.
                    if (tryMove(facing))
                    {
                        // commence the move forward
                    	currentFrame = 0;
                    	targetFrame = 2;
                    	frameTimer = 0;
                        moveDir = 1;
                        fenceOffset = 100;
                        messageTimer = 0;
                    }
                }
            }
            else if (key == KEY_NUM8)
            {
                // move backward
                if (moveDir == 0)
                {
                    // Backward uses direction 5 and plays frames 2 down to 0.
                    if (tryMove(5))
                    {
                        // commence the move backward
                    	currentFrame = 2;
                    	targetFrame = 0;
                    	frameTimer = 0;
                        moveDir = -1;
                        fenceOffset = 100;
                        messageTimer = 0;
                    }
                }
            }
            else if ( (key = getGameAction( keyCode )) == Canvas.LEFT)
            {
                // pan left
                panDir = 1;
            }
            else if ( key == Canvas.RIGHT)
            {
                // pan right
                panDir = 2;
            }
            else if ( key == Canvas.UP)
            {
                // pan up
                panDir = 3;
            }
            else if ( key == Canvas.DOWN)
            {
                // pan down
                panDir = 4;
            }
        } // end if
    }

    /**
     * Used to stop panning when a direction arrow key is released (i.e. no
     * longer pressed).
     */
    public final void keyReleased( int keyCode )
    {
    	
    	// In level select, releasing one of the exit key codes leaves for the menu; every other
    	// release there is ignored.
    	if (this.inLevelSelect) {
    		if ( keyCode == -6
                    || keyCode == 21
                    || keyCode == -21 )
            {
                // exit to menu
    			this.inLevelSelect = false;
    			host.onGameExit( this );
            }
    		
    		return;
    	} 
    	
        int key;
        // Releasing any direction key stops the pan, whichever direction was active.
        if ( (key = getGameAction( keyCode )) == Canvas.LEFT
                || key == Canvas.RIGHT
                || key == Canvas.UP
                || key == Canvas.DOWN)
        {
            // stop pan
            panDir = 0;
        }
    }

    /** builds the level maps */
    private int[][] createLevelMap ()
    {
    	
    	// Builds a new array on each call, so pick-ups removed from mazeGrid are restored whenever
    	// a level is rebuilt.
    	int[][] mp = null;
    	
    	switch (currentLevel)  {
    		// Any level number without its own case, such as 0, uses this map.
    		default:
    			// Each map sets the starting facing here, and initLevel keeps that value after
    			// this call.
    			facing = 2;
	    		mp = new int[][]{
	                // 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24
	                {0,-4,2,-4,0,-4,-4,-4,-4,-4,-4,0,0,3,0,0,0,-4,4,0,202,0,-4,0,4},
	                {4,0,0,500,0,0,-4,0,0,3,0,0,-4,-4,-4,-4,500,-4,0,-4,-4,0,-4,0,-4},
	                {-4,-4,-4,-4,-4,0,-4,0,-4,-4,-4,0,-4,0,200,0,0,-4,0,-4,0,2,-4,200,-4},
	                {0,0,3,0,-4,200,-4,4,-4,0,-3,0,-4,0,-4,-4,-4,-4,-3,-4,-4,-4,-4,0,-4},
	                {500,-4,-4,0,-4,0,0,0,-4,-4,-4,0,-4,0,0,500,0,0,0,202,0,0,0,0,-4},
	                {0,0,202,0,-4,0,0,0,0,500,0,0,-4,4,-4,-4,0,-4,-4,-4,-4,0,-4,-4,-4},
	                {2,-4,-4,0,-4,0,-4,-4,-4,-4,-4,0,-4,0,-4,0,0,0,200,0,0,0,0,-4,2},
	                {0,0,0,0,500,0,0,0,0,200,0,0,0,0,-4,0,-4,-4,-4,0,-4,-4,-4,-4,0},
	                {-4,-4,-4,-4,-4,-4,-4,-4,0,-4,-4,-4,-4,0,500,0,-4,0,-3,0,-4,0,0,202,0},
	                {0,2,0,-4,-4,3,0,-4,0,-4,0,0,-3,0,-4,0,-4,-4,-4,500,-4,0,-4,-4,0},
	                {-4,-4,0,-4,-4,-4,0,-4,500,-4,0,-4,-4,0,-4,0,0,2,-4,0,0,0,-4,0,4},
	                {4,-4,0,0,4,0,0,0,0,-4,0,3,-4,4,-4,-4,-4,-4,-4,0,-4,-4,-4,0,-4},
	                {0,-4,0,-4,-3,-4,0,-4,-4,-4,-4,-4,-4,0,0,0,200,0,0,0,0,0,500,0,-4},
	                {0,-4,200,-4,0,-4,0,0,0,202,0,0,-4,-4,-4,-4,-4,-4,-4,-4,0,-4,-4,-4,-4},
	                {500,-4,0,-4,-4,-4,-4,0,-4,-4,-4,0,0,0,500,0,0,-4,-4,-4,0,200,0,0,4},
	                {0,-4,0,0,0,0,500,0,4,0,-4,-4,0,-4,-4,-4,0,0,4,0,0,-4,-4,-3,-4},
	                {0,0,0,-4,0,-4,-4,-4,-4,0,0,-4,2,-4,-4,-4,-4,-4,-4,-4,0,-4,0,0,0},
	                {0,-4,-4,-4,200,-4,-4,-4,-4,-4,500,-4,0,0,0,200,0,0,3,-4,-4,-4,0,-4,-4},
	                {202,-4,4,0,0,-4,0,0,0,-4,0,-4,-4,-4,-4,-4,-4,-4,0,-4,0,0,0,-4,0},
	                {0,-4,-4,-4,-4,-4,0,-4,0,-4,0,-3,0,200,-3,0,5,-4,500,-4,500,-4,200,-4,4},
	                {0,0,0,0,0,202,0,-4,200,-4,0,-4,-4,-4,-4,-4,-4,-4,0,-4,0,-4,0,-4,0},
	                {-4,-4,-4,-3,-4,-4,0,-4,0,0,0,-4,0,0,4,0,202,0,0,-4,0,-4,0,0,0},
	                {0,-4,0,0,0,-4,4,-4,0,-4,3,0,0,-4,-4,-4,-4,-4,-4,-4,4,-4,0,-4,500},
	                {0,-3,0,-4,0,-4,0,-4,-4,-4,0,-4,0,0,0,-3,0,0,0,-4,-4,-4,4,-4,0},
	                {0,-4,0,0,2,-4,0,0,202,0,0,-4,0,-4,-4,-4,-4,-4,0,0,202,0,0,-4,2}
	             	};
    			break;
    		case 1:
    			facing = 2;
	    		mp = new int[][]{
	                // 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24
	                {-4,-4,-4,-4,-4,-4,-4,-4,0,500,0,-4,0,-4,0,0,202,0,0,-4,-4,-4,-4,-4,-4},
	                {-4,4,0,200,0,0,-4,-4,0,-4,0,-4,99,-4,1,-4,-4,-4,0,-4,-4,0,202,0,0},
	                {-4,500,-4,-4,-4,0,-4,-4,202,-4,2,-4,0,-4,0,0,2,-4,0,-4,-4,0,-4,-4,0},
	                {-4,0,0,1,-4,-3,-4,-4,0,-4,-4,-4,0,-4,-4,-4,-4,-4,0,-4,-4,-3,-4,0,1},
	                {-4,2,-4,-4,-4,0,0,0,0,500,0,0,4,0,5,0,200,0,0,0,4,0,-4,2,-4},
	                {-4,-4,-4,-4,-4,0,-4,-4,-4,-4,-4,-4,-4,-4,0,-4,-4,-4,-4,-4,-4,0,-4,-4,-4},
	                {0,0,0,1,0,0,4,0,200,0,0,500,0,0,0,0,0,202,4,0,500,0,0,200,0},
	                {0,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-3,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,500},
	                {0,-4,0,0,0,2,0,500,0,0,-4,-4,0,-4,-4,0,0,0,1,0,200,0,0,-4,0},
	                {500,-4,0,-4,-4,-4,-4,-4,-4,0,200,0,0,0,500,0,-4,-4,-4,-4,-4,-4,0,-4,0},
	                {0,-4,200,-4,2,-4,1,-4,-4,-4,-4,-4,0,-4,-4,-4,-4,-4,3,-4,2,-4,3,-4,202},
	                {4,-4,0,-4,0,500,0,0,0,0,202,4,0,0,500,0,0,0,0,4,0,-4,0,-4,4},
	                {0,-4,0,-4,-4,-4,-4,0,-4,0,-4,-4,-4,-4,-4,0,-4,0,-4,-4,-4,-4,0,-4,0},
	                {200,-4,0,-3,0,0,-4,0,-4,0,0,2,-4,2,0,0,-4,0,-4,0,0,-3,0,-4,0},
	                {0,-4,0,-4,-4,0,-4,200,-4,4,-4,-4,-4,-4,-4,4,-4,202,-4,0,-4,-4,0,-4,0},
	                {0,-4,-4,-4,-4,1,-4,0,-4,0,-3,1,-4,3,-3,0,-4,0,-4,2,-4,-4,-4,-4,500},
	                {0,500,0,-4,-4,-4,-4,4,-4,-4,-4,-4,-4,-4,-4,-4,-4,0,-4,-4,-4,-4,0,0,0},
	                {-4,-4,4,-4,0,0,0,0,500,0,0,4,-4,2,0,0,4,0,500,0,0,-4,0,-4,-4},
	                {2,0,0,-4,200,-4,-4,-4,-4,-3,-4,-4,-4,-4,-4,-3,-4,-4,-4,-4,0,-4,200,0,2},
	                {-4,-4,-4,-4,0,-4,0,0,500,4,0,0,200,0,0,0,500,0,0,-4,202,-4,-4,-4,-4},
	                {0,500,0,0,0,-4,0,-4,-4,-4,-3,-4,-4,-4,-3,-4,-4,-4,0,-4,0,0,0,0,0},
	                {0,-4,-3,-4,4,-4,202,-4,2,0,0,0,0,4,0,0,202,-4,200,-4,4,-4,-3,-4,500},
	                {200,-4,0,-4,0,-4,0,-4,-4,-4,-4,-4,-3,-4,-4,-4,-4,-4,0,-4,0,-4,0,-4,0},
	                {2,-4,1,-4,3,-4,4,0,500,0,2,-4,0,-4,3,0,202,0,0,-4,1,-4,3,-4,2},
	                {-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,0,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4}
	             	};
					
    			break;
    		case 2:
    			facing = 2;
	    		mp = new int[][]{
	                // 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24
    				{99,-4,3,1,0,2,-4,4,-4,0,-4,2,0,200,1,0,-4,4,0,-4,0,0,4,0,1},
	                {0,-4,4,-4,-4,-4,-4,0,-4,3,-4,-4,-4,-4,-4,3,-4,-4,3,-4,2,-4,-4,-4,0},
	                {0,-4,0,200,0,0,-4,202,-4,0,0,500,0,0,-4,0,0,-4,0,-4,-4,-4,1,-4,3},
	                {500,-4,-4,-4,-4,0,-4,0,-4,4,-4,-4,-4,4,-4,500,-4,-4,0,-3,0,0,0,-4,0},
	                {0,4,3,0,500,0,4,1,-4,0,-4,3,-4,0,4,0,-4,0,200,-4,4,-4,-4,-4,4},
	                {-4,-4,-4,0,-4,-4,-4,0,-4,-4,-4,-3,-4,-4,-4,4,-4,0,0,-4,0,0,200,0,0},
	                {4,0,-4,202,-4,4,-4,0,500,4,0,0,0,202,0,0,-4,-4,4,-4,-4,-4,-4,-4,0},
	                {3,-4,-4,0,-4,0,-4,-4,-4,-4,0,-4,-4,-4,-4,500,-4,-4,0,-4,202,-4,-4,-4,3},
	                {0,-4,4,0,-4,0,0,0,2,-4,202,-4,2,0,4,0,0,3,0,-4,0,0,4,0,0},
	                {-3,-4,-4,-3,-4,200,-4,-4,-4,-4,0,-4,-4,-4,-4,-4,-4,-4,0,-4,-4,-3,-4,-4,-4},
	                {4,0,-4,5,-4,4,0,500,0,3,0,4,500,0,-4,0,4,0,0,-4,4,0,4,-4,4},
	                {-4,3,-4,-4,-4,0,-4,-4,-4,-4,0,-4,-4,0,-4,0,-4,1,-4,-4,-4,-4,0,-4,0},
	                {-4,0,0,500,0,1,-4,-4,-4,0,0,3,-4,2,-4,500,-4,0,-4,-4,2,-4,500,-4,202},
	                {-4,-4,-4,-4,-4,-4,-4,0,500,0,-4,-4,-4,0,-4,-4,-4,0,-4,-4,0,-4,0,-4,0},
	                {4,0,2,0,500,0,4,0,-4,-4,-4,4,-4,0,0,3,0,0,0,500,0,-4,1,-4,4},
	                {3,-4,-4,-4,-4,-4,-4,0,0,0,202,0,-4,0,-4,-4,-4,-4,-4,-4,-4,-4,0,-4,0},
	                {0,0,-4,4,-4,-4,-4,-4,0,-4,-4,-4,-4,3,-4,4,0,202,0,4,0,3,0,500,0},
	                {-4,4,0,0,-4,0,0,3,0,0,500,0,4,0,-4,-4,-4,-4,-4,-4,-3,-4,-4,-4,-4},
	                {-4,0,-4,-4,-4,4,-4,-4,-4,-4,-4,4,-4,0,0,0,2,-4,4,-4,4,-4,0,4,0},
	                {-4,200,-4,3,-3,0,-4,0,4,4,-3,0,-4,4,-4,-4,-4,-4,0,-4,-4,-4,0,-4,0},
	                {-4,0,-4,-4,-4,0,-4,202,-4,-4,-4,0,-4,0,0,0,3,0,0,0,200,0,0,-4,200},
	                {-4,0,0,0,-4,500,-4,0,3,0,-4,3,-4,-4,-4,0,-4,0,-4,-4,-4,-4,-4,-4,202},
	                {-4,4,-4,-4,-4,0,-4,-4,-4,500,-4,0,-3,2,-4,500,-4,0,500,0,-4,4,0,0,0},
	                {-4,0,0,0,2,0,1,0,-4,-4,-4,1,-4,-4,-4,0,-4,-4,-4,4,-4,-4,-4,-4,-4},
	                {-4,-4,-4,-4,-4,-4,-4,0,4,3,0,0,-4,4,0,0,3,0,-4,0,0,500,0,4,2}	
	             	};
    			break;
    		case 3:
    			facing = 2;
	    		mp = new int[][]{
	                // 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24
    				{0,-4,2,-4,1,-4,-4,-4,-4,-4,-4,2,0,3,0,1,0,-4,4,0,202,0,-4,2,4},
	                {4,0,0,500,0,0,-4,0,0,3,0,0,-4,-4,-4,-4,500,-4,0,-4,-4,0,-4,0,-4},
	                {-4,-4,-4,-4,-4,0,-4,0,-4,-4,-4,0,-4,0,200,0,0,-4,0,-4,0,2,-4,200,-4},
	                {0,0,3,0,-4,200,-4,4,-4,0,-3,4,-4,0,-4,-4,-4,-4,-3,-4,-4,-4,-4,0,-4},
	                {500,-4,-4,2,-4,0,0,0,-4,-4,-4,0,-4,0,0,500,0,0,0,202,0,0,0,0,-4},
	                {0,0,202,0,-4,0,0,0,0,500,0,0,-4,4,-4,-4,0,-4,-4,-4,-4,0,-4,-4,-4},
	                {2,-4,-4,0,-4,0,-4,-4,-4,-4,-4,0,-4,0,-4,0,0,0,200,0,0,0,0,-4,2},
	                {0,0,0,0,500,0,0,0,0,200,0,0,0,0,-4,0,-4,-4,-4,0,-4,-4,-4,-4,0},
	                {-4,-4,-4,-4,-4,-4,-4,-4,0,-4,-4,-4,-4,0,500,0,-4,0,-3,0,-4,0,0,202,1},
	                {0,2,0,-4,-4,3,0,-4,0,-4,0,0,-3,0,-4,0,-4,-4,-4,500,-4,1,-4,-4,0},
	                {-4,-4,4,-4,-4,-4,1,-4,500,-4,0,-4,-4,0,-4,0,0,2,-4,0,0,0,-4,0,4},
	                {4,-4,0,0,4,0,0,0,0,-4,0,3,-4,4,-4,-4,-4,-4,-4,2,-4,-4,-4,1,-4},
	                {0,-4,0,-4,-3,-4,0,-4,-4,-4,-4,-4,-4,0,0,0,200,0,0,0,0,0,500,0,-4},
	                {0,-4,200,-4,0,-4,0,0,0,202,0,0,-4,-4,-4,-4,-4,-4,-4,-4,0,-4,-4,-4,-4},
	                {500,-4,0,-4,-4,-4,-4,0,-4,-4,-4,0,0,0,500,0,0,-4,-4,-4,0,200,0,0,4},
	                {0,-4,0,0,0,0,500,0,4,0,-4,-4,0,-4,-4,-4,0,0,4,0,0,-4,-4,-3,-4},
	                {1,0,0,-4,0,-4,-4,-4,-4,0,0,-4,2,-4,-4,-4,-4,-4,-4,-4,0,-4,0,0,0},
	                {0,-4,-4,-4,200,-4,-4,-4,-4,-4,500,-4,0,0,0,200,0,0,3,-4,-4,-4,0,-4,-4},
	                {202,-4,4,0,0,-4,0,0,0,-4,0,-4,-4,-4,-4,-4,-4,-4,0,-4,0,0,0,-4,99},
	                {0,-4,-4,-4,-4,-4,1,-4,0,-4,4,-3,0,200,-3,0,5,-4,500,-4,500,-4,200,-4,0},
	                {0,0,0,0,0,202,0,-4,200,-4,0,-4,-4,-4,-4,-4,-4,-4,0,-4,0,-4,1,-4,0},
	                {-4,-4,-4,-3,-4,-4,0,-4,0,0,0,-4,0,0,4,0,202,0,0,-4,0,-4,0,4,0},
	                {0,-4,0,0,0,-4,4,-4,0,-4,3,0,1,-4,-4,-4,-4,-4,-4,-4,4,-4,0,-4,0},
	                {0,-3,0,-4,0,-4,0,-4,-4,-4,0,-4,0,1,0,-3,0,4,0,-4,-4,-4,4,-4,500},
	                {1,-4,4,0,2,-4,0,0,202,0,0,-4,2,-4,-4,-4,-4,-4,0,0,202,0,0,-4,2}
	             	};
    			break;
    		case 4:
    			// Level 4 starts facing up (4).
    			facing = 4;
	    		mp = new int[][]{
	                // 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24
    				{4,-4,2,0,500,0,-4,0,0,202,0,0,1,0,-4,-4,-4,-4,-4,4,0,1,0,-4,1},
	                {500,-4,-4,-4,-4,0,-4,3,-4,-4,-4,0,-4,500,-4,0,-3,0,-4,-4,-4,-4,0,-4,200},
	                {0,3,0,0,200,0,-4,0,0,0,-4,500,-4,0,-4,1,-4,0,0,0,202,0,0,-4,0},
	                {-4,-4,-3,-4,-4,-4,-4,-4,-4,0,-4,0,-4,-4,-4,-4,-4,-4,0,-4,-4,-4,0,-4,-3},
	                {-4,0,0,0,1,0,-4,2,-4,202,-4,0,0,0,200,0,0,3,0,0,0,-4,500,-4,0},
	                {-4,0,-4,0,-4,0,0,0,0,0,-4,-4,-4,-4,-4,-4,0,-4,-4,-4,500,-4,0,0,0},
	                {0,500,-4,500,-4,-4,-4,-4,-4,0,0,500,0,0,202,0,0,0,0,-4,0,-4,0,-4,0},
	                {4,-4,-4,0,-4,0,3,0,-4,-4,-4,-4,0,-4,-4,-4,-4,-4,0,-4,0,0,0,-4,1},
	                {200,-4,0,0,500,0,-4,0,-4,4,200,0,0,-4,0,500,0,-4,3,-4,-4,-4,0,-4,2},
	                {0,-4,-4,-4,0,-4,-4,500,-4,-4,-4,-4,0,-4,-4,-4,0,-4,0,-3,2,-4,202,-4,-4},
	                {0,2,-4,-4,0,-4,0,0,0,-4,4,0,5,0,0,-4,200,-4,0,-4,-4,-4,0,0,2},
	                {-4,0,-4,-4,200,-4,200,-4,2,-4,200,-4,-4,-4,500,-4,0,-4,200,-4,4,-4,500,-4,-4},
	                {-4,202,-4,-4,0,-4,0,-4,-4,-4,0,-4,1,-4,0,-4,-3,-4,500,-4,0,0,0,-4,-4},
	                {-4,0,0,500,0,-4,0,0,500,-3,0,-4,0,0,99,-4,0,-4,0,-4,-4,-4,0,-4,-4},
	                {-4,-4,-4,0,-4,-4,-4,-4,0,-4,1,-4,-4,-4,-4,-4,0,-4,1,-3,4,-4,202,-4,0},
	                {0,2,-4,0,0,1,0,-4,0,-4,0,0,202,0,500,0,4,-4,0,-4,-4,-4,0,-4,500},
	                {0,-4,-4,202,-4,-4,0,-4,500,-4,-4,-4,-4,-4,0,-4,-4,-4,3,-4,0,0,3,0,0},
	                {-3,-4,-4,0,-4,-4,200,-4,0,0,200,0,3,0,0,-4,0,0,0,-4,0,-4,-4,-4,200},
	                {0,0,0,0,-4,-4,0,-4,-4,-4,-4,-4,-4,-4,-4,-4,0,-4,-4,-4,202,-4,-4,-4,0},
	                {-4,-4,-4,0,0,-4,0,4,500,0,0,0,0,200,0,0,500,0,0,0,0,0,2,0,0},
	                {2,0,-4,-4,1,-4,-4,-4,-4,-4,0,-4,-4,-4,-4,-4,-4,-4,-3,-4,0,-4,-4,-4,-4},
                    {-4,0,0,200,0,0,0,-4,0,500,0,0,0,0,200,0,0,-4,0,-4,0,0,0,200,0},
	                {-4,-4,-4,-4,-4,-4,0,-4,500,-4,-3,-4,2,-4,-4,-4,0,-4,-4,-4,3,-4,-3,-4,0},
	                {-4,0,2,0,-3,0,0,-4,0,-4,0,-4,-4,-4,-4,-4,500,0,202,0,0,-4,1,-4,500},
	                {0,1,-4,-4,-4,-4,3,-4,1,-4,-4,-4,1,0,500,0,0,-4,-4,-4,4,-4,-4,-4,2}
             	};
    				
    			break;    		
    	}

        return mp;
    }

    /**
     * Makes the next paint clear the screen when the canvas is shown again.
     */
    public final void showNotify( )
    {
        backgroundCleared = false;
    }

    public final void hideNotify( )
    {
        // Hiding the canvas pauses the game and stops the thread without a repaint; showNotify
        // does not resume it.
        pauseGame( false );
        backgroundCleared = false;
    }
    
    /**
     * Returns 0..bound-1. The remainder of nextInt by bound lies in -(bound-1)..bound-1, and abs
     * folds it up, so -7 % 3 = -1 gives 1. bound must be positive, since 0 throws
     * ArithmeticException.
     */
    public final int randomInt(int bound) {
		  return Math.abs(random.nextInt()%bound);
		}

}
