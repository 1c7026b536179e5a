/*
 * Launches the project's main classes in child JVMs that use the test's own class path, and reads
 * their merged output line by line. run chains start, a read to end of stream and a wait for exit.
 * Tests that keep a window open call start and readUntil instead, and destroy the process
 * themselves.
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Starts the project's programs as a user would, on the test class path.
 */
final class Programs {

	/**
	 * The absolute path lets the single-file source launcher find the stub whatever working
	 * directory the child is given.
	 */
	static final String REPLAY = "java " + new File("stubs/ReplayClient.java").getAbsolutePath();

	/**
	 * Standard output and error merged; the process is killed after a minute at the latest.
	 */
	static Process start(File dir, String main, String... args) throws IOException {
		List<String> command = new ArrayList<String>(Arrays.asList("java", "-cp",
				System.getProperty("java.class.path"), main));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir)
				.redirectErrorStream(true).start();
		// This guards against a child that hangs the test run; on a process that has already
		// ended, destroyForcibly does nothing.
		CompletableFuture.delayedExecutor(60, TimeUnit.SECONDS).execute(
				process::destroyForcibly);
		return process;
	}

	/**
	 * The output up to the line last, or to its end.
	 */
	static String readUntil(Process process, String last) throws IOException {
		BufferedReader out = new BufferedReader(new InputStreamReader(
				process.getInputStream()));
		StringBuilder text = new StringBuilder();
		String line;
		while ((line = out.readLine()) != null) {
			text.append(line).append('\n');
			// Passing null for last never matches a line, so reading goes on until the stream
			// ends.
			if (line.equals(last))
				break;
		}
		return text.toString();
	}

	static String run(File dir, String main, String... args) throws Exception {
		Process process = start(dir, main, args);
		String output = readUntil(process, null);
		// The output has already reached end of stream, so this wait only collects the exit.
		process.waitFor();
		return output;
	}
}
