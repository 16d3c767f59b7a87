/*
 * Builds the main menu screen: six menu rows and an info icon, each of which logs an analytics
 * action and navigates through MainActivity, with rows 2 to 4 refused to guest users by an alert.
 * When the view is created it formats today's date as "yyyy-MM-dd" into data_sel and then starts
 * santoDelGiornoAsyncTask. That task POSTs the date to the server in the background and fills
 * santo_del_giorno from the JSON reply. It returns an integer code, and onPostExecute uses that
 * code to choose between a session alert with a jump to login, clearing the label, or showing the
 * text with a tap handler. data_sel must be set before execute(), because the background thread
 * reads it.
 */
package com.rendatec.pt.fragment;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MenuFragment extends Fragment {

	/**
	 * The six tappable menu rows, one for each destination; their TextViews below only get the
	 * shared font.
	 */
	LinearLayout ll_menu_1,ll_menu_2,ll_menu_3,ll_menu_4,ll_menu_5,ll_menu_6;  
	TextView tv_menu_1,tv_menu_2,tv_menu_3,tv_menu_4,tv_menu_5,tv_menu_6,tv_santo;
	
	/**
	 * Written by doInBackground on the worker thread and read on the UI thread in onPostExecute
	 * and the label's click handler.
	 */
	String santo_del_giorno;
	
	ImageView iv_info;
	
	/**
	 * Filled from Calendar in onCreateView; month is zero-based, as Calendar.MONTH returns it.
	 */
	private int year;
	private int month;
	private int day;
	
	private int year_today;
	private int month_today;
	private int day_today;
	
	/**
	 * data_sel is the request date, built from the zero-padded year, month and day parts below.
	 */
	String data_sel = "";
	String server_anno = "";
	String server_mese = "";
	String server_giorno = "";
	
	@Override
	public void onResume() {
		super.onResume();
		// imposto l'header
		MainActivity.setHeaderButton(3);
		MainActivity.setHeaderTitle(""); 
		
		Utility.sendScreenView(MainActivity.getInstanceApplication(), "Menu");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		
		ll_menu_1 = (LinearLayout)view.findViewById(R.id.ll_menu_1);
		ll_menu_2 = (LinearLayout)view.findViewById(R.id.ll_menu_2);
		ll_menu_3 = (LinearLayout)view.findViewById(R.id.ll_menu_3);
		ll_menu_4 = (LinearLayout)view.findViewById(R.id.ll_menu_4);
		ll_menu_5 = (LinearLayout)view.findViewById(R.id.ll_menu_5);
		ll_menu_6 = (LinearLayout)view.findViewById(R.id.ll_menu_6);
		
		tv_menu_1 = (TextView)view.findViewById(R.id.tv_menu_1);
		tv_menu_2 = (TextView)view.findViewById(R.id.tv_menu_2);
		tv_menu_3 = (TextView)view.findViewById(R.id.tv_menu_3);
		tv_menu_4 = (TextView)view.findViewById(R.id.tv_menu_4);
		tv_menu_5 = (TextView)view.findViewById(R.id.tv_menu_5);
		tv_menu_6 = (TextView)view.findViewById(R.id.tv_menu_6);
		
		tv_santo = (TextView)view.findViewById(R.id.tv_santo);
		
		iv_info = (ImageView)view.findViewById(R.id.iv_info);
		
		tv_menu_1.setTypeface(MySingleton.getInstance().font2);
		tv_menu_2.setTypeface(MySingleton.getInstance().font2);
		tv_menu_3.setTypeface(MySingleton.getInstance().font2);
		tv_menu_4.setTypeface(MySingleton.getInstance().font2);
		tv_menu_5.setTypeface(MySingleton.getInstance().font2);
		tv_menu_6.setTypeface(MySingleton.getInstance().font2);
		tv_santo.setTypeface(MySingleton.getInstance().font2);
		
		// Rows 1, 5 and 6 and the info icon navigate for everyone; rows 2, 3 and 4 first check the
		// guest flag.
		ll_menu_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Menu:1");
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getPreghiereFragment());
			}
		});
		ll_menu_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Menu:2");
				// A guest sees alert_block_guest and stays on the menu instead of navigating.
				if(!MySingleton.getInstance().getIsGuest()){
					MainActivity.getInstance().navigateTo(MainActivity.getInstance().getNuovaPreghieraFragment());
				}else{
					Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),MainActivity.getInstance().getResources().getString(R.string.alert_block_guest));
				}
			}
		});
		ll_menu_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Menu:3");
				if(!MySingleton.getInstance().getIsGuest()){
					MainActivity.getInstance().navigateTo(MainActivity.getInstance().getIntercessioniFragment());
				}else{
					Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),MainActivity.getInstance().getResources().getString(R.string.alert_block_guest));
				}
			}
		});
		
		ll_menu_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Menu:4");
				if(!MySingleton.getInstance().getIsGuest()){
					MainActivity.getInstance().navigateTo(MainActivity.getInstance().getBozzaFragment());
				}else{
					Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),MainActivity.getInstance().getResources().getString(R.string.alert_block_guest));
				}
			}
		});
		ll_menu_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Menu:5");
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLettureFragment());
			}
		});
		ll_menu_6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Menu:6");
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getTipoCantiFragment());
			}
		});
		
		iv_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Menu:Info");
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getInfoFragment());
			}
		});
		
		
		// The date comes from the device clock in the default time zone.
		Calendar cal_oggi = Calendar.getInstance();
		
		year = cal_oggi.get(Calendar.YEAR);
		month = cal_oggi.get(Calendar.MONTH);
		day = cal_oggi.get(Calendar.DAY_OF_MONTH);

		year_today = year;
		month_today = month;
		day_today = day;
		
		server_anno = year + "";
		// Calendar.MONTH counts from 0, so one is added before padding; for example, month index 2
		// and day 5 become "03" and "05", giving "<year>-03-05".
		if (month + 1 < 10) {
			server_mese = "0" + (month + 1);
		} else {
			server_mese = (month + 1) + "";
		}
		if (day < 10) {
			server_giorno = "0" + day;
		} else {
			server_giorno = day + "";
		}
		data_sel = server_anno + "-" + server_mese + "-" + server_giorno;
		
		// Reset before each request, so a failed or empty reply shows an empty label rather than
		// stale text.
		santo_del_giorno = "";
		// A new request starts every time the view is created, for example on returning to the
		// menu.
		new santoDelGiornoAsyncTask().execute();
		
		return view;
	}
	
	
	/**
	 * Codes returned: -5 session error, 0 HTTP, network or JSON failure, 1 when an array (or any
	 * non-object value) came back, and otherwise the numeric status_query of an object reply.
	 */
	class santoDelGiornoAsyncTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			tv_santo.setSelected(true);
			// The placeholder text stays visible until onPostExecute replaces it; for -5 and -2 it
			// is never replaced.
			tv_santo.setText(MainActivity.getInstance().getResources().getString(R.string.santo_del_giorno));
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... urls) {
			try {
				HttpPost httppost = new HttpPost(MySingleton.getInstance()
						.getUrl(Connection.getSanto));
				HttpClient httpclient = new DefaultHttpClient();
				// The POST body is the string from getLettureParameter for the selected date, sent
				// as UTF-8 bytes.
				String pairs = Connection.getLettureParameter(data_sel);

				httppost.setEntity(new ByteArrayEntity(pairs
						.getBytes("UTF8")));

				HttpResponse httpResponse = httpclient.execute(httppost);
				// Any status other than 200 is reported as 0.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = httpResponse.getEntity();
					String data = EntityUtils.toString(entity);

					// nextValue reads only the first JSON value, to tell a status object apart
					// from a data array before the whole text is parsed again.
					Object json = new JSONTokener(data).nextValue();
					if (json instanceof JSONObject) {

						JSONObject jo = new JSONObject(data);
						String status_query = jo.getString("status_query");
						if (status_query.equals("error_session")) {
							return -5;
						} else {
							// A status_query that is not "error_session" is parsed as a number, so
							// "-2" becomes -2.
							return Integer.valueOf(status_query);
						}
					} else {
						if (json instanceof JSONArray) {
							JSONArray data_array = new JSONArray(data);

							// Each element overwrites santo_del_giorno, so only the last element's
							// "Santo" is kept; an empty array leaves "" and still returns 1.
							for (int i = 0; i < data_array.length(); i++) {
								JSONObject json_obj = data_array
										.getJSONObject(i);

								santo_del_giorno = json_obj.getString("Santo");
							}
						}
						return 1;
					}

				} else {
					return 0;
				}

			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onPostExecute(Integer result) {
			// On -5 an alert reports that the session has expired, and the user is sent to the
			// login screen.
			if (result == -5) {
				Utility.showAlert(
						MainActivity.getInstance(),
						MainActivity.getInstance().getResources()
								.getString(R.string.app_name),
						MainActivity.getInstance().getResources()
								.getString(R.string.alert_sessione_ko));
				MainActivity.getInstance().navigateTo(
						MainActivity.getInstance().getLoginFragment());
			} else {
				if(result == -2){
					santo_del_giorno = "";
					// With -2 the label has no click handler and keeps its placeholder text.
					tv_santo.setOnClickListener(null);
				}else{
				// Every code other than -5 and -2, including the 0 from a failure, lands here and
				// shows whatever santo_del_giorno holds. "&nbsp;" separators become " - " on the
				// one-line label and line breaks in the alert.
				try{
					tv_santo.setSelected(true);
					tv_santo.setText(santo_del_giorno.replaceAll("&nbsp;", " - "));
					tv_santo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							Utility.sendAction(MainActivity.getInstanceApplication(), "Menu:SantoDelGiorno");
							
							// The alert opens only when there is non-blank text, so an empty or
							// failed result makes a tap log the action and do nothing else.
							if(santo_del_giorno.trim().length()>0){
								Utility.showAlert(MainActivity.getInstance(),
										MainActivity.getInstance().getResources()
										.getString(R.string.santo_del_giorno_alert),
										santo_del_giorno.replaceAll("&nbsp;", "\n"));
							}
						}
					});
				
				}catch(NullPointerException e){
					// If anything here is null, the label is left without a click handler.
					tv_santo.setOnClickListener(null);
				}
				}
			}
		}
	}
	
	
		
}
