/*
 * Receives each applied joint action with its timing, and the run's outcome.
 */
package server.logger;

import server.action.JointAction;

public interface Logger {

	/**
	 * @param time ms since the previous joint action was applied
	 */
	void recordJointAction(JointAction jA, long time);

	void end(boolean success);
}
