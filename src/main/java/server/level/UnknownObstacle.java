/*
 * A grey wall singleton that reports isUnknown and prints as *; it blocks and draws like any wall.
 */
package server.level;

import java.awt.Color;

/**
 * Blocks its cell like a wall, but the client is sent a blank in its place.
 */
public class UnknownObstacle extends Wall {

	public static final UnknownObstacle INSTANCE = new UnknownObstacle();

	private UnknownObstacle() {
		super(Color.GRAY);
	}

	@Override
	public boolean isUnknown() {
		return true;
	}

	@Override
	public String toString() {
		return "*";
	}
}
