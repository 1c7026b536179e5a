/*
 * The common type of walls, free cells, agents and items, of which Level stores one per cell.
 */
package server.level;

import java.awt.Color;
import java.awt.Graphics2D;

import server.utils.Point;

/**
 * What a cell of the map holds.
 */
public interface GridEntity {

	/**
	 * For agents and items without a colour line; goals fall back to the same blue.
	 */
	Color DEFAULT_COLOR = Color.BLUE;

	boolean isMovable(Agent agent);

	boolean isBlocking();

	/**
	 * True for obstacles that the client is not told of.
	 */
	boolean isUnknown();

	/**
	 * Level.move stores the returned entity at the new cell, so shared entities return themselves.
	 */
	GridEntity setPosition(Point position);

	Point getPosition();

	/**
	 * Draws the entity in its cell; interp goes from 0 to 1 while the last step is animated.
	 */
	void draw(Graphics2D g, int row, int col, float cellSize, float interp);
}
