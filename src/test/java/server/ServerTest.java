/*
 * Runs server.Server as users would, in a separate JVM: a replayed solution in text mode and in a
 * window, a window that cannot open, a client that never answers, and a missing client option. It
 * also checks the pause flag through Arguments directly. The checks read only the merged standard
 * output and error.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import server.utils.Arguments;

public class ServerTest {

	private static final File HERE = new File(".");
	/**
	 * Solves FOMAcolours with the replay client fed the level's actions file; the whole client
	 * command goes in as one -c value.
	 */
	private static final String[] SOLVE = { "-l", "levels/FOMAcolours.lvl", "-c",
			Programs.REPLAY + " levels/FOMAcolours.actions" };

	@Test
	public void textRunPrintsEachStepAndSuccessThenEnds() throws Exception {
		String output = Programs.run(HERE, "server.Server", SOLVE);
		assertTrue(output, output.startsWith("Initial State\n++++++++\n+0 A   +\n"));
		assertTrue(output, output.endsWith("+   0A +\n+      +\n+B1    +\n++++++++\nsuccess\n"));
		// the initial map and one after each of the four joint actions
		assertEquals(10, output.lines().filter("++++++++"::equals).count());
	}

	@Test
	public void windowRunAnimatesToSuccessAndStaysOpen() throws Exception {
		Process process = Programs.start(HERE, "server.Server", SOLVE[0], SOLVE[1],
				SOLVE[2], SOLVE[3], "-g", "-j", "40", "-f", "4");
		try {
			assertTrue(Programs.readUntil(process, "success").endsWith("success\n"));
			// The half-second wait shows that the process does not exit once the animation reaches
			// success.
			Thread.sleep(500);
			assertTrue(process.isAlive());
		} finally {
			process.destroy();
		}
	}

	@Test
	public void windowThatCannotOpenEndsRunWithError() throws Exception {
		// The JVM option stands before the main class; a headless JVM has no window.
		String output = Programs.run(HERE, "-Djava.awt.headless=true", "server.Server",
				SOLVE[0], SOLVE[1], SOLVE[2], SOLVE[3], "-g");
		assertTrue(output, output.contains("[ERROR]"));
		// The failure must be reported as an error line, not surface as a NullPointerException.
		assertFalse(output, output.contains("NullPointerException"));
	}

	@Test
	public void pauseFlagIsReportedAsPaused() {
		assertTrue(new Arguments(Arguments.Type.Regular, new String[] { "-p" }).getPaused());
		assertFalse(new Arguments(Arguments.Type.Regular, new String[0]).getPaused());
	}

	@Test
	public void timeoutEndsSilentClient() throws Exception {
		long start = System.currentTimeMillis();
		// sleep never answers the server, so only the two-second timeout ends the run. The allowed
		// range is at least 2000 ms and under 15000 ms.
		String output = Programs.run(HERE, "server.Server", "-l",
				"levels/FOSAsimple.lvl", "-c", "sleep 100", "-t", "2");
		long took = System.currentTimeMillis() - start;
		assertTrue(output, output.endsWith("timeout\n"));
		// The timeout ends the run with the timeout line, not with an error.
		assertFalse(output, output.contains("[ERROR]"));
		assertTrue("took " + took, took >= 2000 && took < 15000);
	}

	@Test
	public void missingClientPrintsHelp() throws Exception {
		// Without -c the server prints the help text and does not start.
		String output = Programs.run(HERE, "server.Server", "-l", "levels/FOSAsimple.lvl");
		assertTrue(output, output.contains("Required option client not specified"));
	}
}
