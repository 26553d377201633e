/*
 * Models one of the coloured boxes beside the centre square, each facing UP, DOWN, LEFT or RIGHT.
 * A box cycles its colour through red, green and blue. It stacks arriving pieces into a pile that
 * pushes the box outward one piece width per piece. It pops matching pieces off the top, which
 * adds to Orama.score and may set the bonus in Center.content. Every position comes from Orama's
 * static measurements, so those must be set before any box is built.
 */
import javax.microedition.lcdui.Graphics;

public class Box {

    // status
    int status = 0;
    /**
     * status holds one of these colour indices, which also index Orama.colors; change_status
     * cycles it RED, GREEN, BLUE, RED.
     */
    public static final int RED = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;

    // coordinates
    int x;
    int y;

    // pile
    public static final int MAX_PILE = 9;
    /**
     * Colour indices of the stacked pieces with the oldest at index 0. Only the first pilecount
     * entries count, and the array fits at most MAX_PILE of them.
     */
    int[] pileup;
    int pilecount;

    // orientation
    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    /**
     * Orama passes the array index here, so boxes[0] faces UP, boxes[1] DOWN, boxes[2] LEFT and
     * boxes[3] RIGHT.
     */
    int position;

    public static final int NORMAL = 1;
    public static final int EXTRA = 2;

    Box(int position) {

        this.position = position;
        pileup = new int[MAX_PILE];
        pilecount = 0;

        // positions
        switch (position) {
            // Places the empty box flush against one side of the 12-pixel centre square. On the
            // 176 by 144 screen (PIECE_SIZE 6, BOX_SIZE 12), UP lands at (82, 60), just above the
            // centre's top edge at y 66, and RIGHT lands at (94, 66).
            case UP:
                x = Orama.WIDTH / 2 - Orama.BOX_SIZE / 2;
                y = Orama.HEIGHT / 2 - (Orama.PIECE_SIZE + Orama.BOX_SIZE / 2);
                break;
            case DOWN:
                x = Orama.WIDTH / 2 - Orama.BOX_SIZE / 2;
                y = Orama.HEIGHT / 2 + Orama.BOX_SIZE / 2;
                break;
            case LEFT:
                x = Orama.WIDTH / 2 - (Orama.PIECE_SIZE + Orama.BOX_SIZE / 2);
                y = Orama.HEIGHT / 2 - Orama.BOX_SIZE / 2;
                break;
            case RIGHT:
                x = Orama.WIDTH / 2 + Orama.BOX_SIZE / 2;
                y = Orama.HEIGHT / 2 - Orama.BOX_SIZE / 2;
                break;
        }
    }

    // method for changing status
    public void change_status() {

        status++;
        if (status > BLUE) {
            status = RED;
        }

    }

    // method for adding to pile
    public void add_to_pile(int piece) {

        pileup[pilecount] = piece;
        pilecount++;

        // The box moves one piece outward, so x and y always mark the outer end of the pile, and
        // draw places the pieces back toward the centre.
        switch (position) {
            case UP:
                y -= Orama.PIECE_SIZE;
                break;
            case DOWN:
                y += Orama.PIECE_SIZE;
                break;
            case LEFT:
                x -= Orama.PIECE_SIZE;
                break;
            case RIGHT:
                x += Orama.PIECE_SIZE;
                break;
        }
    }

