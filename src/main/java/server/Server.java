/*
 * Passes the command-line settings for the level, the client, the timeout and the display to a
 * MainLoop and starts it; the paused flag makes it start not playing.
 */
package server;

import server.display.MainLoop;
import server.utils.Arguments;

/**
 * The server: runs one level with one client, in text or in the window.
 */
public class Server {

	public static void main(String[] args) {
		Arguments arguments = new Arguments(Arguments.Type.Regular, args);
		MainLoop mainLoop = new MainLoop();
		mainLoop.setLevel(arguments.getLevel());
		mainLoop.setClient(arguments.getClient());
		mainLoop.setTimeout(arguments.getTimeout());
		mainLoop.setUsegui(arguments.getUseGui());
		mainLoop.setTimeslice(arguments.getTimeSlice());
		mainLoop.setFpts(arguments.getFpts());
		mainLoop.setPlay(!arguments.getPaused());
		mainLoop.start();
	}
}
