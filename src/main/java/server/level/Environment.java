/*
 * Holds the state of one level. readFile parses the colour header and the grid into agents, items
 * keyed by uppercase letter and goals under the same keys, and the full constructor then streams
 * the level file to the client. Each update() asks the controller for one joint action, snapshots
 * the occupied cells, applies every action, adds the agents' new cells to visited and sends
 * percepts back. The level counts as solved when every goal has an item of its letter on it.
 * Actions read and change the shared state through the getters and oldPositionUsed().
 */
package server.level;

import static server.utils.Utils.die;
import static server.utils.Utils.matchOrDie;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import server.ControllerProcess;
import server.action.Action;
import server.action.JointAction;
import server.logger.Logger;
import server.utils.ColorConverter;
import server.utils.Point;

public class Environment {

	private Level grid;
	private JointAction appliedAction;
	private List<Agent> agents;
	/**
	 * Keyed by uppercase letter. Goals use the same keys because goal letters are uppercased while
	 * parsing, so goal 'a' pairs with items 'A'.
	 */
	private Map<Character, Set<Item>> items = new HashMap<Character, Set<Item>>();
	private Map<Character, Set<Goal>> goals = new HashMap<Character, Set<Goal>>();
	private Set<Point> goalPositions = new HashSet<Point>();

	/**
	 * Wrapped as a synchronized set; code that iterates the set returned by getVisited() must
	 * still hold its lock.
	 */
	private Set<Point> visited = Collections
			.synchronizedSet(new HashSet<Point>());

	/**
	 * Cells held by any agent or item at the start of the current step, rebuilt before any action
	 * is applied.
	 */
	private Set<Point> collisions = new HashSet<Point>();

	private ControllerProcess controller;
	private int numActions;
	private Logger logger;
	private long timeAfterLastUpdate;

	/**
	 * Parses the level only; no controller or logger is attached and nothing is sent.
	 */
	public Environment(File level) throws IOException {
		readFile(level);
	}

	public Environment(File level, ControllerProcess controller, Logger logger)
			throws IOException {
		this(level, controller, logger, false);
	}

	public Environment(File level, ControllerProcess controller, Logger logger,
			boolean print) throws IOException {
		readFile(level);
		appliedAction = null;
		this.controller = controller;
		this.logger = logger;
		// The level is sent before the clock starts, so the first recorded delay excludes this
		// transfer.
		sendInitialState(level, print);
		timeAfterLastUpdate = System.currentTimeMillis();
	}

	public void update() throws IOException {
		JointAction jointAction = controller.getJointAction(this);
		logger.recordJointAction(jointAction,
				System.currentTimeMillis() - timeAfterLastUpdate);

		// Exactly one action per agent is required; any other count ends the run through die.
		if (jointAction.actionCount() != agents.size()) {
			die("Number of actions does not match number of agents: %s",
					jointAction);
		}

		// The snapshot is taken before any action runs, so oldPositionUsed answers from the
		// pre-step layout whatever order the actions are applied in. Clearing each agent's action
		// first means nothing from the previous step is drawn.
		collisions.clear();
		for (Agent agent : agents) {
			collisions.add(agent.getPosition());
			agent.setCurrentAction(null);
		}
		for (Set<Item> set : items.values()) {
			for (Item item : set) {
				// clear previous position
				item.resetPrevious();
				collisions.add(item.getPosition());
			}
		}
		for (Action action : jointAction.getActions()) {
			action.Apply(this);
		}

		for (Agent agent : agents) {
			visited.add(agent.getPosition());
		}
		// Percepts and the timestamp follow the move, so the next recorded delay runs from sending
		// these percepts to receiving the next joint action.
		appliedAction = jointAction;
		controller.sendPercepts(agents);
		timeAfterLastUpdate = System.currentTimeMillis();
		numActions += 1;
	}

	public JointAction getAppliedAction() {
		return appliedAction;
	}

	public void setAppliedAction(JointAction appliedAction) {
		this.appliedAction = appliedAction;
	}

	/**
	 * Each goal needs some item of the same letter on its cell. items.get never yields null here,
	 * because readFile ends the run when a goal letter has no item. Extra items are allowed, e.g.
	 * three A items and two a goals.
	 */
	public boolean isSolved() {
		for (Entry<Character, Set<Goal>> entry : goals.entrySet()) {
			for (Goal goal : entry.getValue()) {
				boolean satisfied = false;
				for (Item item : items.get(entry.getKey())) {
					if (item.getPosition().equals(goal.getPosition())) {
						satisfied = true;
						break;
					}
				}
				if (!satisfied)
					return false;
			}
		}
		return true;
	}

