package server.level;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import server.utils.Point;

/**
 * Blocks its cell like a wall, but the client is sent a blank in its place.
 */
public class UnknownObstacle implements GridEntity {

	public static final UnknownObstacle INSTANCE = new UnknownObstacle();

	private UnknownObstacle() {
	}

	public boolean isMovable(Agent agent) {
		return false;
	}

	public boolean isBlocking() {
		return true;
	}

	public boolean isUnknown() {
		return true;
	}

	public GridEntity setPosition(Point position) {
		return this;
	}

	public Point getPosition() {
		return null;
	}

	public void draw(Graphics2D g, int row, int col, float cellSize, float interp) {
		g.setColor(Color.GRAY);
		g.fill(new Rectangle2D.Float(col * cellSize, row * cellSize, cellSize,
				cellSize));
	}

	public String toString() {
		return "*";
	}
}
