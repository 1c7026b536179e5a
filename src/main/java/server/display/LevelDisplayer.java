/*
 * Paints the environment into a fixed-size canvas and animates each step: update repaints several
 * times with interp rising to 1, and the entities draw themselves using that progress. Painting
 * reads the environment's level, goals, visited set and agents directly, so it shows whatever
 * state they hold at paint time. setAnimationProps changes timeslice and fpts between steps.
 */
package server.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import server.level.Agent;
import server.level.Environment;
import server.level.Goal;
import server.level.GridEntity;
import server.level.Level;
import server.utils.Point;

/**
 * The level window. Closing it ends the program.
 */
public class LevelDisplayer extends JFrame {

	private static final Color VISITED = new Color(235, 235, 200);

	private final Environment env;
	private final float cellSize;
	private final JPanel canvas;
	private int timeslice;
	private int fpts;
	/**
	 * Progress of the last step's animation, from 0 to 1.
	 */
	private volatile float interp = 1;

	public LevelDisplayer(Environment env, int timeslice, int fpts) {
		super("Level");
		this.env = env;
		this.timeslice = timeslice;
		this.fpts = fpts;
		Level level = env.getLevel();
		// 800 px over the larger side, held between 8 and 40 with integer division: a level 20
		// wide gets 40, 50 wide gets 16, and 200 wide gets 8.
		cellSize = Math.max(8, Math.min(40, 800 / Math.max(level.getWidth(),
				level.getHeight())));
		canvas = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				draw((Graphics2D) g);
			}
		};
		canvas.setBackground(Color.WHITE);
		canvas.setPreferredSize(new Dimension((int) (level.getWidth() * cellSize),
				(int) (level.getHeight() * cellSize)));
		add(canvas);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
		setVisible(true);
	}

	private void draw(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		Level level = env.getLevel();
		Set<Point> visited = env.getVisited();
		g.setColor(VISITED);
		// The set is walked under its own lock, so a thread that changes it while holding the same
		// lock cannot interleave with painting.
		synchronized (visited) {
			for (Point p : visited)
				g.fill(new Rectangle2D.Float(p.getX() * cellSize, p.getY()
						* cellSize, cellSize, cellSize));
		}
		for (Set<Goal> goals : env.getGoals().values())
			for (Goal goal : goals)
				goal.draw(g, cellSize);
		// Walls and items; agents come last so that they are drawn on top.
		for (int row = 0; row < level.getHeight(); row++) {
			for (int col = 0; col < level.getWidth(); col++) {
				GridEntity entity = level.get(new Point(col, row));
				if (!(entity instanceof Agent))
					entity.draw(g, row, col, cellSize, interp);
			}
		}
		// Drawn from the agent list at their own positions, after the map, so no later fill covers
		// them.
		for (Agent agent : env.getAgents())
			agent.draw(g, agent.getPosition().getY(), agent.getPosition().getX(),
					cellSize, interp);
		for (Agent agent : env.getAgents())
			agent.drawFinal();
	}

	/**
	 * Shows the last step: fpts frames over timeslice ms, or one frame when timeslice is 0.
	 */
	public void update() throws InterruptedException, InvocationTargetException {
		// E.g. timeslice 300 and fpts 3 give interp 1/3, 2/3 and 1 with 100 ms sleeps; fpts 0
		// still gives one frame.
		int frames = timeslice > 0 ? Math.max(fpts, 1) : 1;
		for (int i = 1; i <= frames; i++) {
			interp = (float) i / frames;
			// invokeAndWait paints on the event thread and blocks until that frame is done, so
			// update must not be called from the event thread itself.
			SwingUtilities.invokeAndWait(() -> canvas.paintImmediately(0, 0,
					canvas.getWidth(), canvas.getHeight()));
			if (timeslice > 0)
				Thread.sleep(timeslice / frames);
		}
	}

	public int getTimeSlice() {
		return timeslice;
	}

	public int getFpts() {
		return fpts;
	}

	public void setAnimationProps(int ts, int fpts) {
		this.timeslice = ts;
		this.fpts = fpts;
	}

	public int getRightTopX() {
		return getX() + getWidth();
	}

	public int getRightTopY() {
		return getY();
	}
}
