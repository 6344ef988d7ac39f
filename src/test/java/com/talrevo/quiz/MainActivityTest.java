/*
 * Drives MainActivity under Robolectric through its start screen, questions, countdown, dialogs
 * and saved best times. Each test gets a freshly launched activity from the app's launcher intent.
 * It clicks views, then advances the main looper's clock so that countdown ticks and delayed steps
 * run. Sounds are checked through the shadow of SoundManager's pool, and dialogs through the
 * latest dialog Robolectric recorded.
 */
package com.talrevo.quiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<? extends android.app.Activity> controller;
	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		controller = Start.launch();
		activity = (MainActivity) controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void idle(long ms) {
		// Moves the looper clock forward by ms and runs every task that falls due; idle(0) runs
		// only tasks already due.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private void start() {
		activity.findViewById(R.id.start).performClick();
		idle(0);
	}

	/** Presses the answer button whose tag is the right key, or another one. */
	private void answer(boolean right) {
		// For a wrong pick, "b" is used when the key is "a" and "a" otherwise; a key of "C" gives
		// "c" when right and "a" when wrong.
		String tag = right ? activity.answer.toLowerCase() : activity.answer.equalsIgnoreCase("a") ? "b" : "a";
		activity.findViewById(R.id.questionview).findViewWithTag(tag).performClick();
	}

	private boolean played(int sound) {
		return shadowOf(SoundManager.mSoundPool).wasResourcePlayed(sound);
	}

	private AlertDialog dialog(String message) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Only the start is matched, so trailing text such as the score may vary.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(message));
		return dialog;
	}

	private void press(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
	}

	@Test
	public void launchShowsStartScreenWithSavedTimes() throws Exception {
		// The times are stored and then the activity is launched again, so the start screen reads
		// them; the zero slots are left out of the list.
		activity.storeIntArray(new int[] {0, 0, 0, 0, 12});
		launch();
		assertTrue(shown(R.id.startview));
		assertTrue(!shown(R.id.questionview));
		assertEquals("1) 12 seconds \n", text(R.id.displaytimes));
	}

	@Test
	public void startShowsFirstQuestion() {
		start();
		assertTrue(shown(R.id.questionview));
		assertTrue(text(R.id.questionBox).endsWith("?"));
		assertTrue(text(R.id.answerBox).startsWith("A) "));
		assertEquals("Chances left : 3", text(R.id.lifes));
		assertEquals("Your score is: 0", text(R.id.score));
		assertEquals("Time left to answer: 10", text(R.id.countdown));
	}

	@Test
	public void rightAndWrongAnswers() {
		start();
		answer(true);
		// The second press lands while "correct" is showing, and the score after the pause is
		// still 1.
		answer(true);
		assertEquals("correct", text(R.id.questionBox));
		assertTrue(played(R.raw.correct));
		idle(500);
		assertEquals("Your score is: 1", text(R.id.score));
		assertTrue(text(R.id.questionBox).endsWith("?"));
		answer(false);
		assertEquals("incorrect", text(R.id.questionBox));
		assertTrue(played(R.raw.wrong));
		idle(500);
		assertEquals("Chances left : 2", text(R.id.lifes));
	}

	@Test
	public void timeUpCostsAChance() {
		start();
		String question = text(R.id.questionBox);
		// Ten seconds use up the whole countdown.
		idle(10000);
		AlertDialog timeUp = dialog("You have run out of time!");
		// The back key does not close the time-up dialog.
		timeUp.onBackPressed();
		assertTrue(timeUp.isShowing());
		press(timeUp);
		assertEquals("Chances left : 2", text(R.id.lifes));
		assertTrue(!text(R.id.questionBox).equals(question));
	}

	@Test
	public void losingAllChancesEndsTheGame() {
		start();
		// A wrong answer, a time-out and another wrong answer together use up all three chances.
		answer(false);
		idle(500);
		idle(10000);
		press(dialog("You have run out of time!"));
		answer(false);
		idle(500);
		assertTrue(played(R.raw.lost));
		press(dialog("Sorry you have lost all your chances! \nYou scored: 0"));
		assertTrue(shown(R.id.startview));
		assertTrue(!shown(R.id.questionview));
		// No countdown comes back on the start screen after leaving and returning.
		controller.pause().stop();
		controller.restart().start().resume();
		// After leaving and coming back, ten seconds pass and the lost dialog is still the latest,
		// so no time-up dialog was raised.
		idle(10000);
		dialog("Sorry you have lost all your chances!");
	}

	@Test
	public void runningOutOfTimeThreeTimesEndsTheGame() {
		start();
		// Two time-outs are confirmed; the third goes straight to the lost dialog.
		for (int i = 0; i < 2; i++) {
			idle(10000);
			press(dialog("You have run out of time!"));
		}
		idle(10000);
		assertTrue(played(R.raw.lost));
		dialog("Sorry you have lost all your chances!");
		assertTrue(shown(R.id.startview));
	}

	@Test
	public void twentyRightAnswersWin() throws Exception {
		start();
		// Real time passes here so that the time saved on winning matches the nonzero pattern
		// checked at the end.
		Thread.sleep(1100);
		for (int i = 0; i < 20; i++) {
			answer(true);
			idle(500);
		}
		assertTrue(played(R.raw.won));
		assertEquals("Winner!", text(R.id.questionBox));
		AlertDialog won = dialog("Congratulaions, you have won!");
		won.onBackPressed();
		assertTrue(won.isShowing());
		press(won);
		assertTrue(shown(R.id.startview));
		assertTrue(text(R.id.displaytimes).matches("1\\) [1-9]\\d* seconds \n"));
	}

	@Test
	public void bestTimesKeepTheFiveFastest() throws Exception {
		// A zero marks an empty slot, and the times are kept in ascending order: adding 4 after 9
		// gives {0, 0, 0, 4, 9}.
		activity.putIn(9);
		assertArrayEquals(new int[] {9, 0, 0, 0, 0}, activity.getFromPrefs());
		activity.putIn(4);
		assertArrayEquals(new int[] {0, 0, 0, 4, 9}, activity.getFromPrefs());
		activity.putIn(7);
		activity.putIn(5);
		activity.putIn(8);
		activity.putIn(6);
		assertArrayEquals(new int[] {4, 5, 6, 7, 8}, activity.getFromPrefs());
		// 10 is slower than all five kept times, so it is dropped.
		activity.putIn(10);
		assertArrayEquals(new int[] {4, 5, 6, 7, 8}, activity.getFromPrefs());
		launch();
		assertEquals("1) 4 seconds \n2) 5 seconds \n3) 6 seconds \n4) 7 seconds \n5) 8 seconds \n",
				text(R.id.displaytimes));
	}

	@Test
	public void countdownGoesOnAfterLeavingAndComingBack() {
		start();
		// Four seconds into the countdown leaves 6.
		idle(4000);
		controller.pause().stop();
		// Ten seconds pass while the activity is stopped with no time-up dialog, and 6 seconds are
		// still left after resuming.
		idle(10000);
		assertNull(ShadowDialog.getLatestDialog());
		controller.restart().start().resume();
		idle(0);
		assertEquals("Time left to answer: 6", text(R.id.countdown));
		answer(true);
		assertTrue(played(R.raw.correct));
	}
}
