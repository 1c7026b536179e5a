/*
 * Replays a competition log in the window: the level text at the head of the log is copied to a
 * temporary .lvl file, and a MainLoop runs that level with the given client, whose command is
 * followed by the log's path. No timeout is set; speed, frames and whether to start paused come
 * from the arguments.
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

import server.display.MainLoop;
import server.utils.Arguments;

/**
 * Shows a competition log in the window: its level is run with the log player as client,
 * which sends the log's joint actions again.
 */
public class Player {

	public static void main(String[] args) throws IOException {
		Arguments arguments = new Arguments(Arguments.Type.Player, args);
		File log = arguments.getLog();
		File level = File.createTempFile("level", ".lvl");
		// Deleted when the JVM exits, not when the replay ends.
		level.deleteOnExit();

		// The level's lines stand first in the log, up to the first empty line.
		BufferedReader reader = new BufferedReader(new FileReader(log));
		PrintStream out = new PrintStream(level);
		String line;
		while ((line = reader.readLine()) != null && !line.isEmpty())
			out.println(line);
		out.close();
		reader.close();

		MainLoop mainLoop = new MainLoop();
		mainLoop.setLevel(level);
		mainLoop.setClient(arguments.getClient() + " " + log.getPath());
		mainLoop.setUsegui(true);
		mainLoop.setTimeslice(arguments.getTimeSlice());
		mainLoop.setFpts(arguments.getFpts());
		mainLoop.setPlay(!arguments.getPaused());
		mainLoop.start();
	}
}
