/*
 * Hosts every screen as a fragment swapped into one container under a shared header. onCreate
 * records the running instance, starts the Facebook UI helper, binds the header views into static
 * fields and shows the login screen on a fresh start; the static header setters rely on those
 * fields, so they only work after onCreate. Screens move forward through navigateTo, fed by the
 * factory getters, and back through onBackPressed, which chooses by the current fragment type and
 * MySingleton's fromLogout flag. Confirming logout from the menu reaches handler, which runs
 * logoutAsyncTask to post the logout and then end the process.
 */
package com.rendatec.pt;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.rendatec.pt.fragment.BozzaFragment;
import com.rendatec.pt.fragment.CantoDettFragment;
import com.rendatec.pt.fragment.InfoFragment;
import com.rendatec.pt.fragment.InfoSaintFragment;
import com.rendatec.pt.fragment.IntercessioniFragment;
import com.rendatec.pt.fragment.LettureFragment;
import com.rendatec.pt.fragment.LoginFragment;
import com.rendatec.pt.fragment.MenuFragment;
import com.rendatec.pt.fragment.NewComunitaFragment;
import com.rendatec.pt.fragment.NewUserFragment;
import com.rendatec.pt.fragment.NuovaPreghieraFragment;
import com.rendatec.pt.fragment.PreghieraFragment;
import com.rendatec.pt.fragment.PreghiereForSaintFragment;
import com.rendatec.pt.fragment.PreghiereFragment;
import com.rendatec.pt.fragment.ScegliComunitaFragment;
import com.rendatec.pt.fragment.TipologieCantiFragment;
import com.rendatec.pt.fragment.TitoliCantiFragment;
import com.rendatec.pt.fragment.UserLinkedFragment;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends FragmentActivity{

	/**
	 * Set in onCreate and returned by the static getInstance, so it refers to the most recently
	 * created activity and is null before the first onCreate.
	 */
	private static MainActivity instance;
	protected static PrayApplication  app;
	private UiLifecycleHelper uiHelper;

	/**
	 * Header views are kept in static fields so the static header setters can reach them; each
	 * onCreate rebinds them to the newest layout.
	 */
	static LinearLayout ll_header_1;
	static LinearLayout ll_header_2;
	static RelativeLayout ll_header;
	static TextView tv_header_title;
	static ImageView iv_header_1;
	static ImageView iv_header_2;
	/**
	 * Last value passed to setHeaderButton; see there for what each value shows.
	 */
	static int valore_header = 0;

	public UiLifecycleHelper getUiHelper() {
		return uiHelper;
	}

	LoginFragment loginFragment;
	MenuFragment menuFragment;

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {       
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		// Created before any other lifecycle callback can run, because onResume, onPause,
		// onSaveInstanceState, onDestroy and onActivityResult all call it without a null check.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		((PrayApplication) getApplication()).getTracker(PrayApplication.TrackerName.APP_TRACKER);

		ll_header_1 = (LinearLayout) findViewById(R.id.ll_header_1);
		ll_header_2 = (LinearLayout) findViewById(R.id.ll_header_2);
		ll_header = (RelativeLayout) findViewById(R.id.ll_header);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		iv_header_1 = (ImageView) findViewById(R.id.iv_header_1);
		iv_header_2 = (ImageView) findViewById(R.id.iv_header_2);

		app = (PrayApplication) getApplication();

		ll_header_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the flag first makes onBackPressed pop the menu screen instead of
				// offering logout and quit.
				MySingleton.getInstance().setFromLogout(true);
				onBackPressed();
			}
		});

		ll_header_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateTo(getInfoFragment());
			}
		});

		// The fonts load from this activity's assets, so this needs instance to be set above;
		// setHeaderTitle later reads font1.
		MySingleton.getInstance().setFont();

		if (findViewById(R.id.fragment_container) != null)
		{
			// On recreation the fragment manager restores the container and back stack itself, so
			// pushing a login screen only on a fresh start avoids a duplicate.
			if(savedInstanceState == null){
				loginFragment = new LoginFragment();
				navigateTo(loginFragment);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				Log.e("Activity", String.format("Error: %s", error.toString()));
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				Log.i("Activity", "Success!");
			}
		});
	}

	public static MainActivity getInstance() {
		return instance;
	}

	public static PrayApplication getInstanceApplication() {
		return  app;
	}

	public static void setHeaderTitle(String titolo) {
		tv_header_title.setTypeface(MySingleton.getInstance().font1);
		tv_header_title.setText(titolo);
	}

	/**
	 * 0 shows the right info icon, hides the left one and uses the header color; -1 shows only a
	 * left close icon on a white background; 1, 2 and 3 show both icons, with the left one as
	 * back, close or logout. Any other value, such as 4, shows both icons and keeps whatever left
	 * image was set before.
	 */
	public static void setHeaderButton(int valore) {
		valore_header = valore;
		if(valore == 0){
			iv_header_2.setVisibility(View.VISIBLE);
			ll_header.setBackgroundColor(getInstance().getResources().getColor(R.color.header));
			iv_header_1.setVisibility(View.INVISIBLE);
		}else if (valore == -1){
			iv_header_1.setVisibility(View.VISIBLE);
			iv_header_2.setVisibility(View.INVISIBLE);
			iv_header_1.setImageResource(R.drawable.close);
			ll_header.setBackgroundColor(Color.WHITE);
		}else{
			iv_header_2.setVisibility(View.VISIBLE);
			ll_header.setBackgroundColor(getInstance().getResources().getColor(R.color.header));
			iv_header_1.setVisibility(View.VISIBLE);
			if(valore == 1)
				iv_header_1.setImageResource(R.drawable.indietro);
			else if (valore == 2)
				iv_header_1.setImageResource(R.drawable.close);
			else if (valore == 3)
				iv_header_1.setImageResource(R.drawable.logout);
		}
	}

	public Fragment getLoginFragment()
	{
		return new LoginFragment();
	}

	public Fragment getMenuFragment()
	{
		return new MenuFragment();
	}

	public Fragment getNewUserFragment()
	{
		return new NewUserFragment();
	}

	public Fragment getScegliComunitaFragment()
	{
		return new ScegliComunitaFragment();
	}

	public Fragment getNewComunitaFragment()
	{
		return new NewComunitaFragment();
	}

	public Fragment getPreghiereFragment()
	{
		return new PreghiereFragment();
	}

	public Fragment getBozzaFragment()
	{
		return new BozzaFragment();
	}

	public Fragment getUserLinkedFragment()
	{
		return new UserLinkedFragment();
	}

	public Fragment getPreghieraFragment()
	{
		return new PreghieraFragment();
	}

	public Fragment getNuovaPreghieraFragment()
	{
		return new NuovaPreghieraFragment();
	}

	public Fragment getInfoFragment()
	{
		return new InfoFragment();
	}

	public Fragment getInfoSaintFragment()
	{
		return new InfoSaintFragment();
	}

	public Fragment getIntercessioniFragment()
	{
		return new IntercessioniFragment();
	}

	public Fragment getPreghiereForSaintFragment()
	{
		return new PreghiereForSaintFragment();
	}

	public Fragment getLettureFragment()
	{
		return new LettureFragment();
	}

	public Fragment getTipoCantiFragment()
	{
		return new TipologieCantiFragment();
	}

	public Fragment getTitoliCantiFragment()
	{
		return new TitoliCantiFragment();
	}

	public Fragment getCantoDettFragment()
	{
		return new CantoDettFragment();
	}

	public void navigateTo(Fragment newFragment)
	{

		// With no connection nothing is pushed; instead a dialog that cannot be cancelled appears,
		// and its button retries the same fragment, which repeats until a connection is found.
		if (Utility.isConnectingToInternet(this))
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, newFragment);
			// Each screen goes on the back stack, which onBackPressed pops to return to the
			// previous screen.
			ft.addToBackStack(null);
			ft.commit();
		}
		else
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

			// Setting Dialog Title
			alertDialogBuilder.setTitle(getInstance().getResources().getString(R.string.app_name));

			// Setting Dialog Message
			alertDialogBuilder
			.setMessage(getInstance().getResources().getString(R.string.alert_no_internet))
			.setCancelable(false)
			.setNeutralButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					navigateTo(newFragment);
				}
			});
			// Showing Alert Message
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

		// On the login screen, back only offers to quit and never pops.
		if (currentFragment instanceof LoginFragment)
		{
			Utility.showAlertAndQuit(MainActivity.this, getInstance().getResources().getString(R.string.app_name), getInstance().getResources().getString(R.string.alert_quit));
		}
		else if (currentFragment instanceof MenuFragment)
		{
			// When fromLogout is true (set by the header's left button or by leaving
			// NewUserFragment), back from the menu pops. Otherwise the logout-and-quit alert is
			// shown, and handler receives the user's confirmation.
			if (MySingleton.getInstance().getFromLogout())
			{
				fm.popBackStack();
			}
			else
			{
				Utility.showAlertLogoutAndQuit(MainActivity.this, getInstance().getResources().getString(R.string.app_name), getInstance().getResources().getString(R.string.alert_quit), handler);
			}
		}
		else if (currentFragment instanceof NewUserFragment)
		{
			// Sets fromLogout before popping, so a later back press on the menu screen pops rather
			// than prompting.
			MySingleton.getInstance().setFromLogout(true);
			fm.popBackStack();
		}
		else if (fm.getBackStackEntryCount() > 0)
		{
			fm.popBackStack();
		}

	}

	/**
	 * Runs on the main thread. Any message whose data holds a non-null "message" string starts the
	 * logout request; the string's value is not read further.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String aResponse = msg.getData().getString("message");

			if (aResponse != null)
			{
				logoutAsyncTask logoutasync = new logoutAsyncTask();
				logoutasync.execute();
			}
		}
	};

	/**
	 * Sends the logout request off the main thread and ends the app's process when it finishes;
	 * the Integer result encodes the server reply.
	 */
	class logoutAsyncTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... urls) {

			try {
				// The target URL is built by MySingleton.getUrl from the stored base URL and
				// Connection.logoutUrl, and the body comes from Connection.getLogoutParameter as
				// UTF-8 bytes.
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.logoutUrl));

				HttpClient httpclient = new DefaultHttpClient();

				String pairs = Connection.getLogoutParameter();

				// An unsupported encoding would raise UnsupportedEncodingException, an
				// IOException, so it would end in return 0.
				httppost.setEntity(new ByteArrayEntity(pairs.getBytes("UTF8")));

				HttpResponse httpResponse;

				httpResponse = httpclient.execute(httppost);

				// Only HTTP 200 is examined; any other status falls through to return 0.
				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
					HttpEntity entity = httpResponse.getEntity();
					String data = EntityUtils.toString(entity);

					// nextValue peeks at the first JSON value so that only an object is parsed by
					// key; an array or other value skips to return 1.
					Object json = new JSONTokener(data).nextValue();
					if (json instanceof JSONObject)
					{
						JSONObject jsonobj = new JSONObject(data);

						// getString throws JSONException when status_query is missing, and the
						// catch below turns that into 0.
						String status_query = jsonobj.getString("status_query");

						// error_session gives -5, while session_closed and every other status
						// string give 1. For example, {"status_query":"ok"} returns 1.
						if (status_query.equals("error_session"))
						{
							return -5;	
						}else if (status_query.equals("session_closed"))
						{
							return 1;
						}
					}

					return 1;

				}
			} catch (IOException e) {
				e.printStackTrace();
				// Network and JSON failures both map to 0, the same as a non-200 reply.
				return 0;

			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}

			return 0;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onPostExecute(Integer result) {
			// The process is killed whatever the result, so the app exits even when the logout
			// call returned 0.
			Thread.currentThread().interrupt();
			android.os.Process.killProcess(android.os.Process.myPid());
			if (result == -5)
			{
			}
		}
	}
}
