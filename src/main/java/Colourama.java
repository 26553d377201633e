/*
 * Sets up the game as a MIDlet: it builds the canvas, attaches the menu commands and routes them.
 * Starting a game only sets static fields on Orama, which the canvas's paint loop acts on at its
 * next frame. The text commands pass the display and a page constant to ShowText.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Colourama extends MIDlet

        implements CommandListener {

    private Display display;
    private Orama    canvas;

    /**
     * In MIDP a lower priority number means more important, so Exit at 99 ranks below all the
     * others.
     */
    private Command exitCommand = new Command("Exit", Command.SCREEN, 99);
    private Command newGameCommand = new Command("Start", Command.SCREEN, 1);
    private Command objectiveCommand = new Command("Objective", Command.SCREEN, 2);
    private Command howToCommand = new Command("How to play", Command.SCREEN, 3);
    private Command powersCommand = new Command("Powers", Command.SCREEN, 4);
    private Command creditsCommand = new Command("Credits", Command.SCREEN, 5);
    private Command websiteCommand = new Command("Website", Command.SCREEN, 6);

    public Colourama() {

        display = Display.getDisplay(this);
        canvas = new Orama(display);
        canvas.addCommand(exitCommand);
        canvas.addCommand(newGameCommand);
        canvas.addCommand(objectiveCommand);
        canvas.addCommand(howToCommand);
        canvas.addCommand(creditsCommand);
        canvas.addCommand(websiteCommand);
        canvas.addCommand(powersCommand);
        canvas.setCommandListener(this);
    }

    public void startApp() throws MIDletStateChangeException {

        // Makes the canvas current and starts its self-renewing repaint loop.
        canvas.start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {

        canvas.destroy();
    }

    public void commandAction(Command cmd, Displayable disp) {

        if (cmd == exitCommand) {
            try {
                // Lets the canvas clean up before telling the platform the MIDlet has ended; the
                // checked exception from destroyApp is ignored.
                destroyApp(false);
                notifyDestroyed();
            } catch (MIDletStateChangeException ex) {
            }
        } else if (cmd == newGameCommand) {

            // Resets load so the end image is fetched again, restarts at the first level and sends
            // the canvas to LOADING, which shows the level name and then builds the level.
            Orama.load = true;
            Orama.level = 0;
            Orama.stage = Orama.LOADING;
        } else if (cmd == creditsCommand) {
            ShowText.showText(display, ShowText.CREDITS);
        } else if (cmd == howToCommand) {
            ShowText.showText(display, ShowText.HOWTOPLAY);
        } else if (cmd == objectiveCommand) {
            ShowText.showText(display, ShowText.OBJECTIVE);
        } else if (cmd == websiteCommand) {
            ShowText.showText(display, ShowText.WEBSITE);
        } else if (cmd == powersCommand) {
            ShowText.showText(display, ShowText.POWERS);
        }
    }
}
