/*
 * Registration screen that collects name, surname, email, nickname and a repeated password, checks
 * them locally, then posts them with the selected community id to a registration endpoint in the
 * background. The register tap copies the fields into the String fields and runs
 * controllo_campi_ok, which calls colora_campi_vuoti or matches depending on the failure level.
 * Only then does it start NewUserAsyncTask, guarded by call_on. onResume starts
 * blackWordsAsyncTask on each resume, which refreshes a word list kept in MySingleton and sends
 * the user to login on a session error.
 */
package com.rendatec.pt.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewUserFragment extends Fragment {
	
	LinearLayout
		ll_registrati,ll_void;
	RelativeLayout 
		ll_scegli_comunita;
	TextView
		tv_comunita,tv_registrati,tv_label;
	EditText 
		et_nome,et_cogn,et_email,et_nick,et_pass,et_pass2;
	ProgressBar
		progressBar;
	
	/**
	 * Snapshot of the form taken on each register tap; validation and NewUserAsyncTask read these
	 * fields rather than the views. idcom is only assigned when a community is selected, so
	 * otherwise it keeps its earlier value, or null on the first tap.
	 */
	String
		nome,cogn,email,nick,pass,pass2,idcom;
	/**
	 * Set true just before NewUserAsyncTask starts and cleared in its onPostExecute, so taps while
	 * a request runs still validate but start no second request.
	 */
	boolean 
		call_on = false;
	/**
	 * Runs on every return to this screen, including coming back from the community picker, so the
	 * label shows the latest selection. A new word-list fetch also starts each time.
	 */
	@Override
    public void onResume() {
		super.onResume();
		MainActivity.setHeaderButton(2);	
		MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_registrati));
    	Utility.sendScreenView(MainActivity.getInstanceApplication(), "NewUser");
    	new blackWordsAsyncTask().execute();
    	if(MySingleton.getInstance().getComunitaSel()!=null){
    		tv_comunita.setText(MySingleton.getInstance().getComunitaSel().getNome());
    	}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_new_user, container, false);

		ll_scegli_comunita = (RelativeLayout) view.findViewById(R.id.ll_scegli_comunita);
		ll_registrati = (LinearLayout) view.findViewById(R.id.ll_registrati);
		ll_void = (LinearLayout) view.findViewById(R.id.ll_void);
		tv_comunita = (TextView) view.findViewById(R.id.tv_comunita);
		tv_registrati = (TextView) view.findViewById(R.id.tv_registrati);
		tv_label = (TextView) view.findViewById(R.id.tv_label);
		et_nome = (EditText) view.findViewById(R.id.et_nome);
		et_cogn =(EditText) view.findViewById(R.id.et_cogn);
		et_email = (EditText) view.findViewById(R.id.et_email);
		et_nick = (EditText) view.findViewById(R.id.et_nick);
		et_pass =(EditText) view.findViewById(R.id.et_pass);
		et_pass2 = (EditText) view.findViewById(R.id.et_pass2);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		tv_label.setTypeface(MySingleton.getInstance().font2);
		tv_comunita.setTypeface(MySingleton.getInstance().font2);
		tv_registrati.setTypeface(MySingleton.getInstance().font2);
		et_nome.setTypeface(MySingleton.getInstance().font2);
		et_cogn.setTypeface(MySingleton.getInstance().font2);
		et_email.setTypeface(MySingleton.getInstance().font2);
		et_nick.setTypeface(MySingleton.getInstance().font2);
		et_pass.setTypeface(MySingleton.getInstance().font2);
		et_pass2.setTypeface(MySingleton.getInstance().font2);
		
		// Each watcher removes the field's error marker as soon as the user edits it.
		et_nome.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s){
		    	et_nome.setError(null);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		et_nick.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s){
		    	et_nick.setError(null);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		// Both password watchers clear both errors, since a mismatch marks both fields and editing
		// either one may resolve it.
		et_pass.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s){
		    	et_pass.setError(null);
		    	et_pass2.setError(null);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		et_pass2.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s){
		    	et_pass.setError(null);
		    	et_pass2.setError(null);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		
		// Starts hidden; NewUserAsyncTask.onPreExecute shows it and onPostExecute hides it except
		// after a successful registration.
		ll_void.setVisibility(View.INVISIBLE);
		// overlay swallows clicks while a request is running
		ll_void.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		ll_scegli_comunita.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "NewUser:Comunita");
				// Hides the keyboard before replacing the screen, since getView() is still
				// attached here.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getScegliComunitaFragment());
			}
		});
		
		ll_registrati.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "NewUser:Registrati");
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				nome = et_nome.getText().toString();
				cogn = et_cogn.getText().toString();
				email = et_email.getText().toString();
				nick = et_nick.getText().toString();
				pass = et_pass.getText().toString();
				pass2 = et_pass2.getText().toString();
				if(MySingleton.getInstance().getComunitaSel()!=null){
		    		idcom = MySingleton.getInstance().getComunitaSel().getId();
		    	}
		    	
				// Validation runs on every tap; call_on only stops a second request from starting.
				if(controllo_campi_ok()){
					if(!call_on){
						call_on = true;
						new NewUserAsyncTask().execute();
					}
				}
			}
		});
		
		return view;
	}
	/**
	 * Checks in a fixed order and stops at the first failing level, showing a single alert. First,
	 * name, nickname and both passwords must be non-blank, while surname and email are optional.
	 * Then the trimmed password must have at least 8 characters, the untrimmed passwords must be
	 * equal, and the email must be empty or contain "@". Last come the pattern checks in matches()
	 * and the nickname word check. Example: pass "abc12345 " passes the length test (trimmed
	 * length 8) but fails against pass2 "abc12345", because equals compares untrimmed text.
	 */
	private boolean controllo_campi_ok() {
		boolean controllo_ok = false;
		// Clears markers left by an earlier tap so only this run's failures are shown.
		et_nome.setError(null);
		et_cogn.setError(null);
		et_email.setError(null);
		et_nick.setError(null);
		et_pass.setError(null);
		et_pass2.setError(null);
		
		
		if(nome.trim().toString().length()>0 && nick.trim().toString().length()>0 && pass.trim().toString().length()>0 && pass2.trim().toString().length()>0){
			
			// Length greater than 7: "1234567" fails, "12345678" passes.
			if(pass.trim().toString().length()>7){
				if(pass.equals(pass2)){
					// Only the presence of "@" is tested, so "a@" is accepted; a blank or
					// whitespace-only email passes too.
					if(email.contains("@") || email.trim().length() == 0){
						
						// matches() sets the per-field markers itself, so this branch only shows a
						// generic alert.
						if(matches()){
							// controllo la parola
							if(!Utility.trovate_b_word(nick)){
								controllo_ok = true;
							}
							else{
								// nick contiene una black word
								Utility.showAlert(MainActivity.getInstance(),
									MainActivity.getInstance().getResources().getString(R.string.app_name),
									MainActivity.getInstance().getResources().getString(R.string.alert_new_preg_trovata_b_word));
							}
						}
						else{
							Utility.showAlert(MainActivity.getInstance(),
									MainActivity.getInstance().getResources().getString(R.string.app_name),
									MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campi_ricontrollare));
						}
					}
					else{
						Utility.showAlert(MainActivity.getInstance(),
								MainActivity.getInstance().getResources().getString(R.string.app_name),
								MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_email_non_valida));
						et_email.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_email_non_valida));
					}
				}
				else{
					Utility.showAlert(MainActivity.getInstance(),
							MainActivity.getInstance().getResources().getString(R.string.app_name),
							MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_pass_non_corr));
					et_pass.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_pass_non_corr));
					et_pass2.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_pass_non_corr));
				}
			}
			else{
				Utility.showAlert(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_pass_corta));
				et_pass.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_pass_corta));
			}
		}
		else{
			Utility.showAlert(MainActivity.getInstance(),
					MainActivity.getInstance().getResources().getString(R.string.app_name),
					MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_campi_obbligatori));
			colora_campi_vuoti();
		}
		return controllo_ok;
	}
	
	/**
	 * Marks each required field that is empty or whitespace-only and clears the marker on the
	 * others; surname and email are not touched.
	 */
	private void colora_campi_vuoti() {
		if(nome.trim().toString().length() == 0){
			et_nome.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campo_vuoto));
		}
		else{
			et_nome.setError(null);
		}
		if(nick.trim().toString().length() == 0){
			et_nick.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campo_vuoto));
		}
		else{
			et_nick.setError(null);
		}
		if(pass.trim().toString().length() ==  0){
			et_pass.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campo_vuoto));
		}
		else{
			et_pass.setError(null);
		}
		if(pass2.trim().toString().length() ==  0){
			et_pass2.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campo_vuoto));
		}
		else{
			et_pass2.setError(null);
		}
	}
	
	/**
	 * Unlike controllo_campi_ok, this checks every field without stopping, so each failing field
	 * gets its own marker in one pass. Surname is tested only when non-blank. Name, surname and
	 * both passwords share one pattern, while nickname uses a separate pattern and message. Values
	 * are matched untrimmed, so a leading space counts against the pattern.
	 */
	private boolean matches() {
		boolean controllo_ok = true;
		if(nome.matches(Utility.regex_check_simple)){
			et_nome.setError(null);
		}
		else{
			// campi non alfa
			controllo_ok = false;
			et_nome.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campi_non_alfan_2));
		}
		
		if(cogn.trim().length()>0){
			if(cogn.matches(Utility.regex_check_simple)){
				et_cogn.setError(null);
			}
			else{
				// campi non alfa
				controllo_ok = false;
				et_cogn.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campi_non_alfan_2));
			}
		}
		
		if(nick.matches(Utility.regex_check_simple_nick)){
			et_nick.setError(null);
		}
		else{
			// campi non alfa
			controllo_ok = false;
			et_nick.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campi_spazi));
		}
		
		if(pass.matches(Utility.regex_check_simple)){
			et_pass.setError(null);
		}
		else{
			// campi non alfa
			controllo_ok = false;
			et_pass.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campi_non_alfan_2));
		}
		
		if(pass2.matches(Utility.regex_check_simple)){
			et_pass2.setError(null);
		}
		else{
			// campi non alfa
			controllo_ok = false;
			et_pass2.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campi_non_alfan_2));
		}
		
		return controllo_ok;
	}
	
	class NewUserAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The overlay covers the form and swallows clicks until onPostExecute runs.
			ll_void.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... urls) {
			// Starts as "0". A non-200 status, an IOException or a JSONException all return "0",
			// which onPostExecute handles by hiding the overlay and alerting.
			String ret = "0";
			try {
				// Endpoint resolved through the singleton; parameter order follows
				// Connection.getNewUserParameter's signature, so passing the arguments in a
				// different order changes what is sent.
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.newUserUrl));
				HttpClient httpclient = new DefaultHttpClient();
				List<NameValuePair> nameValuePairs = Connection.getNewUserParameter(nome,nick,cogn,pass,email,idcom);
				
				
				httppost.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);
				// Only a 200 response is parsed; its body must be a JSON object, and its
				// "status_query" string becomes the result.
				if (response.getStatusLine().getStatusCode() == 200) {
					// IN CASO DI RISPOSTA CORRETTA
					HttpEntity resEntityGet = response.getEntity();
					String data = EntityUtils.toString(resEntityGet);
					JSONObject json_data = new JSONObject(data);
					ret = json_data.getString("status_query");
					
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared before branching so that every outcome, including errors, allows another
			// tap.
			call_on = false;
			progressBar.setVisibility(View.INVISIBLE);
			// "1" means registered and "-2" means the user already exists. Any other value
			// removes the overlay and alerts.
			if(result.equals("1")){
				// UTENTE REGISTRATO CORRETTAMENTE
				// The user may have left the screen while the request ran.
				if(getView()!=null){
					// Keyboard handling is skipped when the view is gone. On success the overlay
					// stays visible, since the screen is replaced right after.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				}
				Utility.showAlert(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_ok));
				// Stores the new nickname with an empty second value before opening the login
				// screen.
				Utility.loginSalvaSharedPref(nick, "");
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
			}
			else if(result.equals("-2")){
				// UTENTE GIA ESISTENTE
				ll_void.setVisibility(View.INVISIBLE);
				Utility.showAlert(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_user_esistente));
			}
			else{
				ll_void.setVisibility(View.INVISIBLE);
				Utility.showAlert(MainActivity.getInstance(),
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_errore_server));
			}
		}

	}
	
	// black words
		class blackWordsAsyncTask extends AsyncTask<String, Void, Integer> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Integer doInBackground(String... urls) {
				// 0 for a non-200 status, an unexpected JSON shape, or an exception; -5 for a
				// session-error object; 1 when a word array was parsed.
				int ret = 0;
				try {
					ArrayList<String> lista_black_word = new ArrayList<String>();
					HttpGet httpget = new HttpGet(MySingleton.getInstance().getUrl(Connection.blackWordsVersion));
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = httpclient.execute(httpget);
					if (response.getStatusLine().getStatusCode() == 200) {
						// IN CASO DI RISPOSTA CORRETTA
						HttpEntity resEntityGet = response.getEntity();
						String data = EntityUtils.toString(resEntityGet);
						// nextValue only inspects the top-level type; the text is then parsed
						// again as the matching JSON class.
						Object json = new JSONTokener(data).nextValue();
						if (json instanceof JSONObject){
						    // You have an object
							JSONObject json_error = new JSONObject(data);
							// An object with any other status leaves the result at 0, and the
							// stored list is left unchanged.
							if(json_error.getString("status_query").equals("error_session")){
								ret = -5;
							}
						}
						else if (json instanceof JSONArray){
						    // You have an array
							JSONArray data_array = new JSONArray(data);
							// Each element must be an object with a "Word" string. A malformed
							// element throws and aborts the whole loop, so the singleton keeps its
							// previous list.
							for(int i=0; i<data_array.length(); i++){
								JSONObject json_data = data_array.getJSONObject(i);
								String word = json_data.getString("Word");
								lista_black_word.add(word);
							}
							// The list is replaced only after every element parsed, never
							// partially.
							MySingleton.getInstance().setmAllBlackWord(lista_black_word);
							ret = 1;
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    return ret;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Only -5 is acted on; 0 and 1 are silent, so a failed fetch leaves registration
				// usable with whatever list the singleton already holds.
				if(result==-5){
					//CASO ERROR SESSION
					Utility.showAlert(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.app_name), MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));
					// A session error leaves this screen for login even if the user was filling in
					// the form.
					MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
				}
			}
		}
	
}
