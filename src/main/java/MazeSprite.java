/*
 * Drives one or more animated maze objects that share a MazeCanvas, a frame array and a kind code,
 * and the kind code selects their behaviour. Each instance owns a row of state and a millisecond
 * timestamp, and the constructor seeds both by kind. getFrame is called once per instance per
 * draw; it advances that instance (through moveEntity for kinds 200 and 202, a countdown for 500,
 * a frame counter for the rest) and returns the image to draw or null. computeSpawnX picks an
 * entry side and stopping x whenever an instance appears, and updateTiming lets the canvas restart
 * an instance's clock. Firing, hit checks and grid changes go back to the canvas through fireShot,
 * checkHit, mazeGrid and visitedMap.
 */
import javax.microedition.lcdui.Image;

public final class MazeSprite {

    public int offsetX = 0;
    public int offsetY = 0;
    public int kind = 0;
    public Image[] frames = null;
    public MazeCanvas game = null;
    public int row = 0;
    public int col = 0;
    /**
     * Twice the grid column and row; getFrame measures the caller's px/py against these to pick an
     * item's frame index.
     */
    public int homeX = 0;
    public int homeY = 0;
    /**
     * One millisecond stamp per instance. moveEntity measures it against the delay in
     * state[i][13], and updateTiming uses it for the ten-second rule. Some paths store a stamp up
     * to two seconds in the future to lengthen the next wait.
     */
    public long[] timestamps = null;
    // Per-instance slots: [1]/[2] position, [4] entry side, [5] target x, [6] active flag,
    // [7] shot flag, [9] frame index, [10] life, [12] countdown, [13] action delay in ms.
    public int[][] state = null;

