/*
 * Push and pull are stored as the same three directions and share one execute: a push finds the
 * box in the agent's direction and moves it in the given direction, and a pull finds it in the
 * given direction and moves it the opposite way, behind the agent. Nothing moves unless every
 * check passes.
 */
package server.action;

import server.level.Agent;
import server.level.Environment;
import server.level.GridEntity;
import server.level.Item;
import server.level.Level;
import server.utils.Direction;
import server.utils.Point;

/**
 * Push or Pull: the agent moves agtDir; the box at the agent's cell plus itemDir moves moveDir.
 */
public class MoveBox extends Action {

	private final Direction agtDir;
	private final Direction itemDir;
	private final Direction moveDir;
	/**
	 * The text the client sent, Push(E,N) or Pull(E,S).
	 */
	private final String text;

	private MoveBox(Agent agent, Direction agtDir, Direction itemDir,
			Direction moveDir, String text) {
		super(agent);
		this.agtDir = agtDir;
		this.itemDir = itemDir;
		this.moveDir = moveDir;
		this.text = text;
	}

	public static MoveBox push(Agent agent, Direction agentDir, Direction boxDir) {
		return new MoveBox(agent, agentDir, agentDir, boxDir, "Push("
				+ agentDir + "," + boxDir + ")");
	}

	/**
	 * E.g. Pull(E,S) from (2,2): the agent goes to (3,2) and the box at (2,3) moves N into (2,2).
	 */
	public static MoveBox pull(Agent agent, Direction agentDir, Direction boxDir) {
		return new MoveBox(agent, agentDir, boxDir,
				Direction.getOpposite(boxDir), "Pull(" + agentDir + "," + boxDir
						+ ")");
	}

	public Direction getAgtDir() {
		return agtDir;
	}

	public Direction getItemDir() {
		return itemDir;
	}

	public Direction getMoveDir() {
		return moveDir;
	}

	@Override
	protected boolean execute(Environment env) {
		Level level = env.getLevel();
		Point agentFrom = agent.getPosition();
		Point agentTo = agentFrom.move(agtDir);
		Point boxFrom = agentFrom.move(itemDir);
		Point boxTo = boxFrom.move(moveDir);
		GridEntity box = level.get(boxFrom);

		// An agent and its box never swap cells.
		if (agentTo.equals(boxFrom) && boxTo.equals(agentFrom))
			return false;
		// Each destination may be the cell the other part leaves: the agent may enter the box's
		// cell in a push, and the box the agent's cell in a pull.
		if (!(box instanceof Item) || !box.isMovable(agent)
				|| !canEnter(env, agentTo, boxFrom)
				|| !canEnter(env, boxTo, agentFrom))
			return false;

		// The one that leaves the cell the other enters moves first.
		if (agentTo.equals(boxFrom)) {
			level.move(boxFrom, boxTo);
			level.move(agentFrom, agentTo);
		} else {
			level.move(agentFrom, agentTo);
			level.move(boxFrom, boxTo);
		}
		((Item) box).setPreviousPosition(boxFrom);
		return true;
	}

	public String toString() {
		return text;
	}
}
