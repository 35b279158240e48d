import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Screen flow is a state machine: callers set state, show loadingScreen, then start a new thread
 * on this object, and run() loads the next screen once and exits.
 */
public class Icarus extends MIDlet implements Runnable, CommandListener {
  public Display display;
  // startup loading screen
  private SplashCanvas loadingScreen;
  // the splash screen
  private SplashCanvas splashScreen;
  // the actual game canvas
  private MazeCanvas gameCanvas = null;
  // the menu canvas
  public MenuCanvas menuCanvas = null;
  // the high score canvas
  private HighScoreScreen highScoreScreen = null;
  // the scrolling intro canvas
  private IntroScreen scrollCanvas = null;
  // state handled by the next run of the thread, starts with the intro
  public int state = 99;
  // canvas variables
  public int level = 1;
  /**
   * These fields are both the values handed to MazeCanvas.setupLevel and the eight ints saveGame
   * writes, in the order level, score, lives, health, ammo, foundKnight, maxLevel, canResume.
   */
  public int score = 0;
  public int lives = 3;
  public int health = 170;
  public int ammo = 85;
  public int foundKnight = 0;
  public int maxLevel = 1;
  /**
   * 1 means the saved game may be resumed; loadGame turns this into the menu's Resume option being
   * reachable.
   */
  public int canResume = 0;
  // are we resuming?
  public boolean resumed = false;
  // toggle sounds
  public boolean soundEnabled = true;
  // our font library
  public TextUtil font;
  // scroll
  public Image scrollImage;
  // sounds
  public SoundPlayer soundPlayer;

  public Icarus() {
    super();
    // initialize and show loading screen
    display = Display.getDisplay(this);
    loadingScreen = new SplashCanvas("/loading.png", 0);
    loadingScreen.setFullScreenMode(true);
    display.setCurrent(loadingScreen);
    // start a thread with this loading screen
    Thread loadThread = new Thread(this);
    // Heavy loading runs off the constructor so the loading screen can show while run() works.
    loadThread.start();
  }

