/*
 * Runs Converter on a real level and on a level with no goals, with two threads and a stub
 * translator, and checks the messages, the written files and facts of the generated problem.
 */
package server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConverterTest {

	@Test
	public void writesDomainProblemsAndSasFilesAndReportsBadLevels() throws Exception {
		File dir = Files.createTempDirectory("converter").toFile();
		// A level with no goal, which must be reported without stopping the other conversion.
		Files.writeString(new File(dir, "nogoal.lvl").toPath(), "red: 0, A\n+++\n+0A+\n");
		String output = Programs.run(dir, "server.Converter", "-l", new File(
				"levels/FOMAcolours.lvl").getAbsolutePath() + ",nogoal.lvl", "-j", "2",
				"-f", new File("stubs/fast-downward").getAbsolutePath());
		assertTrue(output, output.contains("Converted FOMAcolours.lvl\n"));
		assertTrue(output, output.contains("Not converted nogoal.lvl: No goals found\n"));
		assertTrue(new File(dir, "domain.pddl").isFile());
		assertTrue(new File(dir, "FOMAcolours.lvl.sas").isFile());

		String problem = Files.readString(new File(dir, "FOMAcolours.lvl.pddl").toPath());
		for (String fact : new String[] { "(agent-at agent1 cell_6_3)",
				"(box-at boxB0 cell_4_3)", "(can-move agent0 boxA0)",
				"(can-move agent1 boxB0)", "(free cell_5_1)", "(neighbour cell_1_1 cell_1_2)",
				"(or (box-at boxA0 cell_5_1))", "(or (box-at boxB0 cell_1_3))" })
			assertTrue(fact, problem.contains(fact));
		// Facts that must be absent: agent0 moving boxB0, a blocked cell marked free, a wall cell
		// as an object, and a neighbour across a wall.
		for (String fact : new String[] { "(can-move agent0 boxB0)", "(free cell_1_1)",
				"cell_0_1", "(neighbour cell_1_1 cell_1_0)" })
			assertFalse(fact, problem.contains(fact));
	}
}
