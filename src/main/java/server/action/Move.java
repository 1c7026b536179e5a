/*
 * Moves the agent one cell in its direction when canEnter allows it; otherwise returns false and
 * leaves the map as it was.
 */
package server.action;

import server.level.Agent;
import server.level.Environment;
import server.utils.Direction;
import server.utils.Point;

public class Move extends Action {

	private final Direction dir;

	public Move(Agent agent, Direction dir) {
		super(agent);
		this.dir = dir;
	}

	public Direction getDir() {
		return dir;
	}

	@Override
	protected boolean execute(Environment env) {
		Point from = agent.getPosition();
		Point to = from.move(dir);
		// No cell is being left by another part of this action, hence null.
		if (!canEnter(env, to, null))
			return false;
		env.getLevel().move(from, to);
		return true;
	}

	public String toString() {
		return "Move(" + dir + ")";
	}
}
