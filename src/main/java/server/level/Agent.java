/*
 * A numbered agent on the level grid that always blocks and is never movable. Each frame, draw()
 * paints it as a filled circle labelled with its id, placed between its previous and current cell
 * in proportion to interp. For a Move or MoveBox action it also builds an arm polygon and keeps it
 * in arm. drawFinal() later paints that arm with the Graphics2D and scale saved by the last
 * draw(), so draw() must come first in a frame. With no action, a NoOp or the percept flag off,
 * the agent is drawn standing still and no arm is kept.
 */
package server.level;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.text.AttributedString;

import server.action.Action;
import server.action.Move;
import server.action.MoveBox;
import server.action.NoOp;
import server.utils.Direction;
import server.utils.Point;

public class Agent implements GridEntity, Comparable<Agent> {

	final int id;
	private final Color color;
	private boolean percept;
	private Point position;
	private Action currentAct;
	private GeneralPath arm = null;

	// positions inside the unit square
	private final static float blockSize = 0.90f;
	/**
	 * With blockSize 0.9, indent is 0.1 and padding is 0.8, so the circle spans 0.1 to 0.9 of its
	 * cell and is centred at 0.5.
	 */
	private final static float indent = 1 - blockSize;
	private final static float padding = blockSize - indent;
	/**
	 * Distance from the cell centre at which a move arm starts; armnear and armfar are the arm's
	 * half-widths at its near and far ends.
	 */
	private final static float centerToAgentEdge = .35f;
	private final static float armnear = .08f;
	private final static float armfar = .33f;
	private final static float textx = .22f;
	private final static float texty = 0.82f;

	private float scale;
	private float interp;
	private Graphics2D g;

	public Agent(int id, Point position, Color color) {
		this.id = id;
		this.position = position;
		// A null color falls back to DEFAULT_COLOR, so getColor() never returns null.
		this.color = (color != null) ? color : DEFAULT_COLOR;
	}

	public void setCurrentAction(Action currentAct) {
		this.currentAct = currentAct;
	}

	public boolean isMovable(Agent dude) {
		return false;
	}

	public boolean isBlocking() {
		return true;
	}

	public boolean isUnknown() {
		return false;
	}

	public GridEntity setPosition(Point position) {
		this.position = position;
		return this;
	}

	public Point getPosition() {
		return position;
	}

	public int compareTo(Agent o) {
		// Orders agents by ascending id; ids built by Environment are single digits, so the
		// difference cannot overflow.
		return id - o.id;
	}

	public String toString() {
		return "" + id;
	}

