/*
 * Runs server.Player in its own JVM on a temporary log, with the replay client sending the log's
 * bracketed action lines, and passes as soon as the player prints the success line.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PlayerTest {

	@Test
	public void playsTheLogsStepsInTheWindow() throws Exception {
		File log = File.createTempFile("player", ".log");
		log.deleteOnExit();
		// The level comes first and ends at the empty line; after it, ReplayClient sends only the
		// lines that start with '[', cut at the ';', and skips the rest.
		Files.writeString(log.toPath(), "red: 0, A\n+++++++\n+0 A a+\n+++++++\n\n"
				+ "[Move(E)];5\n[Push(E,E)];3\n[Push(E,E)];1\n0a1b\nsuccessful\n9\n3\n2c3d\n");
		Process process = Programs.start(new File("."), "server.Player", "-l",
				log.getPath(), "-c", Programs.REPLAY, "-j", "30", "-f", "3");
		try {
			assertEquals("success\n", Programs.readUntil(process, "success"));
		} finally {
			process.destroy();
		}
	}
}
