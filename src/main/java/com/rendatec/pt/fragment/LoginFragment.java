/*
 * Drives the app's login screen, which first checks with a server whether this build may run and
 * then signs the user in, either with typed credentials or as a guest. onCreateView wires the
 * views and starts checkVersionAsyncTask, which stores the base URL and store link in MySingleton
 * and may block or quit the app. A login click runs LoginAsyncTask, and on success
 * avvisiUtenteAsyncTask fetches any notice for the user. A non-empty notice is shown with handler
 * as its callback, which runs setAvvisoUtenteLettoAsyncTask; depending on the blocked flag, that
 * task either opens the menu or ends the process. The tasks share the fragment's fields for
 * credentials, guest mode and notice data.
 */
package com.rendatec.pt.fragment;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.User;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginFragment extends Fragment 	{

	LinearLayout ll_login, ll_login_guest, ll_registrati, ll_void;
	EditText et_user, et_pass;
	ImageView iv_info;
	ProgressBar progressBar;
	ToggleButton tbutton;
	
	/**
	 * Credentials sent by LoginAsyncTask; both click handlers set them before starting it, and the
	 * login click stores them trimmed.
	 */
	String utente=null;
	String password=null;
	/**
	 * Copied into MySingleton only once navigation to the menu happens, so a failed guest attempt
	 * does not mark the session as guest.
	 */
	boolean isGuestOn = false;
	
	/**
	 * Raw values from the version-check response; only server_url_store is read again later, by
	 * the alerts in checkVersionAsyncTask.onPostExecute.
	 */
	String	server_version = null;
	String	server_url_store = null;
	String	server_block_android = null;
	String	server_block_app = null;
	String	server_base_url = null;
	String	server_socialShareEnable = null;
	
  	TextView tv_ricorda, tv_entra, tv_entra_guest, tv_non_hai_account;
	
	/**
	 * Set from the last element of the notice array; "0" lets setAvvisoUtenteLettoAsyncTask
	 * continue to the menu, and any other value ends the process.
	 */
	String avvisoUtenteBloccato = null;
	String messaggioAvvisoUtente = null;
 
	@Override
	public void onResume()	{
		
		super.onResume();
		
		// Runs on every return to this screen, so session state in MySingleton is cleared each
		// time the login screen is shown again.
		MainActivity.setHeaderButton(0);
		MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_title));
		
		MySingleton.getInstance().resetAll();
		
		Utility.sendScreenView(MainActivity.getInstanceApplication(), "Login");
		
		// Saved credentials exist only if "remember" was on at the last login, so a non-blank
		// saved user also re-checks the toggle.
		if (Utility.loginLeggiUserSharedPref().trim().length()>0)	{
			tbutton.setChecked(true);
			utente=Utility.loginLeggiUserSharedPref();
			password=Utility.loginLeggiPassSharedPref();
			// The fields must be filled before performClick, because the login listener reads the
			// credentials from the EditTexts, not from these variables.
			et_user.setText(utente);
			et_pass.setText(password);
			// After a logout the flag is consumed and the form is only prefilled, so the user is
			// not signed straight back in.
			if (MySingleton.getInstance().getFromLogout())	{
				MySingleton.getInstance().setFromLogout(false);
			}
			else	{
				// performClick calls the login listener directly, so it is not stopped by the
				// ll_void overlay even if the version check is still running.
				ll_login.performClick();
			}
		}
		else	{
			tbutton.setChecked(false);
			utente="";
			password="";
		}
		
		et_user.setText(utente);
		et_pass.setText(password);
		
	} // onResume
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Keeps the soft keyboard closed when the screen first appears.
		MainActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		
		ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
		ll_login_guest = (LinearLayout) view.findViewById(R.id.ll_login_guest);
		ll_registrati = (LinearLayout) view.findViewById(R.id.ll_registrati);
		ll_void = (LinearLayout) view.findViewById(R.id.ll_void);
		et_user = (EditText) view.findViewById(R.id.et_user);
		et_pass = (EditText) view.findViewById(R.id.et_pass);
		iv_info = (ImageView) view.findViewById(R.id.iv_info);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		tbutton = (ToggleButton) view.findViewById(R.id.toggleButton);
		tv_ricorda = (TextView) view.findViewById(R.id.tv_ricorda);
		tv_entra = (TextView) view.findViewById(R.id.tv_entra);
		tv_entra_guest = (TextView) view.findViewById(R.id.tv_entra_guest);
		tv_non_hai_account = (TextView) view.findViewById(R.id.tv_non_hai_account);
		
		tv_ricorda.setTypeface(MySingleton.getInstance().font2);
		tv_entra.setTypeface(MySingleton.getInstance().font2);
		tv_entra_guest.setTypeface(MySingleton.getInstance().font2);
		tv_non_hai_account.setTypeface(MySingleton.getInstance().font2);
		et_user.setTypeface(MySingleton.getInstance().font2);
		et_pass.setTypeface(MySingleton.getInstance().font2);
		
		et_user.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit clears the error marker that colora_campi_vuoti put on an empty field.
				et_user.setError(null);	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	}
		}); 
		et_pass.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				et_pass.setError(null);	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		}); 

		
		// Started on each view creation; its overlay stays up until the server answers, and it
		// also stores the base URL that the login request URL is built from.
		new checkVersionAsyncTask().execute();
		
		// the overlay swallows touches while it is shown
		ll_void.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
		
		iv_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(),"Login:Info");
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getInfoFragment());
			}
		});
		
		ll_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cleared so a notice from an earlier login cannot be shown again if the next
				// notice request returns no array.
				messaggioAvvisoUtente = null;
				Utility.sendAction(MainActivity.getInstanceApplication(),"Login:Login");
				
				isGuestOn = false;
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

				utente=et_user.getText().toString().trim();
				password=et_pass.getText().toString().trim();

				// With the toggle off, the saved pair is overwritten with empty strings, which
				// makes onResume skip auto-login next time.
				if (tbutton.isChecked())
					Utility.loginSalvaSharedPref(utente,password);
				else
					Utility.loginSalvaSharedPref("","");

				if (utente.length()>0 && password.length()>0)
					new LoginAsyncTask().execute();
				else	{
					// Marks only the fields that are empty, e.g. user "mario" and blank password
					// flags only et_pass.
					colora_campi_vuoti();
					Utility.showAlert(MainActivity.getInstance(),
							MainActivity.getInstance().getResources().getString(R.string.app_name),
							MainActivity.getInstance().getResources().getString(R.string.alert_login_credenziali_incomplete));
				}
			}
		});
		
		ll_login_guest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				messaggioAvvisoUtente = null;
				Utility.sendAction(MainActivity.getInstanceApplication(),"Login:Guest");
								
				// Fixed guest credentials go through the same login request as typed ones; because
				// both strings are non-empty, the alert branch below is never taken.
				utente = "GUEST_USER_PLACEHOLDER";
				password = "GUEST_PASSWORD_PLACEHOLDER";
				
				isGuestOn = true;
				
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				
				if (utente.length()>0 && password.length()>0)
					new LoginAsyncTask().execute();
				else	{
					Utility.showAlert(MainActivity.getInstance(),
							MainActivity.getInstance().getResources().getString(R.string.app_name),
							MainActivity.getInstance().getResources().getString(R.string.alert_login_credenziali_incomplete));
				}
			}
		});
		
		ll_registrati.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(),"Login:Registrati");
				// Clears any selected community so the registration screen starts with no
				// selection.
				MySingleton.getInstance().setComunitaSel(null);
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getNewUserFragment());	
			}
		});
		
		return view;
		
	} // onCreateView
	
	class checkVersionAsyncTask extends AsyncTask<String, Void, Integer>	{

		/**
		 * Result code: 0 up to date, -1 outdated, -2 blocked on this platform, -3 app blocked, 1
		 * server or parse error.
		 */
		int ritorno = 0;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			ll_void.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... urls) {
			
			try {
				
				HttpGet httpget = new HttpGet(Connection.checkVersion);
				HttpClient httpclient = new DefaultHttpClient();
				
				HttpResponse response = httpclient.execute(httpget);
				
				if (response.getStatusLine().getStatusCode() == 200)	{
					
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					
					JSONObject json_obj = new JSONObject(data);
										
					// getString throws JSONException when a key is missing, so a response lacking
					// any of these fields is reported as a server error (1).
					server_version = json_obj.getString("current_version_android");
					String server_url_store_temp = json_obj.getString("url_store_android");
					if (server_url_store_temp.contains("://"))
						server_url_store = server_url_store_temp;
					else
						server_url_store = "https://" + server_url_store_temp;
					server_block_android = json_obj.getString("block_android");
					server_base_url = json_obj.getString("base_url");
					server_block_app = json_obj.getString("blockApp");
					server_socialShareEnable = json_obj.getString("socialShareEnable");
					
					// These are stored before the block decision, so the base URL and share flag
					// are set even when the app is then blocked.
					MySingleton.getInstance().setBaseUrl(server_base_url);
					MySingleton.getInstance().setSocialShareEnable(server_socialShareEnable);
					MySingleton.getInstance().setUrlStore(server_url_store);
										
					// Checks go from most to least severe, so blockApp "1" returns -3 even if
					// block_android is also "1". The version test is exact string equality, so
					// "1.2" against "1.2.0" counts as outdated.
					if (server_block_app.equals("1")) ritorno = -3;
					else if (server_block_android.equals("1")) ritorno = -2;
					else if (!MainActivity.getInstance().getResources().getString(R.string.app_version).equals(server_version)) ritorno = -1;
					else ritorno = 0;
					
					return ritorno;
				}
				
			}	catch (IOException e) {
				e.printStackTrace();
				return 1;
			}	catch (JSONException e) {
				e.printStackTrace();
				return 1;
			}
			
			// Reached when the status is not 200; like the exceptions, it is treated as a server
			// error.
			return 1;
			
		}
		
		@Override
		protected void onPostExecute(Integer result)	{

			progressBar.setVisibility(View.INVISIBLE);

			// For -2 and -3 the overlay is left visible, so the login controls stay unreachable
			// behind the blocking alert.
			if (result==0)
				ll_void.setVisibility(View.INVISIBLE);
			else if (result==-1)	{
				ll_void.setVisibility(View.INVISIBLE);
				Utility.showObsoleteAlert(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_login_obsoleta_block),
						server_url_store);
			}
			else if (result==-2)	{
				Utility.showObsoleteBlockAlert(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_login_obsoleta_block),
						server_url_store);
			}
			else if (result==-3)	{
				Utility.showAlertAndQuit(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_login_block));
			}
			else if (result==1)	{
				ll_void.setVisibility(View.INVISIBLE);
				Utility.showAlert(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_errore_server));
			}
		}
	}
	
	class LoginAsyncTask extends AsyncTask<String, Void, String>	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);	
		}

		@Override
		protected String doInBackground(String... urls) {
			
			String statusLogin = "";
			
			try {
				
				// getUrl builds the address from MySingleton, which holds the base URL stored by
				// the version check.
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.loginUrl));
				HttpClient httpclient = new DefaultHttpClient();
				
				List<NameValuePair> pairs = Connection.getLoginParameter(utente, password);
				httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
				httppost.setEntity(new UrlEncodedFormEntity(pairs));

				HttpResponse response = httpclient.execute(httppost);
				
				if (response.getStatusLine().getStatusCode() == 200)	{
					
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);

					JSONObject jsono = new JSONObject(data);
					
					// "0" means success; any other value from the server is passed on unchanged
					// and chosen in onPostExecute.
					statusLogin = jsono.getString("statusLogin");
					
					if (statusLogin.equals("0"))	{
						// The user id and key are stored in MySingleton only on success, for later
						// requests such as the notice calls.
						User new_user = new User(jsono.getString("idUser"), jsono.getString("prayKey"));
						MySingleton.getInstance().setUser(new_user);
					}
					
				}
				else
					statusLogin = "-2";
				
			}	catch (IOException e) {
				statusLogin = "-2";
				e.printStackTrace();
			}	catch (JSONException e) {
				statusLogin = "-2";
				e.printStackTrace();
			}
			
			return statusLogin;
		}
		
		@Override
		protected void onPostExecute(String result)	{
			
			progressBar.setVisibility(View.INVISIBLE);
			
			// Only "0" continues the chain; "-1" is treated as bad credentials, and any other
			// code, e.g. "-2", is shown as "Errore login: -2".
			if (result.equals("0"))
				new avvisiUtenteAsyncTask().execute();
			else if (result.equals("-1"))
				Utility.showAlert(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_login_credenziali_invalide));
			else
				Utility.showAlert(MainActivity.getInstance(),
				MainActivity.getInstance().getResources().getString(R.string.app_name),
				"Errore login: "+result);
		}
	}
	
	private void colora_campi_vuoti()	{
		
		// Reads the fields, not the views, so it reflects the trimmed values taken at the last
		// login click.
		if (utente.trim().toString().length()==0)
			et_user.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campo_vuoto));
		else
			et_user.setError(null);
	
		if (password.trim().toString().length()==0)
			et_pass.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campo_vuoto));
		else
			et_pass.setError(null);
		
	}

	class avvisiUtenteAsyncTask extends AsyncTask<String, Void, Integer>	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
		}

		@Override
		protected Integer doInBackground(String... urls) {
			
			// Starts at "0", so any reply that is not a JSON array means no notice and leads
			// straight to the menu.
			String statusGetAvvisi = "0";
			
			try {
				
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.getAvvisiUtente));
				HttpClient httpclient = new DefaultHttpClient();
				
				String params = Connection.getAvvisiUtenteParameter();
				httppost.setEntity(new ByteArrayEntity(params.getBytes("UTF8")));
				
				HttpResponse response = httpclient.execute(httppost);
				
				if (response.getStatusLine().getStatusCode() == 200)	{

					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
										
					// Peeks at the first value only to tell an array from an object; the array is
					// then parsed again from the full text.
					Object json = new JSONTokener(data).nextValue();
					
					if (json instanceof JSONArray)	{
						
						JSONArray data_array = new JSONArray(data);
						
						// Each element overwrites the fields, so only the last one counts: with
						// two elements whose last messaggio is empty, the result is 0 even if the
						// first had text.
						for (int i = 0; i < data_array.length(); i++) {
							
							JSONObject json_obj = data_array.getJSONObject(i);
							
							messaggioAvvisoUtente = json_obj.getString("messaggio");
							avvisoUtenteBloccato = json_obj.getString("utente_bloccato");
						}
						
						try {
							// An empty array leaves messaggioAvvisoUtente null from the login
							// click, and the NullPointerException is turned into "0".
							statusGetAvvisi = (messaggioAvvisoUtente.trim().length()>0) ? "1" : "0";
						}	catch (NullPointerException e) {
							statusGetAvvisi = "0";
						}
						
					}
				
				}
				else
					statusGetAvvisi = "0";
				
			}	catch (IOException e) {
				statusGetAvvisi = "0";
				e.printStackTrace();
			}	catch (JSONException e) {
				statusGetAvvisi = "0";
				e.printStackTrace();
			}
			
			return Integer.parseInt(statusGetAvvisi);
			
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onPostExecute(Integer result)	{
			
			// With a notice, navigation is postponed until the alert answers through handler.
			if (result==1)	{
				
				Utility.showAlertAvviso(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.avviso),
						messaggioAvvisoUtente,
						handler);
			}
			else if (result==0)	{
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getMenuFragment());
				// The guest flag is stored after navigateTo is called, so it is set when the menu
				// screen's code later reads it.
				MySingleton.getInstance().setIsGuest(isGuestOn);
			}
			else if (result==-5)	{
				Utility.showAlert(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));
				
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());	
			}
		}
	} 
	
	/**
	 * Callback from showAlertAvviso; a message Bundle carrying a "message" string marks the notice
	 * as read, and a missing one does nothing.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final String aResponse = msg.getData().getString("message");
			if (null!=aResponse)	{
				new setAvvisoUtenteLettoAsyncTask().execute();				
			}
		}
	};
	
	class setAvvisoUtenteLettoAsyncTask extends AsyncTask<String, Void, Integer>	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
		}

		@Override
		protected Integer doInBackground(String... urls) {
			
			int ritorno = 0;
			
			try {
				
				// Reports the notice as read; the outcome code is not used, since onPostExecute
				// decides only from avvisoUtenteBloccato.
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.setAvvisoUtenteLetto));
				HttpClient httpclient = new DefaultHttpClient();
				
				String params = Connection.setAvvisoUtenteLettoParameter();
				httppost.setEntity(new ByteArrayEntity(params.getBytes("UTF8")));
				
				HttpResponse response = httpclient.execute(httppost);
				
				if (response.getStatusLine().getStatusCode() == 200)
					ritorno = 1;
				else
					ritorno = 0;
				
			}	catch (IOException e) {
				ritorno = 0;
				e.printStackTrace();
			}
			
			return ritorno;
			
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onPostExecute(Integer result)	{
			// Uses the blocked flag from the last notice element; a blocked user does not reach
			// the menu, and the process is ended instead.
			if (avvisoUtenteBloccato.equals("0"))	{
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getMenuFragment());
				MySingleton.getInstance().setIsGuest(isGuestOn);
			}
			else	{
				Thread.currentThread().interrupt();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
	
}