	public void draw(Graphics2D g, int y, int x, float scale, float interp) {
		this.g = g;
		this.scale = scale;
		// These are kept for drawAgent, drawArm and drawFinal, which read the fields instead of
		// taking parameters.
		this.interp = interp;

		if (currentAct == null || currentAct instanceof NoOp || !getPercept()) {

			drawAgent(y, x);
			arm = null;

		} else if (currentAct instanceof Move) {
			// draw agent with an arm in direction of move

			Move currentAct = (Move) this.currentAct;
			// The agent has already been moved to (y, x), so its origin is one step against the
			// move direction.
			Point oldPos = position.move(Direction.getOpposite(currentAct
					.getDir()));
			int originDirY;
			int originDirX;
			float movedAgentY;
			float movedAgentX;
			{ // offset of current position from move origin
				// This is the unit offset of the move. For example, moving east from (x 3, y 5) to
				// (4, 5) gives originDirX 1 and originDirY 0, and with interp 0.5 movedAgentX is
				// 3.5.
				originDirY = y - oldPos.getY();
				originDirX = x - oldPos.getX();

				movedAgentY = oldPos.getY() + originDirY * interp;
				movedAgentX = oldPos.getX() + originDirX * interp;
			}

			// ::: draw moved agent :::
			{
				// moved from origin corresponding to progress of interp
				drawAgent(movedAgentY, movedAgentX);
			}

			// ::: draw arm towards destination
			{

				float arm1Y;
				float arm1Y2;
				float arm1X;
				float arm1X2;
				{
					// from the agent's edge one indent further in the
					// direction of the move
					arm1Y = movedAgentY + 0.5f + originDirY * centerToAgentEdge;
					arm1Y2 = arm1Y + originDirY * indent;
					// Continuing the east example, arm1X = 3.5 + 0.5 + 0.35 = 4.35 and arm1X2 =
					// 4.45, while both Y values stay at the row centre.
					arm1X = movedAgentX + 0.5f + originDirX * centerToAgentEdge;
					arm1X2 = arm1X + originDirX * indent;
				}
				float[] arm1Ys = {arm1Y, arm1Y, arm1Y2, arm1Y2};
				float[] arm1Xs = {arm1X, arm1X, arm1X2, arm1X2};

				// Only the axis across the move widens: the near end gets half-width 0.08 and the
				// far end 0.33, giving a trapezoid whose four vertices run around its edge in
				// order.
				arm1Ys[0] -= armnear * Math.abs(originDirX);
				arm1Ys[1] += armnear * Math.abs(originDirX);
				arm1Ys[2] += armfar * Math.abs(originDirX);
				arm1Ys[3] -= armfar * Math.abs(originDirX);

				arm1Xs[0] -= armnear * Math.abs(originDirY);
				arm1Xs[1] += armnear * Math.abs(originDirY);
				arm1Xs[2] += armfar * Math.abs(originDirY);
				arm1Xs[3] -= armfar * Math.abs(originDirY);

				drawArm(arm1Ys, arm1Xs);
			}

		} else if (currentAct instanceof MoveBox) {
			// draw agent with an arm reaching towards the moving box

			MoveBox currentAct = (MoveBox) this.currentAct;
			Point oldPos = position.move(Direction.getOpposite(currentAct
					.getAgtDir()));
			float originDirY;
			float originDirX;
			float movedAgentY;
			float movedAgentX;
			{ // offset of current position from move origin
				originDirY = y - oldPos.getY();
				originDirX = x - oldPos.getX();

				movedAgentY = oldPos.getY() + originDirY * interp;
				movedAgentX = oldPos.getX() + originDirX * interp;
			}

			// ::: draw moved agent :::
			{
				// moved from origin corresponding to progress of interp
				drawAgent(movedAgentY, movedAgentX);
			}

			float agentCenterY = movedAgentY + 0.5f;
			float agentCenterX = movedAgentX + 0.5f;

			// The box started beside the origin in itemDir and ends one further step away in
			// moveDir.
			Point itemPos = oldPos.move(currentAct.getItemDir());
			Point itemDest = oldPos.move(currentAct.getItemDir()).move(
					currentAct.getMoveDir());

			// box position partway towards its destination
			float movedItemY = itemPos.getY()
					+ Math.signum(itemDest.getY() - itemPos.getY()) * interp;
			float movedItemX = itemPos.getX()
					+ Math.signum(itemDest.getX() - itemPos.getX()) * interp;
			float itemCenterY = movedItemY + 0.5f;
			float itemCenterX = movedItemX + 0.5f;

			// offset from agent center to box center
			float armDirY = itemCenterY - agentCenterY;
			float armDirX = itemCenterX - agentCenterX;

			// arm covers the middle third between agent and box
			float arm1Y = agentCenterY + 1 * armDirY / 3;
			// For example, when pushing east from x 3 at interp 0.5, the agent centre is at 4.0
			// and the box centre at 5.0, so armDirX is 1 and the arm covers 4.33 to 4.67.
			float arm1X = agentCenterX + 1 * armDirX / 3;
			float arm1Y2 = agentCenterY + 2 * armDirY / 3;
			float arm1X2 = agentCenterX + 2 * armDirX / 3;

			float[] arm1Ys = new float[] { arm1Y, arm1Y, arm1Y2, arm1Y2 };
			float[] arm1Xs = new float[] { arm1X, arm1X, arm1X2, arm1X2 };

			// Widening scales with the other component of armDir, so when both components are
			// nonzero the arm widens along both axes.
			arm1Ys[0] -= armnear * Math.abs(armDirX);
			arm1Ys[1] += armnear * Math.abs(armDirX);
			arm1Ys[2] += armfar * Math.abs(armDirX);
			arm1Ys[3] -= armfar * Math.abs(armDirX);

			arm1Xs[0] -= armnear * Math.abs(armDirY);
			arm1Xs[1] += armnear * Math.abs(armDirY);
			arm1Xs[2] += armfar * Math.abs(armDirY);
			arm1Xs[3] -= armfar * Math.abs(armDirY);

			// For a pure axis direction the vertex order is already right or merely mirrored. When
			// both components are nonzero, the swaps place the near and far vertex pairs across
			// the arm rather than along it. With armDir (1, 1), for instance, the near vertices
			// become (x c-0.08, y c+0.08) and (x c+0.08, y c-0.08).
			if (armDirY <= 0 && armDirX >= 0) {
				// vertices already in order around the perimeter
			} else if (armDirY <= 0 && armDirX <= 0) {
				swapvals(arm1Ys, 0, 1);
				swapvals(arm1Ys, 2, 3);
			} else if (armDirY >= 0 && armDirX <= 0) {
				// vertices already in order around the perimeter
			} else if (armDirY >= 0 && armDirX >= 0) {
				swapvals(arm1Ys, 0, 1);
				swapvals(arm1Ys, 2, 3);
			}

			drawArm(arm1Ys, arm1Xs);

		}
	}