  // runs the app
  public void run() {
    // state 0 is for the first screen
    if(state == 0) {
      // setup sound
      if(soundEnabled) {
        // soundPlayer exists only when sound is on at this point, and playSound checks the same
        // flag, so turning sound on later without creating the player makes playSound fail.
        soundPlayer = new SoundPlayer();
      }
      // set first screen
      splashScreen = new SplashCanvas("/icarus/splash.png", 0);
      splashScreen.setFullScreenMode(true);
      splashScreen.owner = this;
      display.setCurrent(splashScreen);
      playSound("sprite");
    } else if(state == 99) {
      // prepare scroll image
      try {
        scrollImage = Image.createImage("/icarus/scroll.png");
      } catch(Exception e) {
        e.printStackTrace();
      }
      // setup intro screen before menu
      scrollCanvas = new IntroScreen(this);
      // font is first created here, so nothing that draws text should run before the intro state
      // has passed.
      font = new TextUtil("/icarus/fonts/gothic_outline", 0);
      font.spacing = -1;
      display.setCurrent(scrollCanvas);
    } else if(state == 1) {
      // release splash screen
      splashScreen.releaseImage();
      splashScreen = null;
      // The splash image is dropped before the menu and high score canvases load their images, to
      // keep peak memory down.
      System.gc();
      // initialize menu canvas
      menuCanvas = new MenuCanvas(this);
      // initialize highscores
      highScoreScreen = new HighScoreScreen(this);
      // load savegame
      loadGame();
      // set menu screen
      display.setCurrent(menuCanvas);
    } else if(state == 50) {
      // show highscore
      highScoreScreen.loadImages();
      // scrollImage can be missing if loading it failed earlier; MenuCanvas.paint reads its
      // height, so it is retried here.
      if(scrollImage == null) {
        try {
          scrollImage = Image.createImage("/icarus/scroll.png");
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
      display.setCurrent(highScoreScreen);
    } else if(state == 2) {
      // start the game
      gameCanvas = new MazeCanvas(this);
      // setup a level conditionally
      if(resumed == false) {
        // A fresh game starts in level select; a resumed one goes straight into the saved level.
        gameCanvas.inLevelSelect = true;
      }
      // setupLevel builds no level for a resumed game whose knight was found: that game goes on
      // to the puzzle.
      if(gameCanvas.setupLevel(true, level, score, lives, health, ammo, foundKnight, resumed)) {
        // make the game canvas visible
        display.setCurrent(gameCanvas);
      } else {
        showEndScreen();
      }
    } else if(state == 33) {
      // game over
      if(gameCanvas != null) {
        gameCanvas.unloadImages();
        System.gc();
      }
      // prepare intro screen
      if(scrollImage == null) {
        try {
          scrollImage = Image.createImage("/icarus/scroll.png");
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
      menuCanvas.loadImages();
      display.setCurrent(menuCanvas);
    } else if(state == 44) {
      // resume
      menuCanvas.releaseImages();
      // Reached only from the menu's Resume option when gameCanvas already exists, so gameCanvas
      // is never null here.
      if(gameCanvas.areImagesUnloaded()) {
        gameCanvas.loadImages();
      }
      // check which state we're in
      if(foundKnight == 1) {
        // do the puzzle 
        // load puzzle images
        if(gameCanvas.puzzle.isBgMissing()) {
          gameCanvas.puzzle.loadImages();
        }
        display.setCurrent(gameCanvas.puzzle);
      } else {
        gameCanvas.resumeGame();
        display.setCurrent(gameCanvas);
      }
    } else if(state == 474) {
      // back to the game canvas
      gameCanvas.puzzle.releaseImages();
      display.setCurrent(gameCanvas);
    } else if(state == 363) {
      // we are going to show credits
      gameCanvas.puzzle.releaseImages();
      gameCanvas.loadImages();
      gameCanvas.initLevel();
      display.setCurrent(gameCanvas);
    } else if(state == 636) {
      // this is the end
      gameCanvas.unloadImages();
      gameCanvas.puzzle.loadImages();
      // show credits on memoryscreen
      if(gameCanvas.currentLevel == 1) {
        gameCanvas.puzzle.startLevel(1, 0);
      } else if(gameCanvas.currentLevel == 2) {
        gameCanvas.puzzle.startLevel(1, 1);
      } else if(gameCanvas.currentLevel == 3) {
        gameCanvas.puzzle.startLevel(1, 2);
      } else if(gameCanvas.currentLevel == 4) {
        gameCanvas.puzzle.startLevel(1, 3);
      }
      display.setCurrent(gameCanvas.puzzle);
    }
  }

  // plays a sound
  public final void playSound(String name) {
    if(soundEnabled) {
      soundPlayer.playSound(name);
    }
  }

  // called when the splash or intro canvas is dismissed
  public final void onCanvasDismissed(Canvas canvas) {
    // Identity checks decide which screen was dismissed; the intro only moves on while still in
    // state 99, so reopening it from the menu later does not restart the splash.
    if(canvas == splashScreen) {
      // this happens where we just hide the splash screen and proceed to next canvas
      display.setCurrent(loadingScreen);
      // prepare moving to next state, set initializing state
      state = 1;
      // call main thread
      Thread t = new Thread(this);
      // start the thread
      t.start();
    } else if(canvas == scrollCanvas && state == 99) {
      // this happens where we just hide the intro screen and proceed to next canvas
      display.setCurrent(loadingScreen);
      // next is the splash screen
      state = 0;
      // call main thread
      Thread t = new Thread(this);
      // start the thread
      t.start();
    }
  }

  // these need to stay, though isn't that useful to me now.
  public void startApp() {
  }

  public void destroyApp(boolean b) {
    if(gameCanvas != null) {
      // stop the game thread too, if it is running
      gameCanvas.stopGameThread();
    }
  }

  public void pauseApp() {
  }

  // message from game canvas that we exited level?
  public final void onGameExit(MazeCanvas canvas) {
    // The game is paused before the menu replaces it.
    canvas.pauseGame(false);
    // lets show menu?
    display.setCurrent(loadingScreen);
    // next is the menu screen
    state = 33;
    // call main thread
    Thread t = new Thread(this);
    // start the thread
    t.start();
  }

  public final void showMainMenu() {
    if(!highScoreScreen.hasNoImages()) {
      highScoreScreen.unloadImages();
    }
    if(menuCanvas.isReleased()) {
      menuCanvas.loadImages();
    }
    display.setCurrent(menuCanvas);
  }

  // message from game canvas that we exited a deeper state
  public final void quitToMenu() {
    // end the memory puzzle
    gameCanvas.endPuzzle();
    display.setCurrent(loadingScreen);
    // next is the game canvas
    state = 474;
    // call main thread
    Thread t = new Thread(this);
    // start the thread
    t.start();
  }

  /**
   * A finished level can no longer be resumed, so canResume is cleared before the next save.
   */
  public final void endLevel() {
    // no way to resume now
    canResume = 0;
    gameCanvas.resumeAfterPuzzle();
    display.setCurrent(loadingScreen);
    // next is the game canvas
    state = 474;
    // call main thread
    Thread t = new Thread(this);
    // start the thread
    t.start();
  }

  public final void showEndScreen() {
    display.setCurrent(loadingScreen);
    // next is the end screen
    state = 636;
    // call main thread
    Thread t = new Thread(this);
    // start the thread
    t.start();
  }

  public final void showCredits() {
    display.setCurrent(loadingScreen);
    // next is the credits screen
    state = 363;
    // call main thread
    Thread t = new Thread(this);
    // start the thread
    t.start();
  }

  // returns to the menu, entering a high score first if one was reached
  public final void endGame() {
    // we don't allow resume anymore.
    canResume = 0;
    menuCanvas.setResumeAllowed(false);
    // a high score is entered before the menu
    if(highScoreScreen.isHighScore(gameCanvas.score)) {
      highScoreScreen.beginEntry(gameCanvas.score);
      state = 50;
      // start a new thread for the high score canvas
      Thread t = new Thread(this);
      // start the thread
      t.start();
    } else {
      // reload images of menu
      if(menuCanvas.isReleased()) {
        menuCanvas.loadImages();
      }
      // show the menu back
      display.setCurrent(menuCanvas);
    }
  }

  // handles menu events
  public void commandAction(Command c, Displayable d) {
    // what to do if a command is called for something
    destroyApp(false);
    notifyDestroyed();
  }

  // handles menu events
  public final void handleMenuOption(int selectedIndex) {
    // handle these actions.
    if(selectedIndex == 0) {
      // Index 0 is New Game, 1 Resume, 2 High Scores, 3 and 4 intro screen modes, 5 Exit;
      // MenuCanvas wraps its selection over exactly 0 to 5.
      display.setCurrent(loadingScreen);
      resumed = false;
      state = 2;
      Thread t = new Thread(this);
      // start the thread
      t.start();
      menuCanvas.selectedIndex = 0;
    } else if(selectedIndex == 1) {
      // resume a game
      if(gameCanvas == null) {
        resumed = true;
        display.setCurrent(loadingScreen);
        state = 2;
        Thread t = new Thread(this);
        // start the thread
        t.start();
      } else {
        System.out.println("resume game with existing canvas");
        // tell the thread to resume the game
        state = 44;
        display.setCurrent(loadingScreen);
        // start a new thread
        Thread t = new Thread(this);
        // start the thread
        t.start();
      }
      menuCanvas.selectedIndex = 0;
    } else if(selectedIndex == 2) {
      // show the high score canvas
      highScoreScreen.showScores();
      // display loading screen
      display.setCurrent(loadingScreen);
      // state we're going to load
      state = 50;
      // start a new thread
      Thread t = new Thread(this);
      // start it
      t.start();
    } else if(selectedIndex == 3) {
      scrollCanvas.setMode(1);
      display.setCurrent(scrollCanvas);
    } else if(selectedIndex == 4) {
      scrollCanvas.setMode(0);
      display.setCurrent(scrollCanvas);
    } else if(selectedIndex == 5) {
      // save game
      if(gameCanvas != null) {
        // Only a game played this session is saved; otherwise the stored record stays as it is.
        saveGame();
      }
      destroyApp(false);
      notifyDestroyed();
    }
  }

  // loads game
  public final void loadGame() {
    try {
      if(SaveStore.hasRecordStore("savegame")) {
        System.out.println("loading game");
        int[] gamedata = SaveStore.loadGameData("savegame");
        // Saved data is used only when progress exists (maxLevel above 1 or the knight found);
        // otherwise the defaults stay.
        if(gamedata[6] > 1 || gamedata[5] > 0) {
          level = gamedata[0];
          score = gamedata[1];
          lives = gamedata[2];
          health = gamedata[3];
          ammo = gamedata[4];
          foundKnight = gamedata[5];
          maxLevel = gamedata[6];
          canResume = gamedata[7];
          if(canResume == 1) {
            menuCanvas.setResumeAllowed(true);
          } else {
            menuCanvas.setResumeAllowed(false);
          }
        } else {
          // disable the Resume Level
          menuCanvas.setResumeAllowed(false);
        }
      } else {
        System.out.println("no such recordstore");
      }
    } catch(Exception e) {
      System.out.println("Icarus.loadGameData: " + e);
      menuCanvas.setResumeAllowed(false);
    }
  }

  // saves game
  public final void saveGame() {
    System.out.println("saving: \nlevel: " + level + "\nscore: " + score + "\nhealth: " + health
        + "\nammo: " + ammo + "\nfoundKnight: " + foundKnight + "\nmaxLevel: " + maxLevel
        + "\ncanResume: " + canResume);
    SaveStore.saveGameData(level, score, lives, health, ammo, foundKnight, maxLevel, canResume, "savegame");
  }
}
