/*
 * Writes a run log in three parts: the level file's lines up to the first empty line, one line per
 * joint action with its time, and at the end a summary of level checksum, outcome, total time and
 * action count followed by a SHA-1 digest over SECRET plus that summary. The constructor opens the
 * stream and end closes it, so end must come after every recordJointAction call.
 */
package server.logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import server.action.JointAction;
import server.utils.Utils;

public class CompetitionLogger implements Logger {
	public static final String SECRET = "<SECRET>";

	private PrintStream out;
	private long duration;
	private int numActions;
	private MessageDigest sha1;
	private File level;

	public CompetitionLogger(File level, File logPath) throws NoSuchAlgorithmException, IOException {
		out = new PrintStream(logPath);
		sha1 = MessageDigest.getInstance("SHA-1");
		this.level = level;
		BufferedReader reader = new BufferedReader(new FileReader(this.level));
		String line = null;

		// Copying stops at the first empty line or at end of file, so only the lines before it
		// reach the log.
		while ((line = reader.readLine()) != null && !line.isEmpty()) {
			out.println(line);
		}
		out.println();

		reader.close();
	}

	@Override
	public void recordJointAction(JointAction jA, long time) {
		numActions++;
		duration += time;
		// The action text and its time are joined by ';', one action per line.
		out.printf("%s;%d\n", jA.toString(), time);
	}

	@Override
	public void end(boolean success) {
		String checksum = Utils.checksum(level);
		String data = String.format(
				"%s\n%s\n%d\n%d", checksum, (success ? "successful"
						: "unsuccessful"), duration, numActions);
		out.printf("%s\n%s\n", data, Utils.getHexString(sha1.digest((SECRET + data)
				.getBytes())));
		out.close();
		System.out.println("  - Run of level ended");
		System.out.println("  - Solution " + (success ? "" : "not ")
				+ "found");
		// duration is divided by 1000 for the seconds label, so a total of 2500 prints as 2.5.
		System.out.println("  - Time spent: " + duration / 1000f + " seconds");
		System.out.println("  - Actions taken: " + numActions);
	}

	
}
