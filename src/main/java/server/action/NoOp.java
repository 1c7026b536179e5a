/*
 * The action that changes nothing and never fails, printed back as NoOp when a joint action is
 * logged.
 */
package server.action;

import server.level.Agent;
import server.level.Environment;

/**
 * The agent stays; it always takes effect.
 */
public class NoOp extends Action {

	public NoOp(Agent agent) {
		super(agent);
	}

	@Override
	protected boolean execute(Environment env) {
		return true;
	}

	public String toString() {
		return "NoOp";
	}
}
