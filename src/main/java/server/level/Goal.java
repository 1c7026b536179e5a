/*
 * Holds a goal cell with its colour and letter, which Converter reads for the planning goal and
 * LevelDisplayer paints before the map's entities.
 */
package server.level;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;

import server.utils.Point;

/**
 * A cell that must hold an item of the same letter. Goals are not on the map: their cells are
 * Empty.
 */
public class Goal {

	private final Point position;
	private final Color color;
	private final char letter;

	public Goal(Point position, Color color, char letter) {
		this.position = position;
		this.color = color;
		this.letter = letter;
	}

	public Point getPosition() {
		return position;
	}

	/**
	 * A pale square of the item's colour with the goal's letter.
	 */
	public void draw(Graphics2D g, float cellSize) {
		float x = position.getX() * cellSize;
		float y = position.getY() * cellSize;
		// Alpha 80 of 255 keeps the tint pale.
		g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 80));
		g.fill(new Rectangle2D.Float(x, y, cellSize, cellSize));
		AttributedString text = new AttributedString(""
				+ Character.toLowerCase(letter));
		// The letter is about four fifths of a cell high, with its baseline three quarters down
		// the cell.
		text.addAttribute(TextAttribute.SIZE, cellSize * 0.82f);
		g.setColor(Color.black);
		g.drawString(text.getIterator(), x + 0.25f * cellSize, y + 0.75f * cellSize);
	}
}
