/*
 * Starts the app from its launcher, reports the first screen's class and the XMPP username it
 * connected under, then prints the text of every visible text view on that screen.
 */
package com.minelin.qhb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** The README's start command: the app from its launcher against the stand-in, printing what the screen shows. */
public class Start extends AppTestCase {

	@Test
	public void startsAndShowsTheLauncherScreen() throws Exception {
		Activity main = start();
		System.out.println("== " + main.getClass().getSimpleName() + ", logged in as guest "
				+ com.minelin.qhb.xmpp.NotificationService.getmXMPPManager().getUsername());
		print(main.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first, so texts come out in layout order; only views that are
	 * shown print, while hidden groups are still descended into but print nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
