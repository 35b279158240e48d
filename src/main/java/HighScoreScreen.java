import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <code>HighScoreScreen</code> handles the display of high scores, as well as the names which hold them.
 */
public final class HighScoreScreen extends Canvas {
    /** Defines whether the high score list is shown rather than name entry*/
    private boolean showingList = true;
	/** Stores the current game running */
	private Icarus game = null;
   /** Stores whether we should display the 'back' text at the bottom of the screen*/
    private boolean showBack = false;
    /** Stores current high scores*/
    private int[] scores = {1000,800,600,400,200};
    /** Stores high scoring player names*/
    private String[] names = {"Finn", "Lea", "Otto", "Ivy", "Noor"};
    /** Stores the high scores image*/
    private Image highscoresImage = null;
    /** Stores the up arrow image*/
    private Image upArrow;
   /** Stores the down arrow image*/
    private Image downArrow;
    /** Stores the position of the cursor in name enter mode*/
    private int cursor = 0;
    /** A string representing the visual feedback for name entry*/
    private String enteredName = "      ";
    /** Stores the new high score*/
    private int newScore = 0;
    /**
     * Constructs a new <code>HighScoreScreen</code> to display
     */
    public HighScoreScreen(Icarus game) {
    	super();
    	this.setFullScreenMode(true);
    	this.game = game;
        this.loadScores();
    }
    
    /**
     * Whether the high score imagery is currently unloaded
     */
    public final boolean hasNoImages() {
        // The three images are loaded and cleared together, so a null up arrow stands for all of
        // them being unloaded.
        return upArrow == null;
    }
    /**
     * Loads the high score imagery
     */
    public final void loadImages() {
        // One try covers all three loads; a failure clears all three, so hasNoImages keeps
        // reporting true.
        try {
            highscoresImage = Image.createImage("/icarus/highscores.png");
            upArrow = Image.createImage("/icarus/up_arrow.png");
            downArrow = Image.createImage("/icarus/down_arrow.png");
        } catch (Exception e) {
            e.printStackTrace();
            unloadImages();
        }
    }
    /**
     * Cleans up high scores imagery
     */
    public final void unloadImages() {
        highscoresImage = null;
        upArrow = null;
        downArrow = null;
        // Nulling the fields first lets the collector reclaim the image memory this call asks it
        // to free.
        System.gc();
    }
    /**
     * Begin scoring by placing user into new name mode
     * @param score
     */
    public final void beginEntry(int score) {
    	this.newScore = score;
        this.showingList = false;
        this.showBack = false;
    }
    /**
     * Show high scoring screen
     */
    public final void showScores() {
    	this.showingList = true;
    	this.showBack = true;
    }
    /**
     * Paint / redraw high score screen
     */
    public final void paint(Graphics g) {
        
        // Draw background
        g.setColor(0x000000);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        // Draw scroll BG
        int yPos =(this.getHeight() - game.scrollImage.getHeight()) / 2;
        // The scroll image is centred vertically; with a 320 high screen and a 200 high scroll,
        // yPos is 60.
        g.drawImage(game.scrollImage, 0, yPos, Graphics.TOP | Graphics.LEFT);
        
        // Draw high scores title, and below the arrows, unless the imagery failed to load
        if (!hasNoImages()) {
            g.drawImage(highscoresImage, (this.getWidth() / 2) - (highscoresImage.getWidth() / 2), yPos + 30, Graphics.TOP | Graphics.LEFT);
        }
        if (this.showingList) {
        // The list starts 30 pixels below the title, which is itself 30 pixels below the top of
        // the scroll.
        int ypos = yPos + 60;
        for (int i = 0; i < 5; i++) {
            String entry = (i+1)+ ". " + names[i];
            game.font.drawString(g, entry, 15, ypos);
            String score = Integer.toString(scores[i]);
            game.font.drawString(g, score, this.getWidth() - game.font.stringWidth(score) - 15, ypos);
            ypos += game.font.lineHeight;
        }
        
            // Back appears when the list was opened from showScores; Continue follows a finished
            // name entry.
            if (this.showBack) {
                game.font.drawString(g, "Back",5, this.getHeight() - 15);
            } else {
                game.font.drawString(g, "Continue", this.getWidth() - 5 - game.font.stringWidth("Continue"), this.getHeight() - 15);
            }
        } else {
            int y = yPos + 50;
            int x = 14;
            String header1 = "You got a new";
            game.font.drawString(g, header1, (getWidth() - game.font.stringWidth(header1)) / 2, y);
            y += game.font.lineHeight;
            String header2 = "high score,";
            game.font.drawString(g, header2, (getWidth() - game.font.stringWidth(header2)) / 2, y);
            y += game.font.lineHeight;
            String header3 = "enter your name below.";
            game.font.drawString(g, header3, (getWidth() - game.font.stringWidth(header3)) / 2, y);
            y += game.font.lineHeight * 2;
            g.setColor(0x000000);
            // Six 13 pixel boxes on a 17 pixel pitch match the six characters of enteredName, so
            // box i starts at x = 14 + 17 * i.
            for (int i = 0; i < 6; i++) {
                g.drawRect(x, y, 13, 13);
                x+=17;
            }
            g.setColor(0xffffff);
            // Two frames, one and two pixels outside the box, mark the cursor; at cursor 2 the
            // inner frame starts at x = 47.
            g.drawRect(14 + (cursor * 17) - 1, y - 1, 15, 15);
            g.setColor(0x000000);
            g.drawRect(14 + (cursor * 17) - 2, y - 2, 17, 17);
            if (!hasNoImages()) {
                g.drawImage(upArrow, 14 + (cursor * 17) + 3, y - upArrow.getHeight() - 3, Graphics.TOP | Graphics.LEFT);
                g.drawImage(downArrow, 14 + (cursor * 17) + 3, y + 13 + 4, Graphics.TOP | Graphics.LEFT);
            }
            
            for (int i = 0; i < 6; i ++) {
                // enteredName must stay exactly six characters long, or this substring call
                // throws.
                String toDraw = enteredName.substring(i,i+1);
                // Each character is centred in its box; a 7 pixel glyph gets (13 - 7) / 2 = 3
                // pixels of padding.
                int xPadding = (13 - game.font.stringWidth(toDraw)) / 2;
                game.font.drawString(g,toDraw,14 + (i * 17) + xPadding, y + 3);
            }
            game.font.drawString(g, "Continue", this.getWidth() - 5 - game.font.stringWidth("Continue"), this.getHeight() - 15);
        }
    }
    
