/*
 * Base of all actions: Apply runs the subclass's execute against the environment, then stores the
 * action and its success on the agent, and canEnter is the shared test for the cell a mover steps
 * into.
 */
package server.action;

import server.level.Agent;
import server.level.Environment;
import server.level.Level;
import server.utils.Point;

/**
 * One agent's part of a joint action.
 */
public abstract class Action {

	protected final Agent agent;

	protected Action(Agent agent) {
		this.agent = agent;
	}

	/**
	 * Applies the action for its agent against the current state. The agent's percept tells
	 * whether it took effect; when it did not, nothing moved.
	 */
	public void Apply(Environment env) {
		boolean done = execute(env);
		agent.setCurrentAction(this);
		agent.setPercept(done);
	}

	protected abstract boolean execute(Environment env);

	/**
	 * A cell may be entered when it is free now and was free when the step began, or when it is
	 * the cell that the same action's agent or box leaves.
	 */
	static boolean canEnter(Environment env, Point cell, Point leaving) {
		Level level = env.getLevel();
		// A null leaving never equals a cell, so Move gets the plain free test.
		return cell.equals(leaving)
				|| (!level.get(cell).isBlocking() && !env.oldPositionUsed(cell));
	}
}
