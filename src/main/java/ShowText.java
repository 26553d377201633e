/*
 * Shows fixed help and credits text for the game in a modal Alert. Callers pass one of the index
 * constants to the static showText method.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class ShowText
{
	/**
	 * These indices select matching entries from the parallel TITLES and TEXT arrays, so all three
	 * must keep the same order. An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int CREDITS = 0, WEBSITE = 1, OBJECTIVE = 2, HOWTOPLAY = 3, POWERS = 4;
	private static final String[] TITLES = {"Credits", "Website", "Objective", "How to Play", "Powers"};
	private static final String[] TEXT = {"Game created by Alex Sample (author@example.com)\n\n" + 
						"User feedback matters! Please e-mail any bug reports, comments or suggestions to author@example.com\n\n" +
						"Colourama is a \u00a9 2002 by Alex Sample", 

						"http://colourama.example",

						"Eliminate the dark energy using the power of colours! You must match the device's colours with the blocks headed its way. If you fail to match a block, it'll pile up on the device. To make it disappear, you must match an equally coloured block with the pile up. Once the center piece of the device changes its colour to white, all of the dark energy has been eliminated and you can proceed to the next level.",

						"To change the device's colour, use the joystick or the numeric keys. Up (or 2) changes the top square's colour, down (or 8) changes the bottom square's colour, left (or 4) changes the left square's colour, right (or 6) changes the right square's colour. The colours change in rotation (red to green to blue). You can use the Fire (or 5) key to activate the device's power.",

						"Making a certain number of piled up blocks disappear might earn you a special power, which you can identify by the colour surrounding the game area\n\n" +
						"Yellow (Slow): requires 2 blocks, slows down currently incoming pieces\n" +
						"Orange (Cleaner): requires 4 blocks, cleans the largest pile (you don't receive points for this)\n" +
						"Magenta (Wipeout): requires 6 blocks, eliminates all blocks in all piles (you don't receive any points for this)"};
						
	private Displayable previous;

	/**
	 * The private constructor prevents instances, so the class is used only through its static
	 * method.
	 */
	private ShowText() { }

	public static void showText(Display d, int which)
	{
		Alert a = new Alert(TITLES[which]);
		// With a FOREVER timeout the alert stays up until the user dismisses it, instead of
		// closing by itself.
		a.setTimeout(Alert.FOREVER);
		a.setString(TEXT[which]);
		// Passing an Alert to setCurrent returns the display to the screen that was current before
		// it once the alert is dismissed.
		d.setCurrent(a);
	}
}
