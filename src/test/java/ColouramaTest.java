/*
 * Tests the Colourama MIDlet by running it in MicroEmulator's headless host and driving it through
 * its menu commands and canvas keys. One started MIDlet, its display and its canvas are shared by
 * every test through static fields. Most tests begin with play, which starts a new game and forces
 * the level they need. State is changed through betweenFrames, so edits run on the event thread in
 * step with painting. Progress that happens later is checked with await, which polls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's Headless host, once per test JVM, and plays it through the
 * menu commands and the canvas keys.
 */
public class ColouramaTest {

    static Colourama midlet;
    static Display display;
    static DisplayAccess access;
    static Orama canvas;
    /**
     * Stage read once, just as the canvas appears, because later tests move the game on.
     */
    static int stageAtStart;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // ExitTest also calls this directly, so the guard keeps the emulator from being launched
        // twice in one JVM.
        if (midlet != null) {
            return;
        }
        // The system class loader makes the emulator run the same Colourama and Orama classes as
        // the test, so the casts work and static game state is shared.
        Headless.main(new String[] {"--appclassloader", "system", "Colourama"});
        midlet = (Colourama) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // The canvas is shown asynchronously after start.
        await("the canvas is shown", () -> display.getCurrent() instanceof Orama);
        canvas = (Orama) display.getCurrent();
        stageAtStart = Orama.stage;
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds; a condition that already holds returns without
        // sleeping.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
        }
    }

    /** Runs on the emulator's event thread between two frames of the paint loop. */
    static void betweenFrames(Runnable change) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        // callSerially queues the change behind pending paints, so it never lands in the middle of
        // a frame.
        display.callSerially(() -> {
            try {
                change.run();
            } catch (Throwable t) {
                // Exceptions thrown on the event thread would not reach the test thread, so they
                // are kept and rethrown there, including assertion failures raised inside change.
                failure[0] = t;
            }
            done.countDown();
        });
        assertTrue("the paint loop has stopped", done.await(10, TimeUnit.SECONDS));
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** Picks one of Colourama's own menu commands, as the soft-key menu does. */
    static void choose(String field) throws Exception {
        Field f = Colourama.class.getDeclaredField(field);
        f.setAccessible(true);
        // The current screen is passed as the command's source, as the soft-key menu would pass
        // it.
        access.commandAction((Command) f.get(midlet), display.getCurrent());
    }

    static void play(int level) throws Exception {
        // Start is chosen first, then the level is forced and the stage set back to LOADING so
        // that level is loaded in its place.
        choose("newGameCommand");
        betweenFrames(() -> {
            Orama.level = level;
            Orama.stage = Orama.LOADING;
        });
        await("level " + level + " is played", () -> Orama.stage == Orama.GAME && Orama.level == level);
    }

    /** A colour that neither the piece in flight nor the next one in that corridor has. */
    static int otherColour(int corridor) {
        int colour = 0;
        // Only two colours are excluded, so the result is at most 2: pieces 0 and 1 give 2, and
        // pieces 1 and 1 give 0.
        while (colour == Orama.pieces[corridor].colour || colour == Orama.extra[corridor].colour) {
            colour++;
        }
        return colour;
    }

    static void pile(Box box, int... colours) {
        // Colours are added in argument order, so the last one ends up on top.
        for (int colour : colours) {
            box.add_to_pile(colour);
        }
    }

    @Test
    public void startShowsTheTitleScreenAndMenu() throws Exception {
        assertEquals(Orama.INTRO, stageAtStart);
        assertNotNull(Orama.image);
        // getCommands is not public, so it is read by reflection.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        List<Command> commands = new ArrayList<>((Vector<Command>) getCommands.invoke(canvas));
        // Sorted by priority so the labels follow menu order, not the order the commands were
        // added.
        commands.sort((a, b) -> a.getPriority() - b.getPriority());
        List<String> labels = new ArrayList<>();
        for (Command command : commands) {
            labels.add(command.getLabel());
        }
        assertEquals("[Start, Objective, How to play, Powers, Credits, Website, Exit]", labels.toString());
    }

    @Test
    public void helpItemsShowTheirAlertAndGoBack() throws Exception {
        // Command field names paired with the alert titles they should show; the titles need not
        // match the menu labels letter for letter.
        String[][] items = {{"objectiveCommand", "Objective"}, {"howToCommand", "How to Play"},
                {"powersCommand", "Powers"}, {"creditsCommand", "Credits"}, {"websiteCommand", "Website"}};
        for (String[] item : items) {
            choose(item[0]);
            await(item[1] + " is shown", () -> display.getCurrent() instanceof Alert);
            Alert alert = (Alert) display.getCurrent();
            assertEquals(item[1], alert.getTitle());
            assertTrue(alert.getString().length() > 0);
            access.commandAction(Alert.DISMISS_COMMAND, alert);
            // The next item is chosen only after the canvas is back, or it would act on the alert.
            await("the game is back", () -> display.getCurrent() == canvas);
        }
    }

    @Test
    public void startPlaysTheFirstLevelWithTwoBoxes() throws Exception {
        // Starts from a later level, so Start is seen to reset to level 0 rather than just stay
        // put.
        play(2);
        choose("newGameCommand");
        await("the first level is played", () -> Orama.stage == Orama.GAME && Orama.level == 0);
        assertEquals(2, Orama.BOXES);
        assertEquals(Box.UP, Orama.boxes[0].position);
        assertEquals(Box.DOWN, Orama.boxes[1].position);
        Piece first = Orama.pieces[0];
        int y = first.y;
        // The piece must move after the wait begins, not just exist.
        await("a piece comes at the top box", () -> first.status == Piece.MOVING && first.y > y);
    }

    @Test
    public void piecesComeAtEachOfFourBoxesAndPileOnAnotherColour() throws Exception {
        play(2);
        assertEquals(4, Orama.BOXES);
        betweenFrames(() -> {
            for (int i = 0; i < 4; i++) {
                // A colour that neither incoming piece has, so every piece that arrives piles
                // instead of clearing.
                Orama.boxes[i].status = otherColour(i);
            }
        });
        await("each box has a pile", () -> Orama.boxes[0].pilecount > 0 && Orama.boxes[1].pilecount > 0
                && Orama.boxes[2].pilecount > 0 && Orama.boxes[3].pilecount > 0);
    }

    @Test
    public void keysCycleTheColourOfTheirBox() throws Exception {
        play(1);
        assertEquals(3, Orama.BOXES);
        betweenFrames(() -> {
            // Key 8 and the LEFT game action each turn their box from red to green; key 6 has no
            // box on a three-box level.
            canvas.keyPressed(Canvas.KEY_NUM8);
            canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
            canvas.keyPressed(Canvas.KEY_NUM6);
            assertFalse("no right box on this level", canvas.right);
        });
        await("down and left change", () -> Orama.boxes[1].status == Box.GREEN && Orama.boxes[2].status == Box.GREEN);
        assertEquals(Box.RED, Orama.boxes[0].status);
        int[] cycle = {Box.GREEN, Box.BLUE, Box.RED};
        // Three presses of key 2 take the top box from red through green and blue back to red.
        for (int colour : cycle) {
            betweenFrames(() -> canvas.keyPressed(Canvas.KEY_NUM2));
            await("the top box turns " + colour, () -> Orama.boxes[0].status == colour);
        }
    }

    @Test
    public void aPieceOfTheBoxColourClearsItsRun() throws Exception {
        play(0);
        betweenFrames(() -> {
            Orama.boxes[0] = new Box(Box.UP);
            // A fresh box keeps a colour other than green, as the red top box above shows, so the
            // first green piece piles.
            Orama.pieces[0].colour = Orama.extra[0].colour = Box.GREEN;
        });
        await("the piece piles up", () -> Orama.boxes[0].pilecount == 1);
        betweenFrames(() -> {
            Orama.score = 0;
            Orama.boxes[0].status = Box.GREEN;
            // Keeps corridor 1 from adding to the score before the check.
            Orama.boxes[1].status = otherColour(1);
        });
        await("the next piece clears it", () -> Orama.boxes[0].pilecount == 0);
        // The cleared run of one scores 1 × 2 = 2.
        assertEquals(2, Orama.score);
    }

    @Test
    public void clearingARunScoresAndEarnsItsBonus() throws Exception {
        play(0);
        int[] bonus = {Center.NONE, Center.SLOW, Center.SLOW, Center.CLEANER, Center.CLEANER, Center.WIPEOUT};
        for (int n = 1; n <= 6; n++) {
            // Copied so the lambda captures an effectively final value.
            int run = n;
            betweenFrames(() -> {
                Box box = new Box(Box.UP);
                int y = box.y;
                // Two other colours sit under the blue run, so the clear must stop at them.
                pile(box, Box.GREEN, Box.RED);
                for (int i = 0; i < run; i++) {
                    pile(box, Box.BLUE);
                }
                Orama.score = 0;
                Center.content = Center.NONE;
                box.remove_from_pile(Box.BLUE);
                // A run of n scores n(n+1); for example, a run of 3 scores 12.
                assertEquals(run * (run + 1), Orama.score);
                // Runs of 1 earn no bonus, 2–3 earn SLOW, 4–5 earn CLEANER and 6 earns WIPEOUT.
                assertEquals(bonus[run - 1], Center.content);
                assertEquals("only the run on top goes", 2, box.pilecount);
                // The two pieces left put y two piece sizes from an empty box's y.
                assertEquals(y - 2 * Orama.PIECE_SIZE, box.y);
            });
        }
    }

    @Test
    public void aMissOrAnEmptyPileScoresOne() throws Exception {
        play(0);
        betweenFrames(() -> {
            Box box = new Box(Box.LEFT);
            Orama.score = 0;
            Center.content = Center.SLOW;
            // Removing from an empty pile scores 1; removing red when green is on top is a miss,
            // scores 1 and leaves the pile as it was.
            box.remove_from_pile(Box.RED);
            pile(box, Box.RED, Box.GREEN);
            box.remove_from_pile(Box.RED);
            assertEquals(2, Orama.score);
            assertEquals(2, box.pilecount);
            assertEquals("the bonus held stays", Center.SLOW, Center.content);
        });
    }

    @Test
    public void fireUsesSlowOnce() throws Exception {
        play(0);
        betweenFrames(() -> {
            Center.content = Center.SLOW;
            Orama.pieces[0].speed = Orama.pieces[1].speed = Piece.MAX_SPEED;
            // FIRE spends a held SLOW and drops both pieces' speed to 1.
            canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
            assertEquals(1, Orama.pieces[0].speed);
            assertEquals(1, Orama.pieces[1].speed);
            assertEquals(Center.NONE, Center.content);
        });
    }

    @Test
    public void cleanerAndWipeoutEmptyOnlyTheFirstLevelsPiles() throws Exception {
        play(0);
        // power, pile sizes of the two boxes, and which are emptied: the biggest, a tie to the
        // lowest index, or all
        int[][] cases = {{Center.CLEANER, 3, 5, 0, 1}, {Center.CLEANER, 2, 2, 1, 0}, {Center.WIPEOUT, 1, 2, 1, 1}};
        for (int[] power : cases) {
            betweenFrames(() -> {
                for (int i = 0; i < 2; i++) {
                    Orama.boxes[i] = new Box(i);
                    for (int j = 0; j < power[1 + i]; j++) {
                        // Each piece differs from its box's colour, so piling never clears a run.
                        pile(Orama.boxes[i], (Orama.boxes[i].status + 1) % 3);
                    }
                }
                Center.content = power[0];
                // Key 5 spends whichever power is held.
                canvas.keyPressed(Canvas.KEY_NUM5);
                for (int i = 0; i < 2; i++) {
                    boolean emptied = power[3 + i] == 1;
                    assertEquals(emptied ? 0 : power[1 + i], Orama.boxes[i].pilecount);
                    if (emptied) {
                        // An emptied box is back at the position of a fresh one.
                        assertEquals(new Box(i).y, Orama.boxes[i].y);
                    }
                }
                assertEquals(Center.NONE, Center.content);
            });
        }
    }

    @Test
    public void theTargetScoreLeadsToTheNextLevel() throws Exception {
        play(0);
        // SCORE[0] is level 0's target; reaching it loads level 1 with three boxes and a score
        // reset to 0.
        betweenFrames(() -> Orama.score = Orama.SCORE[0]);
        await("the second level is played", () -> Orama.level == 1 && Orama.stage == Orama.GAME);
        assertEquals(3, Orama.BOXES);
        assertEquals(0, Orama.score);
    }

    @Test
    public void theSixthLevelEndsInVictory() throws Exception {
        play(5);
        betweenFrames(() -> Orama.score = Orama.SCORE[5]);
        // Waits for load to clear so the end screen has finished loading.
        await("the victory screen", () -> Orama.stage == Orama.END && !Orama.load);
        assertEquals(2, Orama.winner);
    }

    @Test
    public void aPileOfNineEndsTheGameAndStartBeginsAgain() throws Exception {
        play(0);
        betweenFrames(() -> {
            Box box = Orama.boxes[0] = new Box(Box.UP);
            box.status = otherColour(0);
            // One below MAX_PILE, in a colour that never clears, so the next arriving piece fills
            // the pile and ends the game.
            for (int i = 0; i < Box.MAX_PILE - 1; i++) {
                pile(box, (box.status + 1) % 3);
            }
        });
        await("game over", () -> Orama.stage == Orama.END && !Orama.load);
        assertEquals(1, Orama.winner);
        // Start after game over begins again at level 0 on the same canvas.
        choose("newGameCommand");
        await("a new game", () -> Orama.stage == Orama.GAME && Orama.level == 0);
        assertEquals(0, Orama.boxes[0].pilecount);
        assertSame(canvas, display.getCurrent());
    }
}
