/*
 * Ends a run when its timer fires, choosing what to stop by which setter was called, checked in
 * this order: a MainLoop is flagged as killed and has its controller closed, a lone
 * ControllerProcess is closed, and a Process has its three streams closed and is destroyed before
 * the JVM exits with -1. With nothing set, the JVM exits at once.
 */
package server;

import java.io.IOException;
import java.util.TimerTask;

import server.display.MainLoop;

public class KillerTask extends TimerTask {

	private Process proc;
	private ControllerProcess cproc;
	private MainLoop mainLoop;
	private ControllerProcess controller;

	public void setProcess(Process proc) {
		this.proc = proc;
	}

	public void setMainLoop(MainLoop mainLoop) {
		this.mainLoop = mainLoop;
	}
	
	public void setControllerProcess(ControllerProcess controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (mainLoop != null) {
			try {
				// Setting the flag first means the exception that closing the controller raises
				// inside MainLoop.run is not reported as an error.
				mainLoop.beenKilled(true);
				mainLoop.getControllerProcess().close();
			} catch (IOException e) {
			} finally {
				if (!mainLoop.getEnvironment().isSolved())
					System.err.println("timeout");
			}
		} else if (controller != null) {
			try {
				controller.close();
			} catch (IOException e) {
			} finally {
				System.err.println("  - Timeout, ending run of current level");
			}
		} else if (proc == null) {
			System.out.close();
			System.exit(-1);
		} else {
			try {
				proc.getInputStream().close();
				proc.getOutputStream().close();
				proc.getErrorStream().close();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				proc.destroy();
				System.exit(-1);
			}
		}
	}

}