	private void sendInitialState(File level, boolean print) throws IOException {
		// With print set, the first four characters of the file name are sent first, so the name
		// must be at least four characters long.
		if (print)
			controller.getOutbound().println(level.getName().substring(0, 4));
		byte[] buff = new byte[1024];
		int n;
		int i;

		FileInputStream in = new FileInputStream(level);

		while ((n = in.read(buff)) != -1) {
			for (i = 0; i < n; ++i) {
				// Unknown obstacles reach the client as empty cells; the replacement is made byte
				// by byte in each chunk read.
				if (buff[i] == '*')
					buff[i] = ' ';
			}
			controller.getOutbound().write(buff, 0, n);
		}
		// Two line breaks end the level text for the client.
		controller.getOutbound().println();
		controller.getOutbound().println();
		controller.getOutbound().flush();
		in.close();
	}

	public String toString() {
		return grid.toString();
	}

	/**
	 * True for any cell that held an agent or item when the current step began, even if that cell
	 * has since been vacated.
	 */
	public boolean oldPositionUsed(Point pos) {
		return collisions.contains(pos);
	}

	public Level getLevel() {
		return grid;
	}

	public int getNumActions() {
		return numActions;
	}

	public Map<Character, Set<Goal>> getGoals() {
		return goals;
	}

	public boolean isGoalAt(Point v) {
		return goalPositions.contains(v);
	}

	public Set<Item> getItems(Character c) {
		return items.get(c);
	}

	public List<Agent> getAgents() {
		return agents;
	}

	public Set<Point> getVisited() {
		return visited;
	}

