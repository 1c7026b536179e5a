/*
 * An immutable column-and-row pair with value equality, so it works as a set member.
 */
package server.utils;

/**
 * A cell of the map: x is the column, y the row.
 */
public class Point {

	private final int x;
	private final int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Point move(Direction dir) {
		return new Point(x + dir.dx, y + dir.dy);
	}

	@Override
	public int hashCode() {
		// Collisions such as (0,31) and (1,0), both 31, are told apart by equals.
		return 31 * x + y;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point))
			return false;
		Point other = (Point) obj;
		return x == other.x && y == other.y;
	}
}
