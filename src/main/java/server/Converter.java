/*
 * Reads each level listed in the arguments into an Environment, writes it as a PDDL problem
 * against the bundled domain, then runs the translator on it, converting levels in parallel on a
 * fixed pool. Each level's work is independent: its own problem and SAS file named after the
 * level, and one line on standard output saying whether it was converted. A failing level,
 * including one the Environment rejects, is reported and does not stop the others.
 */
package server;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import server.level.Agent;
import server.level.Environment;
import server.level.Goal;
import server.level.Item;
import server.level.Level;
import server.level.Wall;
import server.utils.Arguments;
import server.utils.Direction;
import server.utils.Point;

/**
 * Turns levels into planning tasks for Fast Downward: domain.pddl once, and for each level a
 * PDDL problem that Fast Downward's translator turns into a SAS file, all in the current
 * directory.
 */
public class Converter {

	public static void main(String[] args) throws Exception {
		Arguments arguments = new Arguments(Arguments.Type.Converter, args);
		List<File> levels = arguments.getLevels();
		File fastDownward = new File(arguments.getFastdownwardBasedir(),
				"fast-downward.py");
		// Copied before any task starts, since every translator run reads domain.pddl from the
		// current directory.
		Files.copy(Converter.class.getResourceAsStream("/domain.pddl"),
				Paths.get("domain.pddl"), StandardCopyOption.REPLACE_EXISTING);

		ExecutorService pool = Executors.newFixedThreadPool(arguments.getThreads());
		for (File level : levels)
			pool.execute(() -> convert(level, fastDownward));
		pool.shutdown();
		// shutdown lets the queued levels finish; the wait has no practical bound, so main returns
		// only after every level is done.
		pool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}

	private static void convert(File level, File fastDownward) {
		String name = level.getName();
		try {
			Files.writeString(Paths.get(name + ".pddl"), problem(new Environment(level),
					name));
			// The translator's output shares this process's console through inheritIO; a non-zero
			// exit status is reported, not thrown.
			int status = new ProcessBuilder(fastDownward.getPath(), "--sas-file", name
					+ ".sas", "--translate", "domain.pddl", name + ".pddl").inheritIO()
					.start().waitFor();
			System.out.println(status == 0 ? "Converted " + name : "Not converted "
					+ name + ": exit status " + status);
		} catch (Exception e) {
			System.out.println("Not converted " + name + ": " + e.getMessage());
		}
	}

	/**
	 * E.g. the point at column 6, row 3 becomes cell_6_3.
	 */
	private static String cell(Point p) {
		return "cell_" + p.getX() + "_" + p.getY();
	}

	/**
	 * A cell that is no wall; unknown obstacles are walls too.
	 */
	private static boolean isCell(Level level, Point p) {
		return !(level.get(p) instanceof Wall);
	}

	/**
	 * Builds the three sections in one pass: agents, then boxes per goal letter, then cells row by
	 * row. Only items whose letter has a goal become box objects, named by letter and index, e.g.
	 * boxA0 and boxA1; can-move lists each agent that the item reports as able to move it.
	 */
	private static String problem(Environment env, String name) {
		Level level = env.getLevel();
		StringBuilder objects = new StringBuilder();
		StringBuilder init = new StringBuilder();
		StringBuilder goal = new StringBuilder();

		for (Agent agent : env.getAgents()) {
			objects.append(" agent" + agent.getId());
			init.append("\n    (agent-at agent" + agent.getId() + " "
					+ cell(agent.getPosition()) + ")");
		}
		objects.append(" - agent\n   ");
		for (Character letter : env.getGoals().keySet()) {
			List<String> boxes = new ArrayList<String>();
			for (Item item : env.getItems(letter)) {
				String box = "box" + letter + boxes.size();
				boxes.add(box);
				objects.append(" " + box);
				init.append("\n    (box-at " + box + " " + cell(item.getPosition()) + ")");
				for (Agent agent : env.getAgents())
					if (item.isMovable(agent))
						init.append("\n    (can-move agent" + agent.getId() + " " + box + ")");
			}
			// a box of the goal's letter, whichever it is
			for (Goal g : env.getGoals().get(letter)) {
				goal.append("\n    (or");
				for (String box : boxes)
					goal.append(" (box-at " + box + " " + cell(g.getPosition()) + ")");
				goal.append(")");
			}
		}
		objects.append(" - box\n   ");
		for (int y = 0; y < level.getHeight(); y++) {
			for (int x = 0; x < level.getWidth(); x++) {
				Point p = new Point(x, y);
				if (!isCell(level, p))
					continue;
				objects.append(" " + cell(p));
				// Only cells whose entity does not block get a free fact, so a cell held by a
				// blocking entity at the start is not free.
				if (!level.get(p).isBlocking())
					init.append("\n    (free " + cell(p) + ")");
				// Neighbours off the map or behind a wall get no fact, because Level.get reports
				// those cells as Wall.
				for (Direction dir : Direction.values())
					if (isCell(level, p.move(dir)))
						init.append("\n    (neighbour " + cell(p) + " "
								+ cell(p.move(dir)) + ")");
			}
		}
		// Characters other than letters and digits become hyphens, e.g. FOMAcolours.lvl names the
		// problem FOMAcolours-lvl.
		return "(define (problem " + name.replaceAll("[^A-Za-z0-9]", "-") + ")\n"
				+ "  (:domain boxes)\n  (:objects" + objects + " - cell)\n  (:init"
				+ init + ")\n  (:goal (and" + goal + ")))\n";
	}
}
