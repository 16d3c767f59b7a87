/*
 * Base for the app's screen tests. Before each test it copies the seed data into a temp folder,
 * appends two reading rows and builds MySingleton again. It also sends every AsyncTask to a paused
 * executor, so tests decide when background work runs. startApp starts one BackendServer on that
 * folder the first time it is called, then launches SplashScreen and the MainActivity it started.
 * The helpers find views in the fragment shown in R.id.fragment_container, and each click is
 * followed by settle. After each test the server stops and Parse's static state is cleared, so the
 * next test's application can initialise Parse again.
 */
package com.rendatec.pt;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseTestReset;
import com.rendatec.pt.utility.Connection;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import server.BackendServer;

/**
 * Starts the app the way its users do, from the launcher, against the backend stand-in running on
 * a copy of the seed data in which the readings of today and of ten days ago are added.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Per-test copy of the seed data that the server serves. Tests edit it through append and
	 * setting, before or during a run.
	 */
	protected File data;
	/**
	 * Null until the first startApp. Later calls to startApp in the same test reuse it, so edits
	 * made to the data folder stay visible.
	 */
	protected BackendServer server;
	/**
	 * AsyncTasks wait here until settle calls runAll, so none runs on a thread of its own.
	 */
	protected PausedExecutorService executor;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void prepare() throws Exception {
		// A fresh folder for each test keeps one test's changes to the data out of the next.
		data = Files.createTempDirectory("pray-data").toFile();
		copy(new File("stubs/server/data"), data);
		// Today's row has an empty second reading and the row from ten days ago has one;
		// LettureTest relies on both.
		addReading(0, "");
		addReading(-10, "Testo della seconda lettura");
		// MySingleton's static instance survives across tests in the shared sandbox. It is nulled
		// by reflection before initInstance, so no later call reads back the previous test's
		// instance.
		Field instance = MySingleton.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MySingleton.initInstance();
		// Tests that end by killing the process would otherwise leave wasKilled reporting true in
		// the next test.
		ShadowProcess.clearKilledProcesses();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void finish() {
		if (server != null)
			server.stop();
		ParseTestReset.reset();
	}

	/**
	 * Returns the date offset days from the run's local today, as yyyy-MM-dd. For example, -10
	 * gives the date ten days back, in the same form the readings rows start with.
	 */
	protected static String day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/**
	 * Builds one twelve-field, tab-separated readings row: the date, then title and text for the
	 * first reading, psalm, second reading and gospel, then the saints field, the meditation title
	 * and the meditation text. With an empty second reading both of its fields are empty, so the
	 * column count stays the same.
	 */
	private void addReading(int offset, String secondReading) throws IOException {
		append("readings.tsv", day(offset) + "\tDal libro di Isaia\tTesto della prima lettura\tSalmo 1\tTesto del salmo\t"
				+ (secondReading.isEmpty() ? "" : "Dalla lettera ai Romani") + "\t" + secondReading
				+ "\tDal Vangelo secondo Marco\tTesto del Vangelo\tSanta Lucia&nbsp;San Giovanni\tMeditazione\tTesto della meditazione");
	}

	protected void append(String file, String line) throws IOException {
		// APPEND without CREATE throws NoSuchFileException if the named file is not in the copied
		// seed data.
		Files.write(new File(data, file).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

	/**
	 * Rewrites settings.tsv, changing the value on every line whose first field equals key. A key
	 * not present in the file adds nothing.
	 */
	protected void setting(String key, String value) throws IOException {
		List<String> lines = Files.readAllLines(new File(data, "settings.tsv").toPath());
		lines.replaceAll(l -> l.startsWith(key + "\t") ? key + "\t" + value : l);
		Files.write(new File(data, "settings.tsv").toPath(), lines);
	}

	/**
	 * Recursive copy. Files.copy with no options fails if the target exists, which cannot happen
	 * in the fresh temp folder.
	 */
	private static void copy(File from, File to) throws IOException {
		for (File f : from.listFiles()) {
			File target = new File(to, f.getName());
			if (f.isDirectory()) {
				target.mkdir();
				copy(f, target);
			} else {
				Files.copy(f.toPath(), target.toPath());
			}
		}
	}

	/** The launcher, then the activity it opens, with the login screen's version check done. */
	protected MainActivity startApp() throws IOException {
		// The server is started only once per test, and Connection.checkVersion is pointed at it
		// so the login screen's version check reaches this server.
		if (server == null) {
			server = new BackendServer(0, data);
			Connection.checkVersion = server.checkVersionUrl();
		}
		Robolectric.buildActivity(SplashScreen.class).setup();
		// SplashScreen starts MainActivity with an intent. Building MainActivity from that same
		// intent reproduces the launch a device would make.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		activity = controller.get();
		// Runs the version check and any other AsyncTasks the screens queued during setup.
		settle();
		return activity;
	}

	/** From now on the app's requests reach no page of the backend, which answers 404. */
	protected void serverFails() {
		// Changes only MySingleton's base URL, so it affects requests built from that URL after
		// this call.
		MySingleton.getInstance().setBaseUrl("127.0.0.1:" + server.port() + "/assente");
	}

	/** Logs in from the login screen; the menu is then on screen. */
	protected void login(String nick, String pass) throws IOException {
		// login starts the app itself when needed, so a test may call it first. It types into the
		// login fragment's fields, so the login screen must be showing.
		if (activity == null)
			startApp();
		type(R.id.et_user, nick);
		type(R.id.et_pass, pass);
		click(R.id.ll_login);
	}

	/** Runs the background work the screens started and what it posts back, until all is done. */
	protected void settle() {
		// At most fifty rounds. Each round runs every queued AsyncTask, then the main looper's
		// posted work, which may queue more tasks. The loop stops once a round ran nothing and
		// nothing is queued. Work still chaining after fifty rounds is left unfinished, and no
		// error is raised.
		for (int i = 0; i < 50; i++) {
			int ran = executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			if (ran == 0 && !executor.hasQueuedTasks())
				return;
		}
	}

	/** Lets delayed work (the pull-to-refresh delay) and image loads on their own threads end. */
	protected void settleFor(long millis) throws InterruptedException {
		// Sleeps in real time as well as advancing the looper's clock, because image loads run on
		// their own threads outside the paused executor. For example, 200 ms gives four 50 ms
		// steps, each followed by settle.
		for (long waited = 0; waited < millis; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			settle();
		}
	}

	protected Fragment screen() {
		// Returns the fragment currently in the container, which every view helper searches.
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		// The cast is unchecked, so a wrong T fails with ClassCastException where the caller
		// assigns the result.
		return (T) screen().getView().findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	protected void click(int id) {
		view(id).performClick();
		settle();
	}

	/** The message of the alert on screen, or null. */
	protected String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog still returns a dialog after it is dismissed, so isShowing is
		// checked in order to return null once it has closed.
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	protected void pressAlert(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE. This throws if no
		// alert was ever shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		settle();
	}

	protected void clickItem(int listId, int position) {
		ListView list = view(listId);
		// performItemClick needs a row view, so one is built fresh from the adapter; position is
		// also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	protected int rows(int listId) {
		return ((ListView) view(listId)).getAdapter().getCount();
	}

	protected static int drawable(ImageView image) {
		// Gives the resource id the drawable was created from, which tests compare with R.drawable
		// constants.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** A request made to the backend stand-in directly, as another user's phone would. */
	protected String post(String path, String body) throws IOException {
		// setDoOutput makes HttpURLConnection send a POST. An error status makes getInputStream
		// throw IOException instead of returning the body.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	protected String string(int id) {
		return activity.getString(id);
	}
}