	private void swapvals(float[] arr, int i, int j) {
		float swp = arr[i];
		arr[i] = arr[j];
		arr[j] = swp;

	}

	// row and column of the cell containing the agent, in grid units
	private void drawAgent(float row, float col) {
		// Pixel origin of the circle: for scale 20 and col 3, left is 3*20 + 20*0.1 = 62 and the
		// diameter is 20*0.8 = 16.
		float leftInScale = col * scale + scale * indent;
		float topInScale = row * scale + scale * indent;
		float labelLeftInScale = col * scale + scale * textx;
		float labelTopInScale = row * scale + scale * texty;
		// draw agent ::: + padding * true scale
		float agentsize = scale * padding;
		g.setColor(getColor());
		Ellipse2D.Double agent = new Ellipse2D.Double(leftInScale, topInScale, agentsize, agentsize);
		g.fill(agent);
		g.setPaint(Color.black);
		Stroke oldStroke = g.getStroke();
		g.setStroke(new BasicStroke(2f));
		g.draw(agent);
		g.setStroke(oldStroke);

		AttributedString text = new AttributedString(this.toString());
		// Font size follows the cell size, and the label baseline sits 0.82 of a cell down, inside
		// the circle, which ends at 0.9.
		text.addAttribute(TextAttribute.SIZE, .82f * scale);
		text.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

		// identify agent with number inside
		g.drawString(text.getIterator(), labelLeftInScale, labelTopInScale);
	}

	// arm shape vertices
	// in order around arm perimeter
	private void drawArm(float[] arm1Ys, float[] arm1Xs) {

		// This only builds and stores the polygon, already scaled to pixels; drawFinal paints it.
		GeneralPath helpingArm1 = new GeneralPath(
				GeneralPath.WIND_EVEN_ODD, 4);
		helpingArm1.moveTo(arm1Xs[0] * scale, arm1Ys[0] * scale);
		for (int i = 1; i < arm1Ys.length; i++) {
			helpingArm1.lineTo(arm1Xs[i] * scale, arm1Ys[i] * scale);
		}
		helpingArm1.closePath();
		arm = helpingArm1;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes in position, current action, arm and the Graphics2D, so the value changes whenever
		// the agent moves, gets a new action or is redrawn.
		result = prime * result + ((arm == null) ? 0 : arm.hashCode());
		result = prime * result + ((getColor() == null) ? 0 : getColor().hashCode());
		result = prime * result
				+ ((currentAct == null) ? 0 : currentAct.hashCode());
		result = prime * result + ((g == null) ? 0 : g.hashCode());
		result = prime * result + id;
		result = prime * result + (percept ? 1231 : 1237);
		result = prime * result + ((position == null) ? 0 : position.hashCode());
		return result;
	}

	public void drawFinal() {
		// arm is null when the last draw had no animated action, so nothing is painted then;
		// otherwise the arm is drawn fully opaque over what is already there.
		if (arm != null) {
			Composite oldComposite = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					1f));
			g.setPaint(getColor().darker());
			g.fill(arm);
			g.setPaint(Color.black);
			g.draw(arm);
			g.setComposite(oldComposite);
		}
	}

	public void setPercept(boolean percept) {
		this.percept = percept;
	}
	
	public boolean getPercept() {
		return percept;
	}

	public String getId() {
		return id + "";
	}
	
	public Color getColor() {
		return color;
	}

}
