/*
 * Runs the whole game as a state machine inside paint, which ends each call by requesting another
 * repaint, giving a continuous frame loop with a 20 ms pause. The stage field moves from INTRO
 * through LOADING, PREPARATION and GAME to LOAD_END and END, and Colourama restarts it by setting
 * stage and level. Key presses only set flags or fire the centre bonus; the next GAME frame
 * applies the flags to the boxes. All game objects and measurements are static, so Box and Center
 * read and change them directly.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Orama extends Canvas {

    // screen/images/pieces measurements
    public static int WIDTH;
    public static int HEIGHT;
    /**
     * Boxes in play, reset per level by PREPARATION. The arrays below are sized from its starting
     * value of 4, which fits every level.
     */
    public static int BOXES = 4;
    public static int PIECES = BOXES;
    public static int SCREEN_SIZE;
    public static final int IMAGE_SIZE = 132;
    public static int PIECE_SIZE;
    public static int BOX_SIZE;

    // levels
    public static final int LEVELS = 7;
    public static final int DUEL = 6;

    // screens
    public static final int SCREENS = 3;
    public static final int INTRO = 0;
    /**
     * Stage numbers work out to INTRO 0, LOADING 1, PREPARATION 2, GAME 3, LOAD_END 4 and END 5.
     */
    public static final int LOADING = SCREENS - 2;
    public static final int PREPARATION = LOADING + 1;
    public static final int GAME = PREPARATION + 1;
    public static final int LOAD_END = GAME + 1;
    public static final int END = LOAD_END + 1;

    // menu
    public static final int MENU = 0;
    public static final int VICTORY = 1;
    public static final int DEFEAT = 2;

    // commands enabled
    boolean up = false;
    /**
     * Set by keyPressed and cleared by the next GAME frame, so each press changes a box's colour
     * once.
     */
    boolean down = false;
    boolean left = false;
    boolean right = false;

    // game objects
    public static Box[] boxes = new Box[BOXES];
    public static Piece[] pieces = new Piece[PIECES];
    public static Piece[] extra = new Piece[PIECES];
    public static Center center;
    public static int total_pieces;
    /**
     * One flag per lane that keeps a new piece waiting while the previous piece in that lane is
     * still moving.
     */
    public static boolean[] corridor_free = new boolean[BOXES];
    public static int stage;
    public static long score;
    public static String text; // text chosen
    int index, piece_counter; // counters
    /**
     * 1 after a lost game and 2 after the last level is passed; it chooses the end text and image.
     */
    public static int winner = 0;

    public static int level = 0;

    // COLORS
    // Red, green and blue
    public static int[][] colors = {
            {255, 0, 0},
            {0, 128, 0},
            {0, 0, 255},
    };

    public static Image image;

    // target score for level
    public static final int[] SCORE = {50, 100, 250, 350, 450, 600};

    // level names
    public static final String[] NAMES = {
            "Desert Island",
            "Sunset Mountain",
            "Ocean Rock",
            "Twin Peaks",
            "Fantasy Land",
            "Lava Pit",
    };

    // Midlet variables
    private Display display = null;

    // random and loading
    public static Random random = new Random();
    /**
     * True when the next END frame must load its image. It is cleared once loaded and set again by
     * the Start command.
     */
    public static boolean load = true;

    // buffer
    Graphics bufferg;
    Image bufferImage;
    public static boolean buffer;

    public Orama(Display display) {

        this.display = display;
        // Fixed layout: PIECE_SIZE is 144 / 12 / 2 = 6, BOX_SIZE is 12 and SCREEN_SIZE is 132,
        // equal to IMAGE_SIZE.
        WIDTH = 176;
        HEIGHT = 144;
        PIECE_SIZE = Math.min(WIDTH, HEIGHT) / 12 / 2;
        BOX_SIZE = PIECE_SIZE * 2;
        SCREEN_SIZE = PIECE_SIZE * 22;
        stage = INTRO;

        // A failed load is ignored and leaves image null.
        try {
            image = Image.createImage("/screen1.png");
        } catch (IOException e) {
        }

        // The second assignment leaves buffer false, so every frame is drawn into bufferImage and
        // copied to the screen at the end of paint.
        buffer = isDoubleBuffered();
        buffer = false;
        if (!buffer) {
            bufferImage = Image.createImage(WIDTH, HEIGHT);
            bufferg = bufferImage.getGraphics();
        }

    }

    public void paint(Graphics graphics) {

        // title
        if (stage == INTRO) {
            if (buffer) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, WIDTH, HEIGHT);
                // Both screen sides are at least 132, so the image is placed at ((176-132)/2,
                // (144-132)/2) = (22, 6).
                if (WIDTH >= IMAGE_SIZE && HEIGHT >= IMAGE_SIZE) {
                    graphics.drawImage(image, (WIDTH - SCREEN_SIZE) / 2, (HEIGHT - SCREEN_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(image, (WIDTH - IMAGE_SIZE) / 2, (HEIGHT - IMAGE_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                bufferg.setColor(0, 0, 0);
                bufferg.fillRect(0, 0, WIDTH, HEIGHT);
                if (WIDTH >= IMAGE_SIZE && HEIGHT >= IMAGE_SIZE) {
                    bufferg.drawImage(image, (WIDTH - SCREEN_SIZE) / 2, (HEIGHT - SCREEN_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    bufferg.drawImage(image, (WIDTH - IMAGE_SIZE) / 2, (HEIGHT - IMAGE_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // LOADING draws only the level name and moves to PREPARATION. The else-if defers that to
        // the next frame, so the name stays on screen while the level image loads.
        if (stage == LOADING) {

            if (buffer) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, WIDTH, HEIGHT);
                graphics.setColor(255, 255, 255);
                graphics.drawString(NAMES[level], WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.BASELINE);
            } else {
                bufferg.setColor(0, 0, 0);
                bufferg.fillRect(0, 0, WIDTH, HEIGHT);
                bufferg.setColor(255, 255, 255);
                bufferg.drawString(NAMES[level], WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.BASELINE);
            }
            stage = PREPARATION;
        } else if (stage == PREPARATION) {

            // load level image
            try {
                image = Image.createImage("/level" + (level + 1) + ".png");
            } catch (IOException ex) {
            }
            score = 0;

            // boxes
            switch (level) {
                // Level 0 uses the UP and DOWN boxes, level 1 adds LEFT and later levels use all
                // four; each box's index is also its facing.
                case 0:
                    BOXES = 2;
                    break;
                case 1:
                    BOXES = 3;
                    break;
                default:
                    BOXES = 4;
                    break;
            }
            PIECES = BOXES;
            total_pieces = 0;
            for (index = 0; index < BOXES; index++) {
                boxes[index] = new Box(index);
                corridor_free[index] = true;
            }
            for (index = 0; index < PIECES; index++) {
                pieces[index] = new Piece(index);
                extra[index] = new Piece(index);
            }
            // A new Center clears any bonus left from the previous level.
            center = new Center();

            // controls
            up = false;
            down = false;
            left = false;
            right = false;

            // GAME is checked by a separate if below, so the first game frame runs in this same
            // paint call.
            stage = GAME;
        }

        if (stage == GAME) {

            // Applies pending presses and clears them. The BOXES checks keep LEFT and RIGHT from
            // touching boxes absent on this level.
            if (up) {
                boxes[Box.UP].change_status();
                up = false;
            }
            if (down) {
                boxes[Box.DOWN].change_status();
                down = false;
            }
            if ((BOXES >= 3) && left) {
                boxes[Box.LEFT].change_status();
                left = false;
            }
            if ((BOXES == 4) && right) {
                boxes[Box.RIGHT].change_status();
                right = false;
            }

            // Moving, if we move, we collide
            for (index = 0; index < PIECES; index++) {
                // LAUNCH waits for a free corridor and MOVING moves and checks collisions. Any
                // other status frees the corridor and renews extra[index].
                if (pieces[index].status == Piece.LAUNCH) {
                    if (corridor_free[index]) {
                        pieces[index].status = Piece.MOVING;
                        corridor_free[index] = false;
                        // Counts the pieces launched into the field.
                        total_pieces++;
                    }
                } else {
                    if (pieces[index].status == Piece.MOVING) {
                        pieces[index].update();
                        pieces[index].collision();
                    } else {
                        corridor_free[index] = true;
                        pieces[index].make_clone(extra[index]);
                        extra[index] = new Piece(index);
                    }
                }
            }

            // display game
            if (buffer) {
                // Background first, then boxes and pieces, then the centre last so it covers
                // anything that overlaps it.
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, WIDTH, HEIGHT);
                if (WIDTH >= IMAGE_SIZE && HEIGHT >= IMAGE_SIZE) {
                    graphics.drawImage(image, (WIDTH - SCREEN_SIZE) / 2, (HEIGHT - SCREEN_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(image, (WIDTH - IMAGE_SIZE) / 2, (HEIGHT - IMAGE_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                }
                for (index = 0; index < BOXES; index++) {
                    boxes[index].draw(graphics);
                }
                for (index = 0; index < PIECES; index++) {
                    extra[index].draw(graphics);
                    if (pieces[index].status == Piece.MOVING) {
                        pieces[index].draw(graphics);
                    }
                }
                center.draw(graphics);
            } else {
                bufferg.setColor(0, 0, 0);
                bufferg.fillRect(0, 0, WIDTH, HEIGHT);
                if (WIDTH >= IMAGE_SIZE && HEIGHT >= IMAGE_SIZE) {
                    bufferg.drawImage(image, (WIDTH - SCREEN_SIZE) / 2, (HEIGHT - SCREEN_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    bufferg.drawImage(image, (WIDTH - IMAGE_SIZE) / 2, (HEIGHT - IMAGE_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                }
                for (index = 0; index < BOXES; index++) {
                    boxes[index].draw(bufferg);
                }
                for (index = 0; index < PIECES; index++) {
                    extra[index].draw(bufferg);
                    if (pieces[index].status == Piece.MOVING) {
                        pieces[index].draw(bufferg);
                    }
                }
                center.draw(bufferg);
            }

            // loser
            for (index = 0; index < BOXES; index++) {
                // A pile reaching MAX_PILE (9) loses the game; LOAD_END is handled further down in
                // this same call.
                if (boxes[index].pilecount >= Box.MAX_PILE) {
                    stage = LOAD_END;
                    winner = 1;
                }
            }
            // winner
            if (score >= SCORE[level]) {
                // SCORE holds the target for levels 0 to 5. This check follows the pile check, so
                // if both hold in one frame, the score result decides the stage. Passing level 5
                // makes level equal DUEL (6), which ends the game as a win.
                level++;
                if (level < DUEL) {
                    stage = LOADING;
                } else {
                    winner = 2;
                    stage = LOAD_END;
                }
            }
        }

        // finish
        if (stage == LOAD_END) {

            if (buffer) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, WIDTH, HEIGHT);
                graphics.setColor(255, 255, 255);
                if (winner == 1) {
                    graphics.drawString("Game Over", WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.BASELINE);
                } else {
                    graphics.drawString("Victory", WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.BASELINE);
                }
            } else {
                bufferg.setColor(0, 0, 0);
                bufferg.fillRect(0, 0, WIDTH, HEIGHT);
                bufferg.setColor(255, 255, 255);
                if (winner == 1) {
                    bufferg.drawString("Game Over", WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.BASELINE);
                } else {
                    bufferg.drawString("Victory", WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.BASELINE);
                }
            }
            // The text stays in the buffer through the next frame, which only loads the end image;
            // after that the image is drawn over it each frame without clearing.
            stage = END;
        } else if (stage == END) {
            // A lost game loads screen3 and a won game screen2, once per game thanks to load.
            if (winner == 1) {
                if (load) {
                    try {
                        image = Image.createImage("/screen3.png");
                    } catch (IOException e) {
                    }
                    load = false;
                } else {
                    if (buffer) {
                        graphics.drawImage(image, (WIDTH - SCREEN_SIZE) / 2, (HEIGHT - SCREEN_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                    } else {
                        bufferg.drawImage(image, (WIDTH - SCREEN_SIZE) / 2, (HEIGHT - SCREEN_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else {
                if (load) {
                    try {
                        image = Image.createImage("/screen2.png");
                    } catch (IOException e) {
                    }
                    load = false;
                } else {
                    if (buffer) {
                        graphics.drawImage(image, (WIDTH - SCREEN_SIZE) / 2, (HEIGHT - SCREEN_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                    } else {
                        bufferg.drawImage(image, (WIDTH - SCREEN_SIZE) / 2, (HEIGHT - SCREEN_SIZE) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        try { // slow down a bit
            Thread.sleep(20);
        } catch (InterruptedException e) {
        }

        // The buffer is copied only after all of the frame's drawing, so the screen never shows a
        // half-drawn frame.
        if (!buffer) {
            graphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        // try to repaint as often as possible
        repaint();
    }

    public void update(Graphics graphics) {

        paint(graphics);
    }

    void destroy() {
    }

    void start() {

        // get started
        display.setCurrent(this);
        // This first repaint starts the loop, which each paint call then renews.
        repaint();
    }

    protected void keyPressed(int key) {

        // Both raw number keys and game actions are checked, and one press can match both. That is
        // harmless for the boolean flags, and a second activate finds content already NONE and
        // does nothing.
        switch (key) {
            case Canvas.KEY_NUM2:
                if (stage == GAME) {
                    up = true;
                }
                break;
            case Canvas.KEY_NUM4:
                if ((stage == GAME) && (BOXES > 2)) {
                    left = true;
                }
                break;
            case Canvas.KEY_NUM5:
                // center stays null until the first PREPARATION; after that the bonus can fire in
                // any stage.
                if (center != null) {
                    center.activate();
                }
                break;
            case Canvas.KEY_NUM6:
                if ((stage == GAME) && (BOXES > 3)) {
                    right = true;
                }
                break;
            case Canvas.KEY_NUM8:
                if (stage == GAME) {
                    down = true;
                }
                break;
        }
        switch (getGameAction(key)) {
            case Canvas.UP:
                if (stage == GAME) {
                    up = true;
                }
                break;
            case Canvas.LEFT:
                if ((stage == GAME) && (BOXES > 2)) {
                    left = true;
                }
                break;
            case Canvas.FIRE:
                if (center != null) {
                    center.activate();
                }
                break;
            case Canvas.RIGHT:
                if ((stage == GAME) && (BOXES > 3)) {
                    right = true;
                }
                break;
            case Canvas.DOWN:
                if (stage == GAME) {
                    down = true;
                }
                break;
        }
    }
}
