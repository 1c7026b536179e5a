/*
 * Holds the parsed actions of one step, in the order the client sent them, and prints them back in
 * the client's syntax.
 */
package server.action;

import java.util.List;

/**
 * One action for each agent, in agent order.
 */
public class JointAction {

	private final List<Action> actions;

	public JointAction(List<Action> actions) {
		this.actions = actions;
	}

	public int actionCount() {
		return actions.size();
	}

	public List<Action> getActions() {
		return actions;
	}

	/**
	 * The client's form, [Move(E),Push(E,N),NoOp], so that a log can be sent again.
	 */
	public String toString() {
		StringBuilder text = new StringBuilder("[");
		for (Action action : actions) {
			// Anything beyond the opening bracket means a comma is needed; no actions give [].
			if (text.length() > 1)
				text.append(',');
			text.append(action);
		}
		return text.append(']').toString();
	}
}