    public MazeSprite(MazeCanvas game, int r, int c, int k, Image[] img, int n) {
        this.game = game;
        this.col = c;
        this.row = r;
        this.homeX = c * 2;
        this.homeY = r * 2;
        this.frames = img;
        this.kind = k;
        // Every kind gets n rows of 14 ints and n stamps. Kinds other than 200, 202 and 500 leave
        // them zero, so their frame counter state[0][9] starts at 0.
        this.state = new int[n][14];
        this.timestamps = new long[n];

        // Instances start active, and computeSpawnX sets their entry side, starting x and stopping
        // x. Instance 0 is filled first, and computeSpawnX relies on that to give later instances
        // the opposite side.
        if (kind == 200) {
            for (int i = 0; i < this.state.length; i++) {
                this.state[i][0] = 1;
                this.state[i][1] = game.screenWidth / 2 - 60 + game.randomInt(120);
                this.state[i][2] = 0;
                this.state[i][3] = game.screenHeight / 2 - 50;
                this.state[i][4] = 0;
                this.state[i][5] = computeSpawnX(i);
                this.state[i][6] = 1;
                this.state[i][7] = 0;
                this.state[i][8] = -1;
                this.state[i][9] = 0;
                this.state[i][10] = 100;
                this.state[i][11] = 10;
                // Level-based countdown: at currentLevel 2 this is (5 - 2) * 500 = 1500, level 5
                // gives 0, and higher levels give a negative value.
                this.state[i][12] = (5 - game.currentLevel) * 500;
                // The action delay grows by one second per index: 2000, 3000 and 4000 ms for
                // instances 0, 1 and 2.
                this.state[i][13] = 2000 + i * 1000;
                this.timestamps[i] = System.currentTimeMillis();
            }
            return;
        } else if (kind == 202) {
            // Same layout as kind 200, but computeSpawnX gives fixed sides by index, the countdown
            // is 0, and delays step by 666 ms (2000, 2666, 3332).
            for (int i = 0; i < this.state.length; i++) {
                this.state[i][0] = 1;
                this.state[i][1] = game.screenWidth / 2 - 60 + game.randomInt(120);
                this.state[i][2] = 0;
                this.state[i][3] = game.screenHeight / 2 - 50;
                this.state[i][4] = 0;
                this.state[i][5] = computeSpawnX(i);
                this.state[i][6] = 1;
                this.state[i][7] = 0;
                this.state[i][8] = -1;
                this.state[i][9] = 0;
                this.state[i][10] = 100;
                this.state[i][11] = 10;
                this.state[i][12] = 0;
                this.state[i][13] = 2000 + i * 666;
                this.timestamps[i] = System.currentTimeMillis();
            }
            return;
        } else if (kind == 500) {
            // Instances start inactive near the centre and are driven only by the countdown in
            // state[i][12], staggered by 200 calls per index (55, 255, 455).
            for (int i = 0; i < this.state.length; i++) {
                this.state[i][0] = 1;
                this.state[i][1] = game.screenWidth / 2 - 50 + game.randomInt(100);
                this.state[i][2] = 0;
                this.state[i][3] = game.screenHeight / 2 - 10;
                this.state[i][4] = 0;
                this.state[i][5] = 0;
                this.state[i][6] = 0;
                this.state[i][7] = 0;
                this.state[i][8] = -1;
                this.state[i][9] = 0;
                this.state[i][10] = 100;
                this.state[i][11] = 10;
                this.state[i][12] = 55 + i * 200;
                this.state[i][13] = 0;
                this.timestamps[i] = System.currentTimeMillis();
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Stores the entry side in state[i][4] and the starting x in state[i][1], and returns the
     * stopping x, which callers keep in state[i][5].
     */
    private int computeSpawnX(int i) {
        int spawnX = 0;

        // Kind 202 sides are fixed: instance 0 enters from side 1, instance 1 from side 3, and any
        // other index from side 4.
        if (kind == 202) {
            if (i == 0) {
                this.state[i][4] = 1;
            } else if (i == 1) {
                this.state[i][4] = 3;
            } else {
                this.state[i][4] = 4;
            }
        } else if (kind == 200) {
            // Later kind 200 instances take the side opposite instance 0's current one (1 gives 2,
            // anything else gives 1), so they approach from the other edge. Instance 0 picks 1 or
            // 2 at random.
            if (i != 0) {
                this.state[i][4] = this.state[0][4] == 1 ? 2 : 1;
            } else {
                this.state[i][4] = game.randomInt(2) + 1;
            }
        } else {
            // Any other kind picks a side from 1 to 4 through game.randomInt(4) + 1.
            this.state[i][4] = game.randomInt(4) + 1;
        }

        // Side 1 starts at the left edge and stops 25 pixels right of centre; with screenWidth 240
        // it goes from x 0 to x 145.
        if (this.state[i][4] == 1) {
            spawnX = (game.screenWidth / 2 + 55) - 30;
            this.state[i][1] = 0;
        } else if (this.state[i][4] == 2) {
            spawnX = ((game.screenWidth / 2 - 55) + 30);
            this.state[i][1] = game.screenWidth;
        } else if (this.state[i][4] == 3) {
            spawnX = ((game.screenWidth / 2 - 55) + 30);
            this.state[i][1] = game.screenWidth;
        } else if (kind == 202 && i == 2) {
            spawnX = (game.screenWidth / 2 - 30) + 25;
            this.state[i][1] = 0;
        } else {
            spawnX = (game.screenWidth / 2 + 55) - 15;
            this.state[i][1] = 0;
        }

        return spawnX;
    }

    /**
     * Advances one instance by one step per call and touches only that instance's row and stamp.
     * The exception is kind 202 instances 0 and 1, which also read state[2][9], so kind 202 needs
     * at least three rows.
     */
    private void moveEntity(int i) {
        if (kind == 200) {
            if (this.state[i][6] > 0) {
                // At the stopping x the instance waits until state[i][13] ms have passed since its
                // stamp, then advances one frame per call.
                if (this.state[i][1] == this.state[i][5]) {
                    if (System.currentTimeMillis() - this.timestamps[i] > this.state[i][13]) {
                        if (this.state[i][9] < this.frames.length - 1) {
                            // Walk frames 0 to 3 are skipped: the first attack step jumps straight
                            // to frame 4, and later steps count up to the last frame.
                            if (this.state[i][9] < 4) {
                                this.state[i][9] = 4;
                                return;
                            } else {
                                this.state[i][9]++;
                                return;
                            }
                        } else {
                            // On the last frame it fires, then parks with target -100 and
                            // inactive. The stamp is set one second ahead, so the respawn wait is
                            // the delay plus 1000 ms.
                            this.game.fireShot(this, i);
                            this.timestamps[i] = System.currentTimeMillis() + 1000;
                            this.state[i][5] = -100;
                            this.state[i][6] = 0;
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // Sides 2 and 3 walk left and the others walk right, 10 pixels per call.
                    // Frames alternate 0/1 when moving right and 2/3 when moving left.
                    if (this.state[i][4] != 2 && this.state[i][4] != 3) {
                        this.state[i][1] = this.state[i][1] + 10;
                        this.state[i][9] = (this.state[i][9] == 0) ? 1 : 0;
                        // Overshooting clamps x to the stopping x and restarts the wait. Instances
                        // after 0 get a stamp one second ahead, so they act a second later; e.g. x
                        // goes 140, 150, then clamps to 145.
                        if (this.state[i][1] > this.state[i][5]) {
                            this.state[i][1] = this.state[i][5];
                            if (i != 0) {
                                this.timestamps[i] = System.currentTimeMillis() + 1000;
                                return;
                            } else {
                                this.timestamps[i] = System.currentTimeMillis();
                                return;
                            }
                        }
                    } else {
                        this.state[i][1] = this.state[i][1] - 10;
                        this.state[i][9] = (this.state[i][9] == 2) ? 3 : 2;
                        if (this.state[i][1] < this.state[i][5]) {
                            this.state[i][1] = this.state[i][5];
                            if (i != 0) {
                                this.timestamps[i] = System.currentTimeMillis() + 1000;
                                return;
                            } else {
                                this.timestamps[i] = System.currentTimeMillis();
                                return;
                            }
                        }
                    }
                    return;
                }
            } else {
                // While inactive the instance is held at x -100. Firing also set the target to
                // -100, so the equality below holds and the respawn timer runs.
                this.state[i][9] = 0;
                this.state[i][1] = -100;
                if (this.state[i][1] == this.state[i][5]) {
                    if (System.currentTimeMillis() - this.timestamps[i] > this.state[i][13]) {
                        // Instance 1 respawns with a stamp of now and the others with a stamp a
                        // second later. computeSpawnX then resets side, starting x and target
                        // before the instance is marked active again.
                        if (i == 1) {
                            this.timestamps[i] = System.currentTimeMillis();
                        } else {
                            this.timestamps[i] = System.currentTimeMillis() + 1000;
                        }
                        this.state[i][5] = computeSpawnX(i);
                        this.state[i][6] = 1;
                        this.state[i][7] = 0;
                        return;
                    } else {
                        return;
                    }
                } else {
                    this.state[i][1] = this.state[i][5];
                    return;
                }
            }
        } else if (kind == 202) {
            // Instances 0 and 1 do not walk: a position off the target is snapped to it at once,
            // and they stay active after firing.
            if (i <= 1) {
                if (this.state[i][6] > 0) {
                    if (this.state[i][1] == this.state[i][5]) {
                        if (System.currentTimeMillis() - this.timestamps[i] > this.state[i][13]) {
                            // After the delay, frames count up one per call. At the last frame the
                            // instance fires, stamps now, sets the shot flag and restarts from
                            // frame 0.
                            if (this.state[i][9] != this.frames.length - 1) {
                                this.state[i][9]++;
                                return;
                            } else {
                                // wait while the third entity is in its attack frames
                                if (this.state[2][9] >= 4 && this.state[2][9] < 6) {
                                    return;
                                }
                                this.game.fireShot(this, i);
                                this.timestamps[i] = System.currentTimeMillis();
                                this.state[i][7] = 1;
                                this.state[i][9] = 0;
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        this.state[i][1] = this.state[i][5];
                        return;
                    }
                } else {
                    // When inactive, frame 0 is shown. Once the delay has passed at the stopping
                    // x, computeSpawnX re-places the instance and it is reactivated.
                    this.state[i][9] = 0;
                    if (this.state[i][1] == this.state[i][5]) {
                        if (System.currentTimeMillis() - this.timestamps[i] > this.state[i][13]) {
                            this.timestamps[i] = System.currentTimeMillis();
                            this.state[i][5] = computeSpawnX(i);
                            this.state[i][6] = 1;
                            this.state[i][7] = 0;
                            return;
                        } else {
                            return;
                        }
                    } else {
                        this.state[i][1] = this.state[i][5];
                        return;
                    }
                }
            } else {
                // Higher kind 202 indexes are the walkers; inactive ones stay frozen.
                if (this.state[i][6] <= 0) {
                    return;
                }
                if (this.state[i][1] == this.state[i][5]) {
                    if (System.currentTimeMillis() - this.timestamps[i] > this.state[i][13]) {
                        // After arriving, frames climb one per call up to 6, and reaching 6 pushes
                        // the stamp two seconds ahead, so the first shot waits the delay plus 2000
                        // ms. Frames 6 up to the last of game.orkAttackFrames then loop, firing on
                        // the last frame and dropping back to 6.
                        if (this.state[i][9] >= 6) {
                            if (this.state[i][9] < this.game.orkAttackFrames.length - 1) {
                                this.state[i][9]++;
                                return;
                            } else {
                                this.game.fireShot(this, i);
                                this.timestamps[i] = System.currentTimeMillis();
                                this.state[i][9] = 6;
                                return;
                            }
                        } else {
                            this.state[i][9]++;
                            if (this.state[i][9] == 6) {
                                this.timestamps[i] = System.currentTimeMillis() + 2000;
                            }
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // Walking matches kind 200, except that every instance restarts its wait from
                    // now on arrival.
                    if (this.state[i][4] != 2 && this.state[i][4] != 3) {
                        this.state[i][1] = this.state[i][1] + 10;
                        this.state[i][9] = this.state[i][9] == 0 ? 1 : 0;
                        if (this.state[i][1] > this.state[i][5]) {
                            this.state[i][1] = this.state[i][5];
                            this.timestamps[i] = System.currentTimeMillis();
                            return;
                        }
                    } else {
                        this.state[i][1] = this.state[i][1] - 10;
                        this.state[i][9] = (this.state[i][9] == 2) ? 3 : 2;
                        if (this.state[i][1] < this.state[i][5]) {
                            this.state[i][1] = this.state[i][5];
                            this.timestamps[i] = System.currentTimeMillis();
                            return;
                        }
                    }
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Restarts an instance's clock, with a different rule for each kind.
     */
    public final void updateTiming(int i) {
        if (kind != 500) {
            if (kind == 200) {
                // Later kind 200 instances copy instance 0's stamp plus a second, so instance 0
                // must be updated first for them to get a fresh value.
                if (i != 0) {
                    this.timestamps[i] = this.timestamps[0] + 1000;
                    return;
                } else {
                    this.timestamps[i] = System.currentTimeMillis();
                    return;
                }
            } else if (kind != 202) {
                // Other kinds: while the item's grid cell is nonzero the stamp keeps being
                // refreshed. Once the cell is 0 the stamp stops, and for kind 4 the cell is
                // written back to 4 after 10000 ms.
                if (this.game.mazeGrid[this.row][this.col] != 0) {
                    this.timestamps[i] = System.currentTimeMillis();
                } else if (kind == 4 && System.currentTimeMillis() - this.timestamps[i] > 10000) {
                    this.game.mazeGrid[this.row][this.col] = 4;
                }
            } else {
                // Kind 202 gets frame 0 and x -200, which is off every target. Instances 0 and 1
                // snap back on their next active move, while a walker steps right from -200 if its
                // side is 1 or 4.
                this.timestamps[i] = System.currentTimeMillis();
                this.state[i][9] = 0;
                this.state[i][1] = -200;
            }
        } else {
            // Kind 500 restarts the countdown shorter than at construction: 55, 75 and 95 for
            // instances 0, 1 and 2.
            this.state[i][12] = 55 + i * 20;
        }
    }

    public final void setPosition(int i, int x, int y) {
        this.state[i][1] = x;
        this.state[i][2] = y;
    }

    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Returns the image to show for one instance, or null to draw nothing. For item kinds below
     * 100, px/py are measured against homeX/homeY and seconds picks the axis. stepY only swaps the
     * order of subtraction, which Math.abs cancels. Other kinds ignore these arguments.
     */
    public final Image getFrame(int i, int seconds, int px, int py, int stepY) {
        if (kind < 100) {
            // Item frames load lazily. An empty first slot means the shared array on game is
            // filled in place, and because this.frames is that same array, the images appear here
            // and to anything sharing it. The knight path includes currentLevel.
            if (this.frames[0] == null) {
                if (this.frames == this.game.keyFrames) {
                    System.out.println("key is visible");
                    for (int j = 0; j < this.game.keyFrames.length; j++) {
                        this.game.keyFrames[j] = MazeCanvas.loadImage("maze/key/" + j + ".png");
                    }
                } else if (this.frames == this.game.shieldFrames) {
                    System.out.println("shield is visible");
                    for (int j = 0; j < this.game.shieldFrames.length; j++) {
                        this.game.shieldFrames[j] = MazeCanvas.loadImage("maze/shield/" + j + ".png");
                    }
                } else if (this.frames == this.game.swordFrames) {
                    System.out.println("sword is visible");
                    for (int j = 0; j < this.game.swordFrames.length; j++) {
                        this.game.swordFrames[j] = MazeCanvas.loadImage("maze/sword/" + j + ".png");
                    }
                } else if (this.frames == this.game.knightFrames) {
                    System.out.println("knight is visible");
                    for (int j = 0; j < this.game.knightFrames.length; j++) {
                        this.game.knightFrames[j] = MazeCanvas.loadImage("maze/knight" + this.game.currentLevel + "/" + j + ".png");
                    }
                }
            }

            // An empty grid cell hides the item; this check runs after any loading above.
            if (this.game.mazeGrid[this.row][col] == 0) {
                return null;
            }

            // The frame index is the distance from home on y for even seconds and on x for odd
            // ones; e.g. row 3 gives homeY 6, so py 8 selects frame 2.
            if (seconds % 2 == 0) {
                this.state[i][9] = Math.abs(stepY > 0 ? this.homeY - py : py - this.homeY);
            } else {
                this.state[i][9] = Math.abs(stepY > 0 ? this.homeX - px : px - this.homeX);
            }

            try {
                return this.frames[this.state[i][9]];
            } catch (Exception e) {
                if (this.frames == this.game.keyFrames) {
                    for (int j = 0; j < this.game.keyFrames.length; j++) {
                        this.game.keyFrames[j] = null;
                    }
                } else if (this.frames == this.game.shieldFrames) {
                    for (int j = 0; j < this.game.shieldFrames.length; j++) {
                        this.game.shieldFrames[j] = null;
                    }
                } else if (this.frames == this.game.swordFrames) {
                    for (int j = 0; j < this.game.swordFrames.length; j++) {
                        this.game.swordFrames[j] = null;
                    }
                }
                return null;
            }
        } else if (kind == 200) {
            // Paused sprites show their current frame without moving.
            if (this.game.paused) {
                return this.frames[this.state[i][9]];
            } else if (this.state[i][10] <= 0) {
                this.game.activeGroup = null;
                this.game.mazeGrid[this.row][this.col] = 0;
                this.game.visitedMap[this.row][this.col] = 0;
                return null;
            } else {
                moveEntity(i);
                try {
                    return this.frames[this.state[i][9]];
                } catch (Exception e) {
                    return null;
                }
            }
        } else if (kind == 202) {
            // Kind 202 instances 0 and 1 draw from this.frames and higher indexes draw from
            // game.orkAttackFrames, matching the frame ranges moveEntity uses for each.
            if (this.game.paused) {
                if (i <= 1) {
                    return this.frames[this.state[i][9]];
                } else {
                    return this.game.orkAttackFrames[this.state[i][9]];
                }
            } else if (i <= 1) {
                if (this.state[i][10] <= 0) {
                    return null;
                } else {
                    moveEntity(i);
                    try {
                        return this.frames[this.state[i][9]];
                    } catch (Exception e) {
                        return null;
                    }
                }
            } else if (this.state[i][10] <= 0) {
                return null;
            } else {
                moveEntity(i);
                try {
                    return this.game.orkAttackFrames[this.state[i][9]];
                } catch (Exception e) {
                    return null;
                }
            }
        } else if (kind == 500) {
            if (this.game.paused) {
                return this.frames[this.state[i][9]];
            } else if (this.state[i][12] > 0) {
                this.state[i][12]--;
                if (this.state[i][9] == 1) {
                    this.state[i][9] = 0;
                } else {
                    this.state[i][9] = 1;
                }
                try {
                    return this.frames[this.state[i][9]];
                } catch (Exception e) {
                    return null;
                }
            } else {
                this.game.checkHit(this);
                this.state[i][1] = this.game.screenWidth / 2 - 50 + this.game.randomInt(100);
                this.state[i][12] += 100;
                return null;
            }
        } else {
            // The remaining kinds play once. The counter is raised before use, so kind 100 shows
            // frames 1, 2, 3… and other kinds show frames length-1 down to 0. When the index
            // leaves the array, the exception leads to game.checkHit and a null return; the
            // counter keeps rising, so this repeats on later calls.
            this.state[0][9]++;
            try {
                return kind == 100 ? this.frames[this.state[0][9]] : this.frames[this.frames.length - this.state[0][9]];
            } catch (Exception e) {
                this.game.checkHit(this);
                return null;
            }
        }
    }
}
