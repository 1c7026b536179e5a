/*
 * Runs a client on each .lvl file of the level folder in turn, sorted by path, with a fresh client
 * process, logger and timer task for every level. The loop steps the environment until the level
 * is solved, and the timer task gets the same controller so that it can end a run that outlasts
 * TIME_LIMIT. Each run ends by telling its logger whether the level was solved.
 */
package server;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;

import server.level.Environment;
import server.logger.CompetitionLogger;
import server.utils.Arguments;

/**
 * The competition runner: every level of a folder in name order, each with a client of its
 * own, each logged to "level file name.log" in the current directory.
 */
public class Competition {

	/**
	 * The time a client has for one level, in ms.
	 */
	public static final long TIME_LIMIT = 5 * 60 * 1000;

	public static void main(String[] args) throws Exception {
		Arguments arguments = new Arguments(Arguments.Type.Competition, args);
		File[] levels = arguments.getLevelDir().listFiles(
				file -> file.getName().endsWith(".lvl"));
		String client = arguments.getClient();
		Arrays.sort(levels);
		// A daemon timer, so pending tasks do not keep the JVM alive after the last level.
		Timer timer = new Timer(true);

		for (File level : levels) {
			System.out.println("Level " + level.getName());
			CompetitionLogger logger = new CompetitionLogger(level, new File(
					level.getName() + ".log"));
			ControllerProcess controller = new ControllerProcess(client);
			KillerTask task = new KillerTask();
			task.setControllerProcess(controller);
			timer.schedule(task, TIME_LIMIT);
			boolean solved = false;
			try {
				Environment env = new Environment(level, controller, logger,
						arguments.getSendLevelType());
				while (!env.isSolved())
					env.update();
				solved = true;
			} catch (NullPointerException e) {
				// The client ended, or the time limit ended it.
				if (!e.getStackTrace()[0].getClassName().endsWith("ControllerProcess"))
					throw e;
			} catch (Exception e) {
				System.err.println("[ERROR] " + e.getMessage());
			} finally {
				// Cancelled before close, so a task whose level ended in time never fires during a
				// later level.
				task.cancel();
				controller.close();
			}
			// Reached for failed runs too, since other errors are caught above; a
			// NullPointerException thrown outside ControllerProcess is rethrown and ends the whole
			// competition without this call.
			logger.end(solved);
		}
	}
}