	@SuppressWarnings("unused")
	private void readFile(File level) throws IOException {
		LineNumberReader reader = new LineNumberReader(new FileReader(level));
		String line;

		Map<Character, Color> colors = new HashMap<Character, Color>();

		Map<Character, Agent> agents = new HashMap<Character, Agent>();
		Map<Character, Set<Item>> items = new HashMap<Character, Set<Item>>();
		Map<Character, Set<Goal>> goals = new HashMap<Character, Set<Goal>>();

		List<GridEntity[]> rows = new LinkedList<GridEntity[]>();

		while ((line = reader.readLine()) != null) {
			// Header lines look like a lowercase colour name, a colon, then single digits or
			// uppercase letters separated by commas. The first line that does not match ends the
			// header and is reused as the first grid row.
			if (!line.matches("^[a-z]+:\\s*[0-9A-Z](,\\s*[0-9A-Z])*\\s*$"))
				break;

			line = line.replaceAll("\\s", "");
			Color color = ColorConverter.fromString(line.split(":")[0]);

			for (String id : line.split(":")[1].split(",")) {
				// Each id may be given a colour only once across all header lines.
				if (colors.containsKey(id.charAt(0)))
					die("Multiple color declaration of item/agent %s", id);
				colors.put(id.charAt(0), color);
			}
		}

		int rowstart = reader.getLineNumber();
		int maxcols = 0;

		for (; line != null; line = reader.readLine()) {
			// Blank lines are skipped but still advance the line count that y is computed from.
			if (line.matches("^\\s*$") || line.isEmpty())
				continue;

			matchOrDie(reader.getLineNumber(), line, "^[0-9a-zA-Z+* ]+$");

			GridEntity[] entities = new GridEntity[line.length()];
			int y = reader.getLineNumber() - rowstart;
			// A row wider than 75 cells, or a y of 75 or more, aborts loading.
			if (entities.length > 75) {
				throw new RuntimeException("Map too wide. Width of map row "
						+ (y + 1) + " is " + entities.length
						+ ", max allowable width is 75. "
						+ "(Violated at input file line number "
						+ reader.getLineNumber() + ")");
			}

			if (y >= 75) {
				throw new RuntimeException(
						"Map too large. At most 75 rows are allowed. "
								+ "(Violated at input file line number "
								+ reader.getLineNumber() + ")");
			}
			int x;
			char objectChar;

			// Rows may differ in length; the widest one sets the grid width.
			if (entities.length > maxcols)
				maxcols = entities.length;

			for (x = 0; x < entities.length; ++x) {

				switch (line.charAt(x)) {
				case ' ':
					entities[x] = Empty.INSTANCE;
					break;
				case '+':
					entities[x] = Wall.INSTANCE;
					break;
				case '*':
					entities[x] = UnknownObstacle.INSTANCE;
					break;
				default:
					// Uppercasing lets goal 'a' share the colour and key of items 'A', while
					// digits are unchanged. The blue fallback reaches only goals, since agents and
					// items are given colors.get directly.
					objectChar = Character.toUpperCase(line.charAt(x));
					Color color = colors.get(objectChar);
					if (color == null)
						color = Color.BLUE;

					// Only digit keys are ever stored in agents, so this check catches a repeated
					// agent number.
					if (agents.containsKey(objectChar))
						die("Agent \"%s\" found twice", objectChar);

					// agent
					if ('0' <= line.charAt(x) && line.charAt(x) <= '9') {
						// The digit's value becomes the agent id, e.g. '3' gives id 3.
						Agent agent = new Agent(objectChar - '0', new Point(x, y),
								colors.get(objectChar));
						entities[x] = agent;

						agents.put(objectChar, agent);

					} else if ('A' <= line.charAt(x) && line.charAt(x) <= 'Z') {
						// item
						Item item = new Item(objectChar, new Point(x, y), colors.get(objectChar));
						entities[x] = item;

						if (!items.containsKey(objectChar))
							items.put(objectChar, new HashSet<Item>());
						items.get(objectChar).add(item);

					} else if ('a' <= line.charAt(x) && line.charAt(x) <= 'z') {
						// goal
						entities[x] = Empty.INSTANCE;

						// A goal cell is empty in the grid; goals are kept only in the goals map
						// and goalPositions.
						if (!goals.containsKey(objectChar))
							goals.put(objectChar, new HashSet<Goal>());
						goals.get(objectChar).add(
								new Goal(
										new Point(x, y), color, objectChar));
					}

					break;
				}
			}

			rows.add(entities);
		}

		if (agents.size() == 0)
			die("No agents found");
		if (items.size() == 0)
			die("No items found");
		if (goals.size() == 0)
			die("No goals found");

		for (Character c : items.keySet()) {
			if (!goals.containsKey(c))
				die("No goal for item %s", c);
		}
		for (Character c : goals.keySet()) {
			if (!items.containsKey(c))
				die("No item for goal %s", c);
		}
		// Each letter needs at least as many items as goals, e.g. two B items with three b goals
		// ends the run.
		for (Entry<Character, Set<Item>> item : items.entrySet()) {
			if (item.getValue().size() < goals.get(item.getKey()).size())
				die("Fewer items than goals for <%s>. %s items and %s goals",
						item.getKey(), item.getValue().size(), goals.get(
								item.getKey()).size());
		}
		// Ids must be exactly 0..max. Agents 0, 1 and 3 give 3 keys, but 3 - 0 + 1 = 4, so loading
		// ends.
		if (agents.keySet().size() != Collections.max(agents.keySet())
				- '0' + 1) {
			die("Agents must include all numbers 0..[maxAgentId]!");
		}

		this.agents = new ArrayList<Agent>(agents.values());

		// Because ids are distinct and contiguous from 0, after sorting each agent's index in the
		// list equals its id.
		Collections.sort(this.agents);

		// The cells of agents, items and goals are collected and passed to Level along with the
		// rows and the width.
		Set<Point> points = new HashSet<Point>();

		// set visited for agents
		for (Agent agent : this.agents) {
			visited.add(agent.getPosition());
			points.add(agent.getPosition());
		}

		for (Entry<Character, Set<Item>> entry : items.entrySet()) {
			if (!this.items.containsKey(entry.getKey()))
				this.items.put(entry.getKey(), new HashSet<Item>());
			this.items.get(entry.getKey()).addAll(entry.getValue());
			// add items to points of interest
			for (Item item : entry.getValue()) {
				points.add(item.getPosition());
			}
		}
		for (Entry<Character, Set<Goal>> entry : goals.entrySet()) {
			if (!this.goals.containsKey(entry.getKey()))
				this.goals.put(entry.getKey(), new HashSet<Goal>());
			this.goals.get(entry.getKey()).addAll(entry.getValue());

			for (Goal goal : entry.getValue()) {
				goalPositions.add(goal.getPosition());
			}

			// add goals to points of interest
			for (Goal goal : entry.getValue()) {
				points.add(goal.getPosition());
			}

		}

		grid = new Level(rows, points, maxcols);

		reader.close();
	}
}
