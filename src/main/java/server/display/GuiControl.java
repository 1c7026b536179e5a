/*
 * Keeps the animation settings the user edits and the play state that other threads read: playing
 * is volatile for plain reads, and every change happens under this object's monitor with
 * notifyAll, so a thread waiting on it can recheck.
 */
package server.display;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The control window: play/pause, ms per joint action and frames per joint action. Going to
 * play wakes the threads waiting on this object.
 */
public class GuiControl extends JFrame {

	private final JSpinner ts;
	private final JSpinner fpts;
	private final JButton button;
	private volatile boolean playing;

	public GuiControl(int timeslice, int fpts, boolean play, int x, int y) {
		super("Control");
		// Both spinners accept 0 up to Integer.MAX_VALUE; the ms spinner steps by 50.
		this.ts = new JSpinner(new SpinnerNumberModel(timeslice, 0, Integer.MAX_VALUE, 50));
		this.fpts = new JSpinner(new SpinnerNumberModel(fpts, 0, Integer.MAX_VALUE, 1));
		button = new JButton();
		button.addActionListener(e -> setPlaying(!playing));
		// The button must exist first, since setPlaying sets its text.
		setPlaying(play);
		setLayout(new GridLayout(0, 2, 4, 4));
		add(new JLabel("ms per joint action"));
		add(this.ts);
		add(new JLabel("frames per joint action"));
		add(this.fpts);
		add(button);
		pack();
		setLocation(x, y);
		setVisible(true);
	}

	private void setPlaying(boolean play) {
		button.setText(play ? "Pause" : "Play");
		synchronized (this) {
			playing = play;
			notifyAll();
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getTs() {
		return (Integer) ts.getValue();
	}

	public int getFpts() {
		return (Integer) fpts.getValue();
	}
}