    public final void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }
    
    /**
     * Handle soft key and game action presses
     */
    public final void keyPressed(int keyCode) {
        if (this.showingList) {
            game.showMainMenu();
        } else {
            char[] newChars;
             // The right soft key saves the name and score, then returns to the list in Continue
             // mode.
             if (keyCode == -7 || keyCode == 22 || keyCode == -22) {
                 insertScore();
                saveScores();
                this.showingList = true;
                repaint();
                return;
            }
            int action = getGameAction(keyCode);
            // The cursor is held to 0..5, one position per character box.
            if (action == RIGHT && cursor < 5) {
                cursor++;
            } else if (action == LEFT && cursor > 0) {
                cursor--;
            } else if (action == UP) {
                newChars = enteredName.toCharArray();
                // UP walks the cycle z..a, space, Z..A, 9..0, then back to z; each special case
                // bridges a gap between those ranges.
                if (newChars[cursor] == 'A') {
                    newChars[cursor] = '9';
                } else if (newChars[cursor] == '0') {
                    newChars[cursor] = 'z';
                } else if (newChars[cursor] == 'a') {
                    newChars[cursor] = ' ';
                } else if (newChars[cursor] == ' ') {
                    newChars[cursor] = 'Z';
                } else {
                    newChars[cursor] -= 0x01;
                }
                enteredName = new String(newChars);
                repaint();
            } else if (action == DOWN) {
                 newChars = enteredName.toCharArray();
                // DOWN walks the same cycle in reverse: 0..9, A..Z, space, a..z, then back to 0.
                if (newChars[cursor] == '9') {
                    newChars[cursor] = 'A';
                } else if (newChars[cursor] == 'z') {
                    newChars[cursor] = '0';
                } else if (newChars[cursor] == 'Z') {
                    newChars[cursor] = ' ';
                } else if (newChars[cursor] == ' ') {
                    newChars[cursor] = 'a';
                } else {
                    newChars[cursor] += 0x01;
                }
                enteredName = new String(newChars);
                repaint();
            }
            repaint();
            }
        }
    /**
     * Serializes high scores into a byte array for the persistence store
     */
    private byte[] serializeScores() {
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        
        try {
     		for (int i = 0; i < 5; i++) {
     			// Each entry is a UTF name followed by a four byte score; parseScores reads the
     			// same order back.
     			dos.writeUTF(names[i]);
     			dos.writeInt(scores[i]);
     		}
        } catch(Exception e) {
        	e.printStackTrace();
        }
        return bos.toByteArray();
    }
    
    /**
     * Parses saved high scores from persistence byte array
     */
    private void parseScores(byte[] data) {
    	// A read that stops part way leaves the remaining entries at their earlier values.
    	if (data == null) return;
    	ByteArrayInputStream bais = new ByteArrayInputStream(data);
    	DataInputStream dis = new DataInputStream(bais);
    	try {
    	for (int i = 0; i < 5; i++) {
    			names[i] = dis.readUTF();
    			scores[i] = dis.readInt();
    		}
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Loads high score data from the device persistence store
     */
    private void loadScores() {
        try {
            // Without a saved record the built in default table stays in place.
            if (SaveStore.hasRecordStore("scores")) {
                byte[] data = SaveStore.readRecord("scores");
                parseScores(data);
            }
        } catch (Exception e) {
            
        }
    }
    /**
     * Inserts a new high score
     */
    private void insertScore() {
        // find the exact spot for the new high score.
        String[] mergedNames = new String[5];
        int[] mergedScores = new int[5];
        int o = 0;
        boolean found = false;
        // Scores are kept in descending order; the new entry goes before the first lower score and
        // the last entry drops off. With 700 against 1000, 800, 600, 400, 200 the result is 1000,
        // 800, 700, 600, 400.
        for (int i = 0; i < 5; i++) {
            // A strictly greater test places a tied score below the existing entry.
            if (newScore > scores[i] && !found) {
                mergedNames[i] = enteredName;
                mergedScores[i] = newScore;
                found = true;
            } else {
                mergedNames[i] = names[o];
                mergedScores[i] = scores[o];
                o++;
            }
        }
        
        for (int i = 0; i < mergedNames.length; i++) {
            names[i] = mergedNames[i];
            scores[i] = mergedScores[i];
        }
    }

    /**
     * Saves current high scores into the devices persistance store
     */
    private void saveScores() {
        try {
            SaveStore.writeRecord(serializeScores(), "scores");
        } catch (Exception e) {
            
        }
    }
    /**
     * Determine whether a given score is a high score
     */
    public final boolean isHighScore(int score) {
        for (int i = 0; i < scores.length; i++) {
            // The new score needs to beat only one entry; a tie with the lowest score does not
            // qualify.
            if (score > scores[i]) return true;
        }
        return false;
    }
}
