/*
 * Runs Competition in a temporary directory on the levels folder and checks both the console
 * output and the logs it writes: one level solved in four actions, and one not solved.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import server.utils.Utils;

public class CompetitionTest {

	@Test
	public void runsEveryLevelAndLogsEachRun() throws Exception {
		File dir = Files.createTempDirectory("competition").toFile();
		File levels = new File("levels").getAbsoluteFile();
		String output = Programs.run(dir, "server.Competition", "-d", levels.getPath(),
				"-c", Programs.REPLAY + " " + new File(levels, "FOMAcolours.actions"));
		assertTrue(output, output.matches("(?s)Level FOMAcolours.lvl\n.*Solution found\n"
				+ ".*Actions taken: 4\n.*Level FOSAsimple.lvl\n.*Solution not found\n.*"));

		File level = new File(levels, "FOMAcolours.lvl");
		List<String> log = Files.readAllLines(new File(dir, "FOMAcolours.lvl.log").toPath());
		List<String> levelLines = Files.readAllLines(level.toPath());
		assertEquals(levelLines, log.subList(0, levelLines.size()));
		assertEquals("", log.get(levelLines.size()));
		// After the level text and the empty line comes one line per joint action: the action, a
		// semicolon, then digits.
		List<String> steps = log.subList(levelLines.size() + 1, levelLines.size() + 5);
		assertEquals("[NoOp,Push(W,W)]", steps.get(3).split(";")[0]);
		for (String step : steps)
			assertTrue(step, step.matches("\\[.*\\];\\d+"));
		// The closing block has five lines: the level's checksum, the outcome, and the action
		// count on the fourth line.
		List<String> end = log.subList(levelLines.size() + 5, log.size());
		assertEquals(Utils.checksum(level), end.get(0));
		assertEquals("successful", end.get(1));
		assertEquals("4", end.get(3));
		assertEquals(5, end.size());

		List<String> unsolved = Files.readAllLines(new File(dir, "FOSAsimple.lvl.log")
				.toPath());
		// In the unsolved log the outcome stands four lines from the end.
		assertEquals("unsuccessful", unsolved.get(unsolved.size() - 4));
	}
}
