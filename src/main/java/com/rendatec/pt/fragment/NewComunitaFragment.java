/*
 * Provides a form to create a new community from three inputs: name, address and city. A tap on
 * the confirm row copies the fields, hides the keyboard, validates them, and starts
 * NewComAsyncTask only if no request is in flight. The task POSTs the three values and returns the
 * server's status_query as a string, or "0" on any failure. While it runs, the ll_void overlay and
 * the progress bar are shown, and onPostExecute hides the progress bar and, except on success, the
 * overlay as well. Success shows a confirmation and leaves the screen through onBackPressed; any
 * other code keeps the form open with an alert.
 */
package com.rendatec.pt.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewComunitaFragment extends Fragment {

	LinearLayout  ll_void;
	RelativeLayout ll_conf_comunita;
	TextView tv_comunita;
	/**
	 * Guards against double submission: set true just before the task starts and cleared first
	 * thing in onPostExecute.
	 */
	boolean call_on = false;
	
	EditText et_nome;
	EditText et_ind;
	EditText et_citta;
	
	/**
	 * Copies of the field text taken at the moment of the tap; validation and the background task
	 * both read these copies, not the EditTexts.
	 */
	String nome;
	String ind;
	String citta;
	
	ProgressBar progressBar;
				
	@Override
	public void onResume() {
		super.onResume();
		// Header mode 2, with the new-community title, is set again on every resume.
		MainActivity.setHeaderButton(2);
		MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_nuova_comunita));
		
		Utility.sendScreenView(MainActivity.getInstanceApplication(), "NewComunita");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_comunita, container, false);

		ll_conf_comunita = (RelativeLayout)view.findViewById(R.id.ll_conf_comunita);
		ll_void = (LinearLayout)view.findViewById(R.id.ll_void);
		
		et_nome = (EditText)view.findViewById(R.id.et_nome);
		et_ind = (EditText)view.findViewById(R.id.et_ind);
		et_citta = (EditText)view.findViewById(R.id.et_citta);
		
		tv_comunita = (TextView)view.findViewById(R.id.tv_comunita); 
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		
		//elimino l'errore dalla casella in fase di digit
		et_nome.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_nome.setError(null);
			}
		});
		
		et_ind.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_ind.setError(null);
			}
		});
		
		et_citta.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				et_citta.setError(null);
			}
		});
		
		
		tv_comunita.setTypeface(MySingleton.getInstance().font2);
		et_nome.setTypeface(MySingleton.getInstance().font2);
		et_ind.setTypeface(MySingleton.getInstance().font2);
		et_citta.setTypeface(MySingleton.getInstance().font2);
		
		
		// The overlay starts hidden. Its empty click listener makes it consume taps when visible,
		// so the form underneath cannot be used during a request.
		ll_void.setVisibility(View.INVISIBLE);
		ll_void.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {}});
		
		

		ll_conf_comunita.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				nome = et_nome.getText().toString();
				ind = et_ind.getText().toString();
				citta= et_citta.getText().toString();
				
				Utility.sendAction(MainActivity.getInstanceApplication(), "NewComunita:Conferma");
				
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			    // Hides the soft keyboard before validation, so error markers and alerts are not
			    // covered.
			    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				
				// A tap while a request is running still validates, but it is otherwise ignored
				// without any message.
				if(controllo_campi_ok()){
					if(!call_on) {
						call_on = true;
						new NewComAsyncTask().execute();
					}
				}
			}
		});


		


		return view;
	}
	
	//Controllo i contenuti della nuova comunità
	private boolean controllo_campi_ok() {
		// Emptiness is checked first. If any field is blank after trimming, the empty fields are
		// marked, one alert is shown, and the bad-word and format checks are skipped.
		boolean controllo_ok = true;
		
		if(nome.trim().toString().length()==0 || ind.trim().toString().length()==0 || citta.trim().toString().length()==0){
			controllo_ok = false;
			colora_campi_vuoti();
			Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_campi_obbligatori));
		}else{
			// Each field is checked separately against the format regex, so several fields can be
			// flagged at once. matches() requires the whole untrimmed text to fit, so surrounding
			// spaces count.
			if(!Utility.trovate_b_word(nome) && !Utility.trovate_b_word(ind) && !Utility.trovate_b_word(citta)){
				if (!(nome.matches(Utility.regex_check_simple))) {
					controllo_ok = false;
					et_nome.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campi_non_alfan_2));
				} 
				if (!(ind.matches(Utility.regex_check_simple))) {
					controllo_ok = false;
					et_ind.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campi_non_alfan_2));
				} 
				if (!(citta.matches(Utility.regex_check_simple))) {
					controllo_ok = false;
					et_citta.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campi_non_alfan_2));
				} 
			}else{
				// A bad word in any of the three fields gives a single alert, and no field is
				// marked.
				controllo_ok = false;
				Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),MainActivity.getInstance().getResources().getString(R.string.alert_new_preg_trovata_b_word));
			}
		}
		
		return controllo_ok;
	}
	
	//Colora i campi vuoti
	private void colora_campi_vuoti() {
		// Filled fields get their error cleared, so markers left from an earlier attempt go away
		// once those fields have text.
		if(nome.trim().toString().length()==0){
			et_nome.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campo_vuoto));
		}else{
			et_nome.setError(null);
		}
		
		if(ind.trim().toString().length()==0){
			et_ind.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campo_vuoto));
		}else{
			et_ind.setError(null);
		}
		
		if(citta.trim().toString().length()==0){
			et_citta.setError(MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campo_vuoto));
		}else{
			et_citta.setError(null);
		}
		
	}
	
	/**
	 * Returns the raw status_query string on HTTP 200; "0" for a non-200 status, an I/O error,
	 * unparseable JSON or a missing status_query.
	 */
	class NewComAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_void.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			String status = "";
			try {
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.newComUrl));
				HttpClient httpclient = new DefaultHttpClient();
				// The body holds the three values copied at tap time, sent as UTF-8 bytes.
				String pairs = Connection.getNewCommParameter(nome,ind,citta);
				
				httppost.setEntity(new ByteArrayEntity(pairs.getBytes("UTF8")));
				HttpResponse response = httpclient.execute(httppost);
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					JSONObject jo = new JSONObject(data);
					status = jo.getString("status_query");

				} else {
					status = "0";
				}
			} catch (IOException e) {
				e.printStackTrace();
				status = "0";
			} catch (JSONException e) {
				e.printStackTrace();
				status = "0";
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			// call_on is released first so a new tap can submit again. "1" reports success and
			// goes back; "-2" reopens the form and reports an existing user. Other codes,
			// including "0", reopen the form and report the failure.
			call_on =  false;
			progressBar.setVisibility(View.INVISIBLE);
			if (result.equals("1")) {
				Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),MainActivity.getInstance().getResources().getString(R.string.alert_new_com_ok));
				// On success the overlay stays visible, because the screen is left immediately.
				MainActivity.getInstance().onBackPressed();
			}else if(result.equals("-2")){
				ll_void.setVisibility(View.INVISIBLE);
				Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),MainActivity.getInstance().getResources().getString(R.string.alert_new_reg_user_esistente));
			}else{
				ll_void.setVisibility(View.INVISIBLE);
				Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),MainActivity.getInstance().getResources().getString(R.string.alert_errore_server));
			}
		}
	}
	
		
}
