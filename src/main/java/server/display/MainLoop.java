/*
 * Runs one level on its own thread. It starts the client's controller process, builds the
 * Environment (which sends the level to the client), optionally opens the Swing display and
 * controls, arms a KillerTask, then calls env.update() until every goal is covered. The setters
 * must be called before start(), since run() reads the fields only then. However the loop ends,
 * the controller is closed, done is set and threads waiting on this object are woken.
 */
package server.display;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import javax.swing.UIManager;

import server.ControllerProcess;
import server.KillerTask;
import server.level.Environment;
import server.logger.Logger;
import server.logger.NullLogger;

public class MainLoop extends Thread {

	private String client;
	private File level;
	private int timeslice = 0;
	private int fpts = 0;
	private boolean play = true;
	/**
	 * Timeout in seconds; zero or less schedules no KillerTask.
	 */
	private long timeout = Integer.MAX_VALUE;

	private boolean usegui = false;

	private Logger logger = new NullLogger();
	private ControllerProcess controller;

	private Environment env;
	private GuiControl controls;
	private LevelDisplayer display;
	private boolean done;
	/**
	 * Written by the KillerTask on the timer thread and read in run(), hence volatile.
	 */
	private volatile boolean beenKilled;

	public ControllerProcess getControllerProcess() {
		return controller;
	}

	public Environment getEnvironment() {
		return env;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public void setLevel(File level) {
		this.level = level;
	}

	public void setTimeslice(int timeslice) {
		this.timeslice = timeslice;
	}

	public void setFpts(int fpts) {
		this.fpts = fpts;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setUsegui(boolean usegui) {
		this.usegui = usegui;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void dispose() {
		if (controls != null)
			controls.dispose();
		if (display != null)
			display.dispose();
	}

	public void run() {
		try {
			controller = new ControllerProcess(client);
			env = new Environment(level, controller, logger);

			if (usegui) {

				try {
					UIManager.setLookAndFeel(UIManager
							.getSystemLookAndFeelClassName());

					display = new LevelDisplayer(env, timeslice, fpts);
					Thread.sleep(200);
					controls = new GuiControl(timeslice, fpts, play, display
							.getRightTopX(), display.getRightTopY());

				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			} else {
				System.out.println("Initial State");
				System.out.println(env.getLevel().toString());
			}

			if (timeout > 0) {
				// A daemon timer, so a pending task does not keep the JVM alive; the delay
				// converts seconds to milliseconds, e.g. 30 becomes 30000.
				Timer timer = new Timer(true);
				KillerTask task = new KillerTask();
				task.setMainLoop(this);

				timer.schedule(task, timeout * 1000);
			}

			do {
				if (usegui) {
					// While paused, this blocks on the controls' monitor and rechecks isPlaying()
					// after each wake-up.
					while (!controls.isPlaying()) {
						synchronized (controls) {
							controls.wait();
						}
					}

					env.update();

					// Animation settings are pushed to the display only when the control values
					// differ from the ones it already uses.
					if (display.getFpts() != controls.getFpts()
							|| display.getTimeSlice() != controls.getTs()) {
						display.setAnimationProps(controls.getTs(), controls
								.getFpts());
					}
					display.update();
				} else {
					env.update();
					System.out.println(env.getLevel().toString());
				}
			} while (!env.isSolved());

			if (env.isSolved()) {
				System.out.println("success");
			}

		} catch (NullPointerException e) {
			if (!e.getStackTrace()[0].getClassName().endsWith("ControllerProcess"))
				throw e; // rethrow if exception was thrown outside of ControllerProcess
        } catch (Exception e) {			
			// Exceptions caused by the KillerTask closing the controller are expected and not
			// printed.
			if (!beenKilled)
				System.err.println("[ERROR] " + e.getMessage());
		} finally {
			if (controller != null)
				try {
					controller.close();
				} catch (IOException e) {
				}
		}
		// done is set before notify, so a thread woken from wait on this object sees Done() return
		// true.
		done = true;
		synchronized (this) {
			notify();
		}
	}

	public boolean Done() {
		return done;
	}

	public void beenKilled(boolean kill) {
		beenKilled = kill;
	}
}
