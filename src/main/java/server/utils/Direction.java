/*
 * Each direction carries its column and row step, which Point.move adds; getOpposite maps W to E
 * through its default.
 */
package server.utils;

/**
 * The protocol's directions. The y axis points down: N is the row above.
 */
public enum Direction {
	N(0, -1), S(0, 1), E(1, 0), W(-1, 0);

	final int dx;
	final int dy;

	Direction(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	public static Direction getOpposite(Direction dir) {
		switch (dir) {
		case N:
			return S;
		case S:
			return N;
		case E:
			return W;
		default:
			return E;
		}
	}
}
