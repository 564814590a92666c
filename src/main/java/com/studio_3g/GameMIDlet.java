/*
 * Makes one canvas for the MIDlet's lifetime and shows it. A background loop asks for a repaint
 * and waits with serviceRepaints until it is painted before sleeping 100 ms. Pausing or destroying
 * clears running, which ends the loop.
 */
package com.studio_3g;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The start: shows the card table and repaints it about ten times a second.
 */
public final class GameMIDlet extends MIDlet implements Runnable {

	private GameCanvas canvas;
	private boolean running;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
		// The flag lets a resume start a loop thread only when none is marked as running.
		if (!running) {
			running = true;
			new Thread(this).start();
		}
	}

	public void run() {
		while (running) {
			canvas.repaint();
			canvas.serviceRepaints();
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	protected void pauseApp() {
		running = false;
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
	}
}
