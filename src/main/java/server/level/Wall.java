/*
 * A dark-grey wall singleton shared by every wall cell and by Level for points off the map; the
 * protected constructor lets UnknownObstacle choose another colour.
 */
package server.level;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import server.utils.Point;

/**
 * Blocks its cell; cells off the map are walls too.
 */
public class Wall implements GridEntity {

	public static final Wall INSTANCE = new Wall(Color.DARK_GRAY);

	private final Color color;

	protected Wall(Color color) {
		this.color = color;
	}

	public boolean isMovable(Agent agent) {
		return false;
	}

	public boolean isBlocking() {
		return true;
	}

	public boolean isUnknown() {
		return false;
	}

	public GridEntity setPosition(Point position) {
		return this;
	}

	public Point getPosition() {
		return null;
	}

	public void draw(Graphics2D g, int row, int col, float cellSize, float interp) {
		g.setColor(color);
		// Fills the whole cell; interp is ignored, as walls never move.
		g.fill(new Rectangle2D.Float(col * cellSize, row * cellSize, cellSize,
				cellSize));
	}

	public String toString() {
		return "+";
	}
}
