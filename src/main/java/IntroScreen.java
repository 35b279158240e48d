import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The <code>IntroScreen</code> class defines a state to display an introduction to the game, or any other information screens such as storyline.
 * When the mode is set to '2', it is used to collect sound-enabling permission.
 */
public final class IntroScreen extends Canvas {
	/** Stores the arrows sprite for menu navigation*/
	private Image arrowsImage = null;
	/** Holds a reference to the game, used to dismiss the canvas */
	private Icarus game = null;
	/** Defines whether we are showing 'about', 'intro' or sound prompt*/
	private int mode = 0;
	/** Defines a Y scroll offset for usage with scrolling text*/
	private int scrollOffset = 0;
	/** Defines the maximum number of lines to show in view */
	private int maxLines = 8;
	/** Used to determine whether we are at the end of scrolling text */
	private boolean atEnd = false;
	/** Store whether the arrow sprite is visible*/
	private boolean showArrows = false;
	/** The following three variables represent text shown in the application*/
	private String aboutText = "This game is brought to you by Bluefield Studio. For more information visit www.bluefield.example or contact us on support@bluefield.example";
	private String storyText = "Episode 2 - The Castle of the Green Knight You have tracked down Galahad, Geraint, landelot and Gaheris at the Castle of the Green Knight, explore the dungeons of the Castle to find the knights. On each level you have to find the swords to reveal the location of each knight. At the end of each level you will have to play a challenging memory game in order to rescue them.\n\nSteer King Arthur with the key pad and shoot fire balls by pressing the joystick button. Aim using the joystick, you will need to kill the Orcs and the evil bats on your way. Find keys to unlock the secret passages in each of the dungeons. dodge and weave past the evil bats on your way to each of the caves to reach your destiny!";
	private String soundPrompt = "Would like to enable sound?";
    
    /**
     * Construct new <code>IntroScreen</code> first loading 'arrow' sprite.
     * @param game
     */
    public IntroScreen(Icarus game) {   	
    	super();
    	this.setFullScreenMode(true);
    	this.game = game;
    	// The screen opens in sound prompt mode; setMode switches it to about text (0) or story
    	// text (1).
    	mode = 2;
    	try {
    		arrowsImage = Image.createImage("/icarus/arrows.png");
    	} catch (Exception e) {}
    }
    
   
    public final void paint(Graphics g) {
        
        // Draw background
        g.setColor(0x000000);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        // Draw scroll BG
        int yPos = (this.getHeight() - game.scrollImage.getHeight()) / 2;
        g.drawImage(game.scrollImage, 0, yPos, Graphics.TOP | Graphics.LEFT);
        
        // What to draw depends on the mode
        if (mode == 0) drawText(g, aboutText);
        else if (mode == 1) drawText(g, storyText);
        else drawText(g, soundPrompt);
        
        // Draw up down arrows
        if (showArrows) {
        	g.drawImage(arrowsImage, 
        			(this.getWidth() - arrowsImage.getWidth()) / 2, 
        			this.getHeight() - arrowsImage.getHeight() - 5, 
        			Graphics.TOP | Graphics.LEFT);
        }
        
        // Draw user interaction areas
        if (mode == 2) {
        	// For sound confirmation, show yes/no
        	game.font.drawString(g, "Yes", 5, this.getHeight() - 15);
        	game.font.drawString(g, "No", this.getWidth() - 5 - game.font.stringWidth("No"), this.getHeight() - 15);
        } else {
        	// For all other modes, show 'back'
            game.font.drawString(g, "Back", 5, this.getHeight() - 15);
        }
    }
    
    public final void setMode(int mode) {
        this.mode = mode;
        // Changing the text resets scrolling so the new text starts at its first line.
        scrollOffset = 0;
        atEnd = false;
    }

    /**
     * Tis function draws text whilst allowing user to scroll up / down when it is larger 
     * than the deisplayable window. This is used for every mode.
     * @param g
     * @param textToDraw
     */
    private void drawText(Graphics g, String textToDraw) {
        int screenWidth = this.getWidth();
        int screenHeight = this.getHeight();
        // Text is wrapped to 120 pixels and then split into lines on the inserted newlines.
        String wrapped = game.font.wrapText(textToDraw, 120);
        Vector split = TextUtil.split("\n",wrapped);
        int linesDrawn = 0;
        // Lines are spaced at lineHeight - 2; text that fits is centred vertically as one block.
        int y = (screenHeight - (split.size() * (game.font.lineHeight - 2))) / 2;
        showArrows = false;
        // Past maxLines the block is centred as eight lines and the arrows signal more text.
        if (split.size() > maxLines) {
            y = (screenHeight - (maxLines * (game.font.lineHeight - 2))) / 2;
            showArrows = true;
        }
        for (int i = 0; i < split.size(); i++) {
            // Lines above scrollOffset are skipped, so the offset counts scrolled lines.
            if (i >= scrollOffset) {
                String lineToWrite = (String)split.elementAt(i);
                game.font.drawString(g,lineToWrite, (screenWidth - game.font.stringWidth(lineToWrite)) / 2, y);
                y += game.font.lineHeight - 2;
                linesDrawn++;
                // Drawing stops after eight visible lines; atEnd records whether the last of those
                // was the final line, which limits DOWN scrolling.
                if (linesDrawn == maxLines) {
                    if (i == split.size() - 1)
                        atEnd = true;
                    else atEnd = false;
                    return;
                }
                if (i == split.size() - 1) atEnd = true;
            }
        }
    }
    public final void keyPressed(int keyCode) {
    	
    	// The left soft key answers Yes on the sound prompt and returns to the main menu in any
    	// other mode.
    	if (keyCode == -6 || keyCode == 21 || keyCode == -21) {
           if (mode == 2) {
               game.soundEnabled = true;
               game.onCanvasDismissed(this);
           } else {
   				game.showMainMenu();
           }   		
    	}else if ((keyCode == -7 || keyCode == 22 || keyCode == -22) && mode == 2) {
                game.soundEnabled = false;
               game.onCanvasDismissed(this);
   		} else {
   	    	
   	    	// While the game state is 99, keys other than the soft keys are ignored.
   	    	if (game.state == 99)
   	    		return;
   				int action = getGameAction(keyCode);
   				if (action == UP) { // scroll up
   					if (scrollOffset > 0)
   						scrollOffset--;
   					repaint();
   				} else if (action == DOWN) {
   					if (!atEnd)
   						scrollOffset++;
   					repaint();
   				} else {
   					game.showMainMenu();
   				}
   				   			   		
   		}
   	}
    
}
