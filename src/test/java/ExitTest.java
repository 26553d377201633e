/*
 * Picks Exit and waits until neither the current MIDlet nor the shown screen is still the game.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so it runs in a test JVM of its own. */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        // Called directly, since the @BeforeClass method belongs to ColouramaTest.
        ColouramaTest.startMidlet();
        ColouramaTest.choose("exitCommand");
        ColouramaTest.await("the emulator has left the game", () -> MIDletBridge.getCurrentMIDlet() != ColouramaTest.midlet
                && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != ColouramaTest.canvas);
    }
}
