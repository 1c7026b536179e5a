/*
 * Drives Environment directly. start writes the level and the joint actions to temporary files and
 * hands the server a ControllerProcess that runs cat on the actions file, so each update reads the
 * next line as the client's move. step compares the rendered map and one T or F per agent, in
 * getAgents order. The expectError overloads require a RuntimeException with an exact message,
 * from the constructor or from update.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import server.level.Agent;
import server.level.Environment;
import server.logger.NullLogger;

/**
 * The actions' rules and the checks of the level and of the client's lines, through
 * Environment.update with a client that sends a file.
 */
public class RulesTest {

	private static File write(String text) throws IOException {
		File file = File.createTempFile("rules", ".txt");
		file.deleteOnExit();
		Files.writeString(file.toPath(), text);
		return file;
	}

	private static Environment start(String level, String... jointActions)
			throws IOException {
		// The trailing newline completes the last joint action line; without it cat would end on a
		// partial line.
		return new Environment(write(level), new ControllerProcess("cat "
				+ write(String.join("\n", jointActions) + "\n")), new NullLogger());
	}

	/**
	 * Applies the next joint action and checks the map and the percepts.
	 */
	private static void step(Environment env, String map, String percepts)
			throws IOException {
		env.update();
		// The expected maps leave out the colour lines and the goal letters, so toString shows
		// only walls, agents and boxes.
		assertEquals(map, env.toString());
		StringBuilder got = new StringBuilder();
		for (Agent agent : env.getAgents())
			got.append(agent.getPercept() ? 'T' : 'F');
		assertEquals(percepts, got.toString());
	}

	@Test
	public void pushPullAndMoveTakeEffectOnlyWhereTheRulesAllow() throws IOException {
		Environment env = start("red: 0, A\n+++++++\n+ 0A a+\n+++++++\n", "[Push(E,E)]",
				"[Pull(W,E)]", "[Push(E,W)]", "[Pull(E,E)]", "[Move(W)]", "[Move(W)]");
		// Agent 0 stands in column 2 with box A in column 3. Push(E,E) moves the agent to 3 and
		// the box to 4.
		step(env, "+++++++\n+  0A +\n+++++++", "T");
		// Pull(W,E) moves the agent back to 2 and drags the box from 4 into 3, the cell the agent
		// left.
		step(env, "+++++++\n+ 0A  +\n+++++++", "T");
		// agent and box never swap cells
		step(env, "+++++++\n+ 0A  +\n+++++++", "F");
		step(env, "+++++++\n+ 0A  +\n+++++++", "F");
		// With the failed pushes and pulls leaving everything in place, Move(W) takes the agent
		// from column 2 into the free column 1.
		step(env, "+++++++\n+0 A  +\n+++++++", "T");
		// into a wall
		step(env, "+++++++\n+0 A  +\n+++++++", "F");
	}

	@Test
	public void boxOfAnotherColourAndCellOccupiedAtStepStartBlock() throws IOException {
		Environment other = start("red: 0\nblue: A\n++++++\n+0A a+\n++++++\n",
				"[Push(E,E)]");
		// The agent is red and box A is blue, so the push fails and nothing moves.
		step(other, "++++++\n+0A  +\n++++++", "F");

		// agent 1 may not enter the cell that agent 0 leaves in the same step
		Environment both = start("red: 0, 1, A\n+++++++\n+ 10Aa+\n+++++++\n",
				"[Push(E,E),Move(E)]");
		// Agent 0 pushes from column 3 to 4 and the box to 5. Agent 1's Move(E) into column 3
		// fails, because that cell was occupied when the step began.
		step(both, "+++++++\n+ 1 0A+\n+++++++", "TF");
		// Box A now stands on goal a in column 5, which solves the level.
		assertEquals(true, both.isSolved());
	}

	@Test
	public void badClientLinesEndTheRun() throws IOException {
		String level = "red: 0, A\n+++++\n+0Aa+\n+++++\n";
		// The level has one agent, so two actions make the line invalid.
		expectError(start(level, "[NoOp,NoOp]"),
				"Number of actions does not match number of agents: [NoOp,NoOp]");
		expectError(start(level, "[Jump]"), "Not a joint action: [Jump]");
		Environment ended = start(level, "[NoOp]");
		ended.update();
		// cat's output holds only the one line, so this second update finds no line to read.
		try {
			ended.update();
			fail();
		} catch (NullPointerException e) {
			// MainLoop ends the run silently on exactly this
			assertEquals(ControllerProcess.class.getName(),
					e.getStackTrace()[0].getClassName());
		}
	}

	@Test
	public void readFileRejectsBadLevels() throws IOException {
		// The map has no lowercase goal letter.
		expectError("red: 0, A\n+++++\n+0 A+\n+++++\n", "No goals found");
		// Box B is given a colour but no goal b appears.
		expectError("red: 0, A, B\n++++++\n+0ABa+\n++++++\n", "No goal for item B");
		expectError("red: 0, A\nblue: A\n+++++\n+0Aa+\n+++++\n",
				"Multiple color declaration of item/agent A");
		// Agents 0 and 2 are present with no agent 1.
		expectError("+++++++\n+0 2Aa+\n+++++++\n",
				"Agents must include all numbers 0..[maxAgentId]!");
	}

	private static void expectError(String level, String message) throws IOException {
		try {
			new Environment(write(level));
			fail(message);
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
		}
	}

	private static void expectError(Environment env, String message) throws IOException {
		try {
			env.update();
			fail(message);
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