    // method for removing from pile
    public void remove_from_pile(int piece) {

        int i, j;

        // if there are pieces in the pile
        if (pilecount > 0) {
            i = 0;
            // Walks down from the top, counting the run of pieces with the given colour. Each
            // match pops one piece and pulls the box back in, and the first mismatch ends the loop
            // by setting j to -1.
            for (j = pilecount - 1; j >= 0; j--) {
                if (pileup[j] == piece) {
                    i++;
                    pilecount--;
                    switch (position) {
                        case UP:
                            y += Orama.PIECE_SIZE;
                            break;
                        case DOWN:
                            y -= Orama.PIECE_SIZE;
                            break;
                        case LEFT:
                            x += Orama.PIECE_SIZE;
                            break;
                        case RIGHT:
                            x -= Orama.PIECE_SIZE;
                            break;
                    }
                } else {
                    j = -1;
                }
            }
            // add what has been eliminated
            if (i > 0) {
                // Doubling 1 + 2 + ... + i gives i(i+1) points: a run of 1 scores 2, a run of 2
                // scores 6, 4 scores 20 and 6 scores 42.
                for (j = 0; i > 0; i--) {
                    j += i;
                }
                j *= 2;
                // Keeps the highest bonus whose threshold is reached, so 6 points give SLOW, 20
                // give CLEANER and 42 give WIPEOUT. Below 6, the bonus already held stays.
                for (i = 1; i < Center.MAX_BONUS; i++) {
                    if (j >= Center.POINTS[i]) {
                        Center.content = i;
                    }
                }
                Orama.score += j;
            } else {
                // A piece whose colour is not on top, or that meets an empty pile, still earns one
                // point.
                Orama.score++;
            }
        } else {
            Orama.score++;
        }
    }

    // method for drawing
    public void draw(Graphics graphics) {

        int i;
        int orientation = NORMAL;

        graphics.setColor(Orama.colors[status][0], Orama.colors[status][1], Orama.colors[status][2]);

        // rectangle
        switch (position) {
            // UP and DOWN boxes are drawn wide and flat, LEFT and RIGHT ones tall and narrow.
            case UP:
                orientation = NORMAL;
                break;
            case DOWN:
                orientation = NORMAL;
                break;
            case LEFT:
                orientation = EXTRA;
                break;
            case RIGHT:
                orientation = EXTRA;
                break;
        }

        if (orientation == NORMAL) {
            graphics.fillRect(x, y, Orama.BOX_SIZE, Orama.PIECE_SIZE);
            graphics.setColor(255, 255, 255);
            graphics.drawRect(x, y, Orama.BOX_SIZE, Orama.PIECE_SIZE);
        } else {
            graphics.fillRect(x, y, Orama.PIECE_SIZE, Orama.BOX_SIZE);
            graphics.setColor(255, 255, 255);
            graphics.drawRect(x, y, Orama.PIECE_SIZE, Orama.BOX_SIZE);
        }
        // draw the pile
        for (i = 0; i < pilecount; i++) {
            // Piece i is drawn (pilecount - i) widths inward from the box, so piece 0 touches the
            // centre and the newest sits against the box. For an UP box holding 3 pieces, piece 0
            // is drawn 18 pixels below y.
            graphics.setColor(Orama.colors[pileup[i]][0], Orama.colors[pileup[i]][1], Orama.colors[pileup[i]][2]);
            switch (position) {
                case UP:
                    graphics.fillRect(x, y + (pilecount - i) * Orama.PIECE_SIZE, Orama.BOX_SIZE, Orama.PIECE_SIZE);
                    break;
                case DOWN:
                    graphics.fillRect(x, y - (pilecount - i) * Orama.PIECE_SIZE, Orama.BOX_SIZE, Orama.PIECE_SIZE);
                    break;
                case LEFT:
                    graphics.fillRect(x + (pilecount - i) * Orama.PIECE_SIZE, y, Orama.PIECE_SIZE, Orama.BOX_SIZE);
                    break;
                case RIGHT:
                    graphics.fillRect(x - (pilecount - i) * Orama.PIECE_SIZE, y, Orama.PIECE_SIZE, Orama.BOX_SIZE);
                    break;
            }
            graphics.setColor(255, 255, 255);
            switch (position) {
                case UP:
                    graphics.drawRect(x, y + (pilecount - i) * Orama.PIECE_SIZE, Orama.BOX_SIZE, Orama.PIECE_SIZE);
                    break;
                case DOWN:
                    graphics.drawRect(x, y - (pilecount - i) * Orama.PIECE_SIZE, Orama.BOX_SIZE, Orama.PIECE_SIZE);
                    break;
                case LEFT:
                    graphics.drawRect(x + (pilecount - i) * Orama.PIECE_SIZE, y, Orama.PIECE_SIZE, Orama.BOX_SIZE);
                    break;
                case RIGHT:
                    graphics.drawRect(x - (pilecount - i) * Orama.PIECE_SIZE, y, Orama.PIECE_SIZE, Orama.BOX_SIZE);
                    break;
            }
        }
    }
}
