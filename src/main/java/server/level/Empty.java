/*
 * One shared instance stands for every free cell; setPosition returns it unchanged, so Level.move
 * can store it anywhere, and it has no position of its own.
 */
package server.level;

import java.awt.Graphics2D;

import server.utils.Point;

/**
 * A free cell. Goals stand on free cells too.
 */
public class Empty implements GridEntity {

	public static final Empty INSTANCE = new Empty();

	private Empty() {
	}

	public boolean isMovable(Agent agent) {
		return false;
	}

	public boolean isBlocking() {
		return false;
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
	}

	public String toString() {
		return " ";
	}
}
