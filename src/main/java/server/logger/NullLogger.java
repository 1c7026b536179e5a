/*
 * Drops every call, for places where a Logger is required but nothing should be kept.
 */
package server.logger;

import server.action.JointAction;

/**
 * Records nothing.
 */
public class NullLogger implements Logger {

	@Override
	public void recordJointAction(JointAction jA, long time) {
	}

	@Override
	public void end(boolean success) {
	}
}
