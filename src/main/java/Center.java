/*
 * Holds the bonus earned by clearing runs of pieces, applies it on demand, and draws the centre
 * square and screen frame. The bonus lives in the static content field: Box.remove_from_pile sets
 * it and activate consumes it. The cleaning bonuses reach into Orama.boxes and undo the outward
 * shift of each stacked piece.
 */
import javax.microedition.lcdui.Graphics;

public class Center {

    /**
     * Current bonus, from NONE to WIPEOUT, also used to index COLOURS. It is static, so the
     * constructor's reset is game-wide.
     */
    public static int content;

    public static final int NONE = 0;
    public static final int SLOW = 1;
    public static final int CLEANER = 2;
    public static final int WIPEOUT = 3;
    public static final int MAX_BONUS = 4;

    /**
     * Points a single removal must reach for each bonus, indexed like the bonus constants.
     */
    public static final int[] POINTS = {0, 6, 20, 42};
    public static final int[][] COLOURS = {
            {255, 255, 255},
            {255, 255, 0},
            {255, 128, 0},
            {255, 0, 255},
    };

    Center() {
        content = NONE;
    }

    public void activate() {

        switch (content) {
            case SLOW:
                slow();
                break;
            case CLEANER:
                cleaner();
                break;
            case WIPEOUT:
                wipeout();
                break;
        }
        // Cleared whatever it held, so each bonus fires once; with NONE the call only writes NONE
        // again.
        content = NONE;
    }

    public void slow() {

        for (int i = 0; i < Orama.PIECES; i++) {
            Orama.pieces[i].speed = 1;
        }
    }

    // find the biggest pile and empty it
    public void cleaner() {

        int biggest = Orama.boxes[0].pilecount;
        int index = 0;
        int j;

        // The strict comparison keeps the lowest index on ties, so among equal piles boxes[0] is
        // cleared first.
        for (int i = 1; i < Orama.BOXES; i++) {
            if (Orama.boxes[i].pilecount > biggest) {
                index = i;
                biggest = Orama.boxes[index].pilecount;
            }
        }

        // Steps the box back toward the centre once per stacked piece, as remove_from_pile does
        // per pop, then zeroes the count. The old entries stay in pileup but are ignored.
        for (j = Orama.boxes[index].pilecount - 1; j >= 0; j--) {
            switch (Orama.boxes[index].position) {
                case Box.UP:
                    Orama.boxes[index].y = Orama.boxes[index].y + Orama.PIECE_SIZE;
                    break;
                case Box.DOWN:
                    Orama.boxes[index].y = Orama.boxes[index].y - Orama.PIECE_SIZE;
                    break;
                case Box.LEFT:
                    Orama.boxes[index].x = Orama.boxes[index].x + Orama.PIECE_SIZE;
                    break;
                case Box.RIGHT:
                    Orama.boxes[index].x = Orama.boxes[index].x - Orama.PIECE_SIZE;
                    break;
            }
        }
        Orama.boxes[index].pilecount = 0;
    }

    // empty every pile
    public void wipeout() {

        int i, j;

        for (i = 0; i < Orama.BOXES; i++) {
            for (j = Orama.boxes[i].pilecount - 1; j >= 0; j--) {
                switch (Orama.boxes[i].position) {
                    case Box.UP:
                        Orama.boxes[i].y = Orama.boxes[i].y + Orama.PIECE_SIZE;
                        break;
                    case Box.DOWN:
                        Orama.boxes[i].y = Orama.boxes[i].y - Orama.PIECE_SIZE;
                        break;
                    case Box.LEFT:
                        Orama.boxes[i].x = Orama.boxes[i].x + Orama.PIECE_SIZE;
                        break;
                    case Box.RIGHT:
                        Orama.boxes[i].x = Orama.boxes[i].x - Orama.PIECE_SIZE;
                        break;
                }
            }
            Orama.boxes[i].pilecount = 0;
        }
    }

    public void draw(Graphics graphics) {

        // center grey
        int grey = (int) (255 * Orama.score / Orama.SCORE[Orama.level]);
        // grey rises from black to white as the score nears the level target. At level 0 (target
        // 50), a score of 25 gives 255*25/50 = 127, and anything past the target is capped at 255.
        if (grey > 255) {
            grey = 255;
        }
        graphics.setColor(grey, grey, grey);
        graphics.fillRect(Orama.WIDTH / 2 - Orama.BOX_SIZE / 2, Orama.HEIGHT / 2 - Orama.BOX_SIZE / 2, Orama.BOX_SIZE, Orama.BOX_SIZE);

        // screen frame
        graphics.setColor(COLOURS[content][0], COLOURS[content][1], COLOURS[content][2]);
        // The frame colour shows which bonus is waiting, white when there is none.
        graphics.drawRect((Orama.WIDTH - Orama.SCREEN_SIZE) / 2, (Orama.HEIGHT - Orama.SCREEN_SIZE) / 2,
                Orama.SCREEN_SIZE, Orama.SCREEN_SIZE);

        // center frame
        graphics.setColor(255, 255, 255);
        graphics.drawRect(Orama.WIDTH / 2 - Orama.BOX_SIZE / 2, Orama.HEIGHT / 2 - Orama.BOX_SIZE / 2, Orama.BOX_SIZE, Orama.BOX_SIZE);
    }
}
