/*
 * Moves one coloured block from a spawn point just outside the square play area toward the box on
 * its side. The constructor picks colour, speed and start point, update() steps it each frame, and
 * collision() checks its leading edge against that box's coordinate. On contact, collision()
 * changes that box's pile and marks the piece DESTROYED. Box geometry and shared settings are read
 * from static fields of Orama.
 */
import javax.microedition.lcdui.Graphics;

public class Piece 
{
	/**
	 * origin holds one of the Box side constants. It selects both the spawn point and the
	 * direction of travel.
	 */
	int x, y, colour, speed, origin, status;
	public static final int MAX_COLOURS = 3, LAUNCH = 0, MOVING = 1, DESTROYED = 2;
	public static int MAX_SPEED = 3;
	/**
	 * Spawn points sit beside the centred SCREEN_SIZE square, and each is centred on the box along
	 * the other axis. Top and left subtract PIECE_SIZE so the block starts fully outside the area.
	 */
	public static final int UP_X = Orama.WIDTH/2 - Orama.BOX_SIZE/2, UP_Y = ((Orama.HEIGHT-Orama.SCREEN_SIZE)/2) - Orama.PIECE_SIZE;
	public static final int DOWN_X = Orama.WIDTH/2 - Orama.BOX_SIZE/2, DOWN_Y = Orama.HEIGHT - ((Orama.HEIGHT-Orama.SCREEN_SIZE)/2);
	public static final int LEFT_X = ((Orama.WIDTH-Orama.SCREEN_SIZE)/2) - Orama.PIECE_SIZE, LEFT_Y = Orama.HEIGHT/2 - Orama.BOX_SIZE/2;
	public static final int RIGHT_X = Orama.WIDTH - ((Orama.WIDTH-Orama.SCREEN_SIZE)/2), RIGHT_Y = Orama.HEIGHT/2 - Orama.BOX_SIZE/2;

	Piece(int ori)
	{
		// Dividing a random int by about a third of Integer.MAX_VALUE and taking the absolute
		// value gives a small index into Orama.colors.
		colour = Math.abs(Orama.random.nextInt()/(Integer.MAX_VALUE/MAX_COLOURS - 1));
		origin = ori;
		// The divisor shrinks as total_pieces rises, and it shrinks faster at higher levels, so
		// speeds grow over time. At level 0 with 200 pieces: 100/1 is 100, 200/100 is 2, the
		// divisor is MAX_VALUE/3 - 1, and speed reaches up to 4 before the cap.
		speed = Math.abs(Orama.random.nextInt()/(Integer.MAX_VALUE/(1+Orama.total_pieces/(100/(Orama.level+1)))-1))+1;
		status = LAUNCH;

		if (speed > MAX_SPEED) 
			speed = MAX_SPEED;

		switch(ori)
		{
			case Box.UP: x = UP_X; y = UP_Y; break;
			case Box.DOWN: x = DOWN_X; y = DOWN_Y; break;
			case Box.LEFT: x = LEFT_X; y = LEFT_Y; break;
			case Box.RIGHT: x = RIGHT_X; y = RIGHT_Y; break;
		}
	}
	
	public void make_clone(Piece p)
	{
		x = p.x;
		y = p.y;
		colour = p.colour;
		speed = p.speed;
		origin = p.origin;
		status = p.status;
	}

	/**
	 * A block that matches the box's current colour shrinks the pile, and any other colour grows
	 * it. The piece is marked DESTROYED in both cases.
	 */
	public void collision()
	{
		if (origin == Box.UP) {
			if (y+Orama.PIECE_SIZE >= Orama.boxes[Box.UP].y) {
				if (Orama.boxes[Box.UP].status != colour)
					Orama.boxes[Box.UP].add_to_pile(colour);
				else
					Orama.boxes[Box.UP].remove_from_pile(colour);
				status = DESTROYED;
			}
		} else if (origin == Box.DOWN) {
			// Down and right pieces move toward smaller coordinates, so they hit when their near
			// edge reaches the box edge plus PIECE_SIZE.
			if (y <= Orama.boxes[Box.DOWN].y + Orama.PIECE_SIZE) {
				if (Orama.boxes[Box.DOWN].status != colour)
					Orama.boxes[Box.DOWN].add_to_pile(colour);
				else
					Orama.boxes[Box.DOWN].remove_from_pile(colour);
				status = DESTROYED;
			}
		} else if (origin == Box.LEFT) {
			if (x+Orama.PIECE_SIZE >= Orama.boxes[Box.LEFT].x) {
				if (Orama.boxes[Box.LEFT].status != colour)
					Orama.boxes[Box.LEFT].add_to_pile(colour);
				else
					Orama.boxes[Box.LEFT].remove_from_pile(colour);
				status = DESTROYED;
			}
		} else if (origin == Box.RIGHT) {
			if (x <= Orama.boxes[Box.RIGHT].x+Orama.PIECE_SIZE) {
				if (Orama.boxes[Box.RIGHT].status != colour)
					Orama.boxes[Box.RIGHT].add_to_pile(colour);
				else
					Orama.boxes[Box.RIGHT].remove_from_pile(colour);
				status = DESTROYED;
			}
		}
	}

	public void update()
	{
		switch (origin) {
			case Box.UP: y += speed; break;
			case Box.DOWN: y -= speed; break;
			case Box.LEFT: x += speed; break;
			case Box.RIGHT: x -= speed; break;
		}
	}

	public void draw(Graphics g)
	{
		boolean vertical = true;	
		g.setColor(Orama.colors[colour][0], Orama.colors[colour][1], Orama.colors[colour][2]);

		switch(origin) {
			case Box.UP: vertical = true; break;
			case Box.DOWN: vertical = true; break;
			case Box.LEFT: vertical = false; break;
			case Box.RIGHT: vertical = false; break;
		}

		// Vertical pieces are BOX_SIZE wide and PIECE_SIZE tall, and horizontal ones are the
		// reverse. A white outline is drawn over the fill.
		if (vertical) {
			g.fillRect(x, y, Orama.BOX_SIZE, Orama.PIECE_SIZE);
			g.setColor(255,255,255);

			g.drawRect(x, y, Orama.BOX_SIZE, Orama.PIECE_SIZE);
		} else {
			g.fillRect(x, y, Orama.PIECE_SIZE, Orama.BOX_SIZE);
			g.setColor(255,255,255);

			g.drawRect(x, y, Orama.PIECE_SIZE, Orama.BOX_SIZE);
		}
	}
}
