/*
 * Represents a coloured, lettered block on the level grid that always blocks movement and can be
 * moved only by an agent of the same colour. Each constructor call numbers the item among those
 * with the same letter, using a map shared by all items, so equality and hashing can tell apart
 * items with equal letter and colour. The grid stores the current cell through setPosition, and a
 * previous cell set with setPreviousPosition lets draw place the item between two cells until
 * resetPrevious clears it.
 */
package server.level;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

import server.utils.Point;

public class Item implements GridEntity {
	
	final int unique;
	private final char id;
	final Color color;

	private Point position;
	/**
	 * Count of items built so far for each letter; it is static, so numbering continues across
	 * every Item created in the JVM, and nothing here resets it.
	 */
	private static Map<Character, Integer> uniques = new HashMap<>();

	private Point prev;

	/**
	 * Fractions of a cell: the box runs from ind (0.1) to bb (0.9), so its side is 0.8 cells, and
	 * the letter starts at 0.18 across and 0.8 down.
	 */
	private static final float textx = 0.18f, texty = 0.8f, bb = 0.9f, ind = 1 - bb;

	public Item(char id, Point pos, Color c) {
		this.id = id;
		position = pos;
		color = c != null ? c : DEFAULT_COLOR;
		// The first item with a letter gets unique 0 and the next gets 1, so two 'A' items are
		// numbered 0 and 1.
		if (!uniques.containsKey(id))
			uniques.put(id, 0);
		unique = uniques.get(id);
		uniques.put(id, unique + 1);
	}

	@Override
	public boolean isMovable(Agent a) {
		return color.equals(a.getColor());
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	public GridEntity setPosition(Point p) {
		position = p;
		return this;
	}

	@Override
	public Point getPosition() {
		return position;
	}

	@Override
	public boolean isUnknown() {
		return false;
	}

	public String toString() {
		return "" + getId();
	}

	@Override
	public void draw(Graphics2D g2d, int row, int col, float cellsize,
			float alpha) {
		// With no previous cell the item is drawn in place. Otherwise it is offset from prev
		// toward the current cell by alpha on each axis; signum caps the step at one cell per
		// axis, so alpha 0.5 moving from column 2 to 3 draws at column 2.5.
		if (prev == null)
			drawItem(g2d, row, col, cellsize);
		else
			// step from the previous cell towards the current one by alpha
			drawItem(g2d,
					prev.getY()
							+ Math.signum(row - prev.getY()) * alpha,
					prev.getX()
							+ Math.signum(col - prev.getX()) * alpha,
					cellsize);
	}

	private void drawItem(Graphics2D g2d, float row, float col, float cellsize) {
		// Top-left corner of the box, inset by ind cells: for cellsize 40 and col 2, x = (2 + 0.1)
		// * 40 = 84.
		float x = (col + ind) * cellsize;
		float y = (row + ind) * cellsize;
		float strX = col * cellsize + textx * cellsize;
		float strY = row * cellsize + texty * cellsize;
		float bbsize = (bb - ind) * cellsize;
		AttributedString text = new AttributedString(this.toString());
		text.addAttribute(TextAttribute.SIZE, cellsize * 0.82f);
		text.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

		Rectangle2D.Float box = new Rectangle2D.Float(x, y, bbsize, bbsize);

		g2d.setColor(color);
		g2d.fill(box);

		g2d.setColor(Color.black);
		// The original stroke is saved and restored so the 2-pixel outline does not carry over to
		// later drawing on the same Graphics2D.
		Stroke s = g2d.getStroke();
		g2d.setStroke(new BasicStroke(2));
		g2d.draw(box);
		g2d.setStroke(s);

		g2d.drawString(text.getIterator(), strX, strY);
	}

	/**
	 * Two null colours count as equal; otherwise the colours are compared with Color.equals.
	 */
	public boolean equalColor(Item that) {
		if (color == null) {
			if (that.color != null)
				return false;
		} else if (!color.equals(that.color))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same four fields that equals compares, so equal items get equal hashes.
		result = prime * result + ((color == null) ? 0 : color.hashCode());
		result = prime * result + getId();
		result = prime * result + ((prev == null) ? 0 : prev.hashCode());
		result = prime * result + unique;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Item other = (Item) obj;
		if (color == null) {
			if (other.color != null)
				return false;
		} else if (!color.equals(other.color))
			return false;
		if (getId() != other.getId())
			return false;
		if (prev == null) {
			if (other.prev != null)
				return false;
		} else if (!prev.equals(other.prev))
			return false;
		if (unique != other.unique)
			return false;
		return true;
	}

	public void setPreviousPosition(Point p) {
		prev = p;
	}

	public void resetPrevious() {
		prev = null;
	}

	public char getId() {
		return id;
	}

	public Color getColor() {
		return color;
	}

}
