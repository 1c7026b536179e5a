/*
 * Looks up, moves and prints entities cell by cell; every out-of-range lookup returns
 * Wall.INSTANCE, so callers may probe any point.
 */
package server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import server.utils.Point;

/**
 * The map: one entity a cell. Rows may be shorter than the widest; cells past a row's end and
 * off the map are walls.
 */
public class Level {

	private final List<GridEntity[]> rows;
	/**
	 * Cells of agents, items and goals when the level was read.
	 */
	private final Set<Point> points;
	private final int maxcols;

	public Level(List<GridEntity[]> rows, Set<Point> points, int maxcols) {
		// The list is copied, but the row arrays are shared with the caller, and move writes into
		// them.
		this.rows = new ArrayList<GridEntity[]>(rows);
		this.points = points;
		this.maxcols = maxcols;
	}

	public int getWidth() {
		return maxcols;
	}

	public int getHeight() {
		return rows.size();
	}

	public GridEntity get(Point p) {
		if (p.getY() < 0 || p.getY() >= rows.size() || p.getX() < 0
				|| p.getX() >= rows.get(p.getY()).length)
			return Wall.INSTANCE;
		return rows.get(p.getY())[p.getX()];
	}

	/**
	 * Moves the entity at from to the free cell to and leaves from empty.
	 */
	public void move(Point from, Point to) {
		// from and to must lie inside their rows, since move checks no bounds; from is cleared
		// before to is written.
		GridEntity entity = get(from);
		rows.get(from.getY())[from.getX()] = Empty.INSTANCE;
		rows.get(to.getY())[to.getX()] = entity.setPosition(to);
	}

	public String toString() {
		StringBuilder text = new StringBuilder();
		for (GridEntity[] row : rows) {
			// Rows are joined by newlines and are not padded to the widest.
			if (text.length() > 0)
				text.append('\n');
			for (GridEntity entity : row)
				text.append(entity);
		}
		return text.toString();
	}
}
