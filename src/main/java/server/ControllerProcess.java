/*
 * Starts the client as a child process and speaks its line protocol. The server writes through
 * getOutbound and sendPercepts, and getJointAction reads one line and parses it into a JointAction
 * whose actions are paired with the environment's agents in order. A closed client output surfaces
 * as a NullPointerException thrown from this class, which Competition tells apart by the class at
 * the top of its stack trace. close destroys the process before closing the pipes.
 */
package server;

import static server.utils.Utils.die;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.action.Action;
import server.action.JointAction;
import server.action.Move;
import server.action.MoveBox;
import server.action.NoOp;
import server.level.Agent;
import server.level.Environment;
import server.utils.Direction;

/**
 * The client program: the server writes the level and the percepts to its standard input and
 * reads one joint action a line from its standard output.
 */
public class ControllerProcess {

	/**
	 * Group 1 is the whole action, group 2 a Move's direction, group 3 Push or Pull, and groups 4
	 * and 5 the agent's and the box's directions; getJointAction relies on these numbers.
	 */
	private static final String ACTION = "(NoOp|Move\\(([NSEW])\\)|(Push|Pull)\\(([NSEW]),([NSEW])\\))";
	/**
	 * The brackets may be empty, giving a JointAction with no actions; white space is allowed only
	 * around the brackets and commas.
	 */
	private static final Pattern JOINT_ACTION = Pattern.compile("^\\[\\s*(" + ACTION
			+ "(\\s*,\\s*" + ACTION + ")*)?\\s*\\]$");
	private static final Pattern SINGLE_ACTION = Pattern.compile(ACTION);

	private final Process process;
	private final BufferedReader in;
	private final PrintStream out;

	/**
	 * Starts the client command, split on white space. Its standard error goes to ours.
	 */
	public ControllerProcess(String client) throws IOException {
		process = new ProcessBuilder(client.trim().split("\\s+")).redirectError(
				ProcessBuilder.Redirect.INHERIT).start();
		in = new BufferedReader(new InputStreamReader(process.getInputStream()));
		out = new PrintStream(process.getOutputStream());
	}

	public PrintStream getOutbound() {
		return out;
	}

	/**
	 * Reads the next joint action; the i-th action is for the i-th agent. Actions beyond the
	 * number of agents get no agent: Environment.update rejects their count.
	 * 
	 * @throws NullPointerException raised here when the client has closed its output
	 */
	public JointAction getJointAction(Environment env) throws IOException {
		String line = in.readLine();
		if (line == null)
			throw new NullPointerException("The client ended");
		if (!JOINT_ACTION.matcher(line.trim()).matches())
			die("Not a joint action: %s", line);

		List<Agent> agents = env.getAgents();
		List<Action> actions = new ArrayList<Action>();
		Matcher m = SINGLE_ACTION.matcher(line);
		// Each match is one action in text order: with two agents, [Move(E), Pull(W,S), NoOp]
		// gives Move(E) to the first agent, Pull(W,S) to the second and NoOp with a null agent.
		while (m.find()) {
			Agent agent = actions.size() < agents.size() ? agents.get(actions.size()) : null;
			// A Move sets group 2; otherwise a missing group 3 can only mean NoOp.
			if (m.group(2) != null)
				actions.add(new Move(agent, Direction.valueOf(m.group(2))));
			else if (m.group(3) == null)
				actions.add(new NoOp(agent));
			else if (m.group(3).equals("Push"))
				actions.add(MoveBox.push(agent, Direction.valueOf(m.group(4)),
						Direction.valueOf(m.group(5))));
			else
				actions.add(MoveBox.pull(agent, Direction.valueOf(m.group(4)),
						Direction.valueOf(m.group(5))));
		}
		return new JointAction(actions);
	}

	/**
	 * One line: each agent's percept in order, as [true, false].
	 */
	public void sendPercepts(List<Agent> agents) {
		List<Boolean> percepts = new ArrayList<Boolean>();
		for (Agent agent : agents)
			percepts.add(agent.getPercept());
		// List.toString gives the bracketed, comma-and-space form; the flush makes the line reach
		// the client at once.
		out.println(percepts);
		out.flush();
	}

	/**
	 * Ends the process first: a read that another thread is blocked in then returns, and the
	 * reader can be closed.
	 */
	public void close() throws IOException {
		process.destroy();
		out.close();
		in.close();
	}
}
