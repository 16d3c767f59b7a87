/*
 * Shows the liturgical readings for one day (first reading, psalm, second reading, gospel,
 * meditation), fetched from a server, with one panel rendered at a time in a WebView. onCreateView
 * formats today's date, starts lettureDelGiornoAsyncTask and wires the five panel buttons to
 * settaContenuto. The task stores the parsed Lettura in a shared field, and on success enables or
 * dims the optional panels and renders the first one. Picking another date through
 * SelectDateFragment validates it, rewrites the shared date strings and starts a new fetch.
 * myWebClient intercepts the in-page share link and hides the loading overlay once a page has
 * rendered.
 */
package com.rendatec.pt.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.Lettura;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LettureFragment extends Fragment {

	/**
	 * Overlay shown while a fetch runs and while content is being rendered; only onPageFinished
	 * hides it, so it stays up whenever there is nothing to render.
	 */
	LinearLayout ll_void;
	LinearLayout ll_prima_lett, ll_salmo, ll_sec_lett, ll_vangelo, ll_meditazione, ll_filtri, ll_data;	
	Calendar cal_oggi;
	
	/**
	 * The currently selected date, with month 0-based as Calendar.MONTH returns it; these also
	 * seed the date picker.
	 */
	private int year;
	private int month;
	private int day;
	
	/**
	 * Snapshot of the day the view was created, compared against the selection to decide whether
	 * the header says "Oggi".
	 */
	private int year_today;
	private int month_today;
	private int day_today;
	/**
	 * Zero-padded parts of the selected date with a 1-based month, shared by the request string,
	 * the date label and the rendered header.
	 */
	String server_anno = "";
	String server_mese = "";
	String server_giorno = "";
	
	ImageView iv_filtri;
	/**
	 * Mirrors whether ll_filtri is visible; every place that shows or hides the panel must update
	 * it too, or the next icon tap toggles the wrong way.
	 */
	boolean filtri_on = false;
	
	TextView tv_data;
	
	/**
	 * Readings for the selected date; written by the background task and read by settaContenuto.
	 * While it is null, rendering is skipped.
	 */
	Lettura lettura;
	/**
	 * Which panel settaContenuto renders: 1 first reading, 2 psalm, 3 second reading, 4 gospel, 5
	 * meditation. Any other value renders empty title and text.
	 */
	int pannello_attivo; 
	WebView wv_dett;
	/**
	 * Date sent to the server in year-month-day form, for example a month index of 2 and day 5 end
	 * in "-03-05".
	 */
	String data_sel = "";
	
	TextView tv_1, tv_2, tv_3, tv_4, tv_5;
	
	/**
	 * Stays null until the user picks a valid date; settaContenuto treats null as "today".
	 */
	Calendar thatDay;
	long diff;
	
	/**
	 * Title and body of the panel currently shown, kept as fields so the share handler in
	 * myWebClient can reuse them.
	 */
	String dett = "";
	String titolo = "";
	
	/**
	 * Closes the filter panel, resetting its icon, and resets the header and the panel index to
	 * the first reading without re-rendering.
	 */
	@Override
	public void onResume(){
		super.onResume();
		ll_filtri.setVisibility(View.GONE);
		filtri_on = false;
		iv_filtri.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.scroll_vita_saint));
		MainActivity.setHeaderButton(2);
		MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.lettura_tasto_prima_lettura));
		pannello_attivo = 1;
		Utility.sendScreenView(MainActivity.getInstanceApplication(),"Letture");
	}
	
	/**
	 * Inflates the layout, binds views, derives today's date strings and starts the first fetch
	 * before the panel listeners exist. This is safe because onPostExecute runs later on the UI
	 * thread.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{			
		View view = inflater.inflate(R.layout.fragment_letture, container, false);
		ll_void = (LinearLayout)view.findViewById(R.id.ll_void);
	
		ll_prima_lett = (LinearLayout)view.findViewById(R.id.ll_prima_lett);
		ll_salmo = (LinearLayout)view.findViewById(R.id.ll_salmo);
		ll_sec_lett = (LinearLayout)view.findViewById(R.id.ll_sec_lett);
		ll_vangelo = (LinearLayout)view.findViewById(R.id.ll_vangelo);
		ll_meditazione = (LinearLayout)view.findViewById(R.id.ll_meditazione);
		
		ll_data = (LinearLayout)view.findViewById(R.id.ll_data);
		tv_data = (TextView)view.findViewById(R.id.tv_data);
		
		iv_filtri = (ImageView)view.findViewById(R.id.iv_filtri);
		ll_filtri = (LinearLayout)view.findViewById(R.id.ll_filtri);
		
		wv_dett = (WebView)view.findViewById(R.id.wv_dett);
		
		tv_1 = (TextView)view.findViewById(R.id.tv_1);
		tv_2 = (TextView)view.findViewById(R.id.tv_2);
		tv_3 = (TextView)view.findViewById(R.id.tv_3);
		tv_4 = (TextView)view.findViewById(R.id.tv_4);
		tv_5 = (TextView)view.findViewById(R.id.tv_5);
		
		tv_1.setTypeface(MySingleton.getInstance().font2);
		tv_2.setTypeface(MySingleton.getInstance().font2);
		tv_3.setTypeface(MySingleton.getInstance().font2);
		tv_4.setTypeface(MySingleton.getInstance().font2);
		tv_5.setTypeface(MySingleton.getInstance().font2);
		
		// Toggles the filter panel and swaps the arrow icon to match.
		iv_filtri.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!filtri_on){
					ll_filtri.setVisibility(View.VISIBLE);
					iv_filtri.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.scroll_vita_saint_up));
				}
				else{
					ll_filtri.setVisibility(View.GONE);
					iv_filtri.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.scroll_vita_saint));
				}
				
				filtri_on = !filtri_on;
				
			}
		});
		
		
		 //chiamata il giorno di oggi
		 cal_oggi = Calendar.getInstance();
		 year = cal_oggi.get(Calendar.YEAR);
		 month = cal_oggi.get(Calendar.MONTH);
		 day = cal_oggi.get(Calendar.DAY_OF_MONTH);
		 
		 year_today = year;
		 month_today = month;
		 day_today = day;
		 
		 // Padding keeps month and day at two digits: Calendar month index 8 becomes 9 and then
		 // "09", and day 7 becomes "07".
		 server_anno = ""+year;
		
		 if (month+1<10)
			server_mese = "0"+(month+1);
		 else
		 	server_mese = ""+(month+1);
		 
		 if (day<10)
			 server_giorno = "0"+day;
		 else
			 server_giorno = ""+day;
		 
		 data_sel = server_anno+"-"+server_mese+"-"+server_giorno;
		 tv_data.setText(server_giorno+"/"+server_mese+"/"+server_anno);
		 
		 // Fetches the readings for today; the overlay covers the panels until the result is
		 // rendered.
		 new lettureDelGiornoAsyncTask().execute();
		
		 // Each panel button only records its index and re-renders. The second-reading and
		 // meditation listeners set here may be replaced or removed by onPostExecute.
		 ll_prima_lett.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pannello_attivo = 1;
					settaContenuto();
				}
			});
			
			ll_salmo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pannello_attivo = 2;
					settaContenuto();
				}
			});
			
			ll_sec_lett.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pannello_attivo = 3;
					settaContenuto();
				}
			});
			
			ll_vangelo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pannello_attivo = 4;
					settaContenuto();
				}
			});
			
			ll_meditazione.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pannello_attivo = 5;
					settaContenuto();
				}
			});
			
			ll_data.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The support library refuses to show a non-static inner DialogFragment, so the
					// picker is shown directly, with SelectDateFragment as its listener.
					new DatePickerDialog(getActivity(), new SelectDateFragment(), year, month, day).show();
				}
			});
		
		
		 return view;
	}
	 
	 
	 /**
	  * Highlights the chosen panel, picks its title and text from lettura, updates the header
	  * title and loads an HTML page into the WebView. When lettura is null it only leaves the
	  * overlay showing.
	  */
	 private void settaContenuto(){
		 if (lettura!=null){
			 Utility.sendAction(MainActivity.getInstanceApplication(), "Letture:"+pannello_attivo);
			 ll_void.setVisibility(View.VISIBLE);
			 
			 String data_string;
			 titolo = "";
			 dett = "";
			 if (pannello_attivo==1){
				 // The selected panel gets the header colour and the other four get header_santi;
				 // each branch repeats the whole set, so all five backgrounds are always
				 // rewritten.
				 ll_prima_lett.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header));
				 ll_salmo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_sec_lett.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_vangelo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_meditazione.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 
				 titolo = lettura.getTitoloPrimaLettura();
				 dett = lettura.getDettPrimaLettura();
				 MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.lettura_tasto_prima_lettura));
			 }
			 else if (pannello_attivo==2){
				 ll_prima_lett.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_salmo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header));
				 ll_sec_lett.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_vangelo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_meditazione.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 
				 titolo = lettura.getTitoloSalmo();
				 dett = lettura.getDettSalmo();
				 MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.lettura_tasto_salmo));
			 } 
			 else if (pannello_attivo==3){
				 ll_prima_lett.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_salmo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_sec_lett.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header));
				 ll_vangelo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_meditazione.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 
				 titolo = lettura.getTitoloSecondaLettura();
				 dett = lettura.getDettSecondaLettura();
				 MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.lettura_tasto_seconda_lettura));
			 }
			 else if (pannello_attivo==4){
				 ll_prima_lett.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_salmo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_sec_lett.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_vangelo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header));
				 ll_meditazione.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 
				 titolo = lettura.getTitoloVangelo();
				 dett = lettura.getDettVangelo();
				 MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.lettura_tasto_vangelo));
				 
			 }
			 else if (pannello_attivo==5){
				 ll_prima_lett.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_salmo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_sec_lett.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_vangelo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
				 ll_meditazione.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header));
				 
				 titolo = lettura.getTitoloMeditazione();
				 dett = lettura.getDettMeditazione();
				 MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.lettura_tasto_medit));
				 
			 }
			 
			 // Before any pick the header always says "Oggi". After a pick it does so only when
			 // the chosen date equals the snapshot taken in onCreateView.
			 if (thatDay!=null){
				 if (year==year_today && month==month_today && day==day_today){
					 data_string = "Oggi, "+server_giorno+" "+getMese(server_mese)+" "+server_anno;
				 }else{
					 data_string = server_giorno+" "+getMese(server_mese)+" "+server_anno;
				 }
			 }
			 else{
				 data_string = "Oggi, "+server_giorno+" "+getMese(server_mese)+" "+server_anno;
			 }
			 
			 // The stylesheet link and the share image resolve against the base URL passed to
			 // loadDataWithBaseURL, so both come from the app's assets. The custom-scheme anchor
			 // is caught by myWebClient instead of being loaded.
			 String dett_html = data_string+"<br><br>" +
						"<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" +
						"<b>"+titolo+"</b><br><br>" +
						dett+"<br><br>"+
						"<a href=\"prayapp://condividi\"><img src=\"file:///android_asset/share.png\" height=\"42\" width=\"42\"/></a>"+
					 	MainActivity.getInstance().getResources().getString(R.string.social_share_lettura);
			 // A new client is set on each render; its onPageFinished is what hides the overlay
			 // after this load.
			 wv_dett.setWebViewClient(new myWebClient());
			 wv_dett.getSettings().setJavaScriptEnabled(false);
			 wv_dett.getSettings().setDefaultFontSize(19);
			 wv_dett.loadDataWithBaseURL("file:///android_asset/", dett_html, "text/html", "UTF-8", null);
			 
		 }
		 else
			 ll_void.setVisibility(View.VISIBLE);
		 
	 }
	 
	 /**
	  * Maps a two-digit month string to its Italian name, such as "03" to "Marzo". Anything that
	  * is not padded, such as "3", falls to the default and yields an empty string.
	  */
	 private String getMese(String server_mese){
		 String ret_mese;
		   switch (server_mese){
		     case "01":  ret_mese = "Gennaio";
		             break;
		     case "02":  ret_mese = "Febbraio";
		             break;
		     case "03":  ret_mese = "Marzo";
		            break;
		     case "04":  ret_mese = "Aprile";
		            break;
		     case "05":  ret_mese = "Maggio";
		            break;
		     case "06":  ret_mese = "Giugno";
		            break;
		     case "07":  ret_mese = "Luglio";
		            break;
		     case "08":  ret_mese = "Agosto";
		            break;
		     case "09":  ret_mese = "Settembre";
		            break;
		     case "10":  ret_mese = "Ottobre";
		            break;
		     case "11":  ret_mese = "Novembre";
		            break;
		     case "12":  ret_mese = "Dicembre";
		            break;
		     default: ret_mese = "";
		   }
		 return ret_mese;
	 }
	 
	 
	 /**
	  * Posts data_sel to the readings endpoint and parses the reply. The Integer result follows
	  * the codes listed below, and any I/O or JSON failure becomes 0.
	  */
	 class lettureDelGiornoAsyncTask extends AsyncTask<String, Void, Integer>{
		 /*
		  * return:
		  * 		1  : ok
		  * 		0	 : eccezione
		  * 	   -2: data errata
		  * 		-5: sessione chiusa
		  * 
		  */
		 
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				// Shows the overlay before the request so stale content is hidden during the
				// fetch.
				ll_void.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected Integer doInBackground(String... urls) {
				
				try {
								    
				    	
				    	HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.getLetture));
		    	        HttpClient httpclient = new DefaultHttpClient();
				    	
		    	        // The parameter string is sent as the raw UTF-8 request body, not as form
		    	        // pairs.
		    	        String pairs = Connection.getLettureParameter(data_sel);
				    	
		    	        HttpEntity entity = new ByteArrayEntity(pairs.getBytes("UTF8"));
			    		httppost.setEntity(entity);

			    		HttpResponse response = httpclient.execute(httppost);
		    	        int respCode = response.getStatusLine().getStatusCode();
		    	        
		    	        // Any status other than 200 is reported as 0, the generic server error.
		    	        if (respCode == HttpStatus.SC_OK){
		    	        	 String data = EntityUtils.toString(response.getEntity());
						     JSONArray data_array;
						     JSONObject json_obj;
						     JSONObject jsono;
						     // The reply's shape decides the case: an object carries only a status
						     // code, while an array carries the readings.
						     Object json = new JSONTokener(data).nextValue();
						     if (json instanceof JSONObject)  {
						    	jsono = new JSONObject(data);
						    	String status_query = jsono.getString("status_query");
						    	if (status_query.equals("error_session"))
						    		return -5;
						    	else{
						    		
						    		// The status text is parsed as the result code, so "-2"
						    		// reaches onPostExecute as the wrong-date case.
						    		return Integer.valueOf(status_query);
						    	}
						     }
						     else if (json instanceof JSONArray) {
						    	 // Each element overwrites lettura, so only the last element is
						    	 // kept. An empty array returns 1 and leaves the previous lettura
						    	 // in place.
						    	 data_array = new JSONArray(data);
						    	 
						    	 for (int i=0; i<data_array.length(); i++){  
						    		 json_obj = data_array.getJSONObject(i);
						    		 
						    		 lettura = new Lettura(json_obj.getString("TitoloPrimaLettura"), 
						    				 				json_obj.getString("DettPrimaLettura"), 
						    				 				json_obj.getString("TitoloSalmo"), 
						    				 				json_obj.getString("DettSalmo"), 
						    				 				json_obj.getString("TitoloSecondaLettura"), 
						    				 				json_obj.getString("DettSecondaLettura"), 
						    				 				json_obj.getString("TitoloVangelo"), 
						    				 				json_obj.getString("DettVangelo"), 
						    				 				json_obj.getString("Santo"), 
						    				 				json_obj.getString("TitoloMeditazione"), 
						    				 				json_obj.getString("DettMeditazione"));
						    		 
						    		
						    	 }
						     }
						     return 1;
						     
		    	       
		    	        }
		    	        else{
		    	        	return 0;
		    	        }
				    	
				}catch (IOException e) {
					// I/O and JSON errors are logged and share code 0 with non-200 replies.
					e.printStackTrace();
					return 0;
				}catch (JSONException e){
					e.printStackTrace();
					return 0;
				}
			}
			
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			protected void onPostExecute(Integer result){
				if (result==-5){
					Utility.showAlert(MainActivity.getInstance(),
							MainActivity.getInstance().getResources().getString(R.string.app_name), 
							MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));
					MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
				}
				else if (result==-2){
					Utility.showAlert(MainActivity.getInstance(),
							MainActivity.getInstance().getResources().getString(R.string.app_name), 
							MainActivity.getInstance().getResources().getString(R.string.alert_data_errata));
					lettura = null;
				}
				else if (result!=1){
					Utility.showAlert(MainActivity.getInstance(),
							MainActivity.getInstance().getResources().getString(R.string.app_name), 
							MainActivity.getInstance().getResources().getString(R.string.alert_errore_server));
					lettura = null;
				}
				else{
					// Every successful load starts again on the first reading, whichever panel was
					// open before.
					pannello_attivo = 1;
					
					// A second-reading title that is empty once &nbsp; and whitespace are removed
					// disables the panel by dropping its listener and dimming it to half opacity.
					if (lettura!=null 
							&& lettura.getTitoloSecondaLettura().replace("&nbsp;", "").trim().length()==0){
						ll_sec_lett.setOnClickListener(null);
						// View.setAlpha only exists from Honeycomb on, so older devices get a
						// zero-length-change AlphaAnimation held by fillAfter to reach the same
						// 50% look.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
							alpha.setDuration(100); // Make animation instant
							alpha.setFillAfter(true); // Tell it to persist after the animation ends
							ll_sec_lett.startAnimation(alpha);
						}
						else
							ll_sec_lett.setAlpha(0.5f);
					}
					else {
						// The listener is set again here because an earlier load may have removed
						// it for a day with no second reading.
						ll_sec_lett.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								pannello_attivo = 3;
								settaContenuto();
							}
						});
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
							alpha.setDuration(100); // Make animation instant
							alpha.setFillAfter(true); // Tell it to persist after the animation ends
							ll_sec_lett.startAnimation(alpha);
						}
						else
							ll_sec_lett.setAlpha(1f);
					}
					
					// Same rule for the meditation panel: a blank title after removing &nbsp;
					// disables it, otherwise its listener and full opacity are restored.
					if (lettura!=null && 
							lettura.getTitoloMeditazione().replace("&nbsp;", "").trim().length()==0){
						ll_meditazione.setOnClickListener(null);
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
							alpha.setDuration(100); // Make animation instant
							alpha.setFillAfter(true); // Tell it to persist after the animation ends
							ll_meditazione.startAnimation(alpha);
						}
						else
							ll_meditazione.setAlpha(0.5f);
					}
					else {
						ll_meditazione.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								pannello_attivo = 5;
								settaContenuto();
							}
						});
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
							alpha.setDuration(100); // Make animation instant
							alpha.setFillAfter(true); // Tell it to persist after the animation ends
							ll_meditazione.startAnimation(alpha);
						}
						else
							ll_meditazione.setAlpha(1f);
					}
					
					// Renders panel 1 only after both optional panels are configured.
					settaContenuto();
				}
				
			}
			
	 }
	 

	  /**
	   * Date picker callback, used through the DatePickerDialog opened in onCreateView; as an
	   * inner class it writes the fragment's date fields directly.
	   */
	  @SuppressLint("ValidFragment")
	public class SelectDateFragment extends DialogFragment implements
		                        DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		    // Create a new instance of DatePickerDialog and return it
		    return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		 
		public void onDateSet(DatePicker view, int anno, int mese, int giorno){
			// Callbacks that arrive while the picker view is not on screen are ignored.
			if (view.isShown()){
				// The fields change before onPopulateSet checks the range, so a rejected date
				// still becomes the picker's next starting date.
				year = anno;
				month = mese;
				day = giorno;
				// The picker's month is 0-based; it is converted here to the 1-based month
				// onPopulateSet expects.
				onPopulateSet(year, mese+1, giorno);
		    }
		}
		
		/**
		 * monthOfYear is the 1-based month. days is the whole days from the picked date to now,
		 * truncated by integer division; a date picked 40 days back gives 40 and is rejected, while
		 * future dates give a negative count and are accepted.
		 */
		private void onPopulateSet(int year, int monthOfYear, int dayOfMonth){
	 		 	
			
	 		 	// thatDay keeps the current time of day and only its date is replaced, so the
	 		 	// difference below is close to whole days.
	 		 	thatDay = Calendar.getInstance();
	 		 	thatDay.set(Calendar.DAY_OF_MONTH,dayOfMonth);
	 		 	thatDay.set(Calendar.MONTH,monthOfYear-1);
	 		 	thatDay.set(Calendar.YEAR, year);
	 		 	Calendar today = Calendar.getInstance();
	 		 	
	 		 	// Picking today gives a diff of a few milliseconds and 0 days; picking 31 days
	 		 	// back still passes, and 32 days back is rejected.
	 		 	diff = today.getTimeInMillis() - thatDay.getTimeInMillis();
	 		 	long days = diff / (1000 * 60 * 60 * 24);
	 		 	
	 		 	// On acceptance the date strings are rebuilt with the same zero padding as in
	 		 	// onCreateView, so getMese and the request format stay consistent.
	 		 	if (days<=31){
		 		 	server_anno = ""+year;
		 			 
		 		 	if (monthOfYear<10)
		 		 		server_mese = "0"+monthOfYear;
		 		 	else 
		 		 		server_mese = ""+monthOfYear;
		 		 
		 		 	if (dayOfMonth<10)
		 		 		server_giorno = "0"+dayOfMonth;
		 		 	else 
		 		 		server_giorno = ""+dayOfMonth;
		 			 
		 		 	data_sel = server_anno+"-"+server_mese+"-"+server_giorno;
		 		 	tv_data.setText(server_giorno+"/"+server_mese+"/"+server_anno);
		 		 	
		 		 	// Starts a fetch for the new date, then closes the filter panel and keeps
		 		 	// filtri_on in step with it.
		 		 	new lettureDelGiornoAsyncTask().execute();
		 		 	filtri_on = false;
		 		 	ll_filtri.setVisibility(View.GONE);
		 		 	iv_filtri.setImageDrawable(MainActivity.getInstance().getResources()
		 		 			.getDrawable(R.drawable.scroll_vita_saint));
	 		 	}
	 		 	else
	 		 		Utility.showAlert(MainActivity.getInstance(),
								MainActivity.getInstance().getResources().getString(R.string.app_name), 
								MainActivity.getInstance().getResources().getString(R.string.alert_data_errata));
		}
		 
	  }
	  
	  
	   /**
	    * Hides the overlay after each render and turns the share link into a share dialog.
	    */
	   public class myWebClient extends WebViewClient
	    {
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	             super.onPageStarted(view, url, favicon);
	         }

	         @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url){
	        	 // Only the exact share URL is handled here; any other URL returns false, and the
	        	 // WebView then loads it itself.
	        	 if (url.equals("prayapp://condividi")){
					    	
					    
							// Html.fromHtml strips the markup so the shared text is plain, taking
							// title and body of whichever panel is currently shown.
							final String testo = MainActivity.getInstance().getResources().getString(R.string.social_share_1_lett)+" "+
												 Html.fromHtml(titolo).toString()+"\n\n"+
												 Html.fromHtml(dett).toString()+"\n\n"+
												 MainActivity.getInstance().getResources().getString(R.string.social_share_vang_2);
							
							// A title-less dialog offers two choices, and each closes the dialog
							// before starting its own share flow.
							final Dialog dialog = new Dialog(MainActivity.getInstance());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.custom_dialog_social);
							 
							ImageView iv_face = (ImageView)dialog.findViewById(R.id.iv_face);
							ImageView iv_share = (ImageView)dialog.findViewById(R.id.iv_share);
							iv_face.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Builds a Facebook share dialog with the prepared text as
									// description.
									FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
											MainActivity.getInstance())
											.setLink("https://www.facebook.com/pages/ExamplePage/000000000000000")
											.setDescription(testo)
											.setApplicationName("rendaTec")
											.setPicture("http://images.example/share/croce1024.png")
											.build();
							 
									// The pending call is registered with the activity's UI helper
									// so the share result can be delivered back to the activity.
									MainActivity.getInstance().getUiHelper().trackPendingDialogCall(shareDialog.present());
									
								}
							});
							
							iv_share.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// A plain-text ACTION_SEND lets any app that accepts text
									// receive the same message.
									Intent textShareIntent = new Intent(android.content.Intent.ACTION_SEND);
									textShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, testo);
									textShareIntent.setType("text/plain");
									startActivity(textShareIntent);
									
								}
							});
							
							dialog.show();
				            	
						   
					   
					    } 
				 else{
					return false;
				 }
				// Returning true tells the WebView the share URL was handled and must not be
				// loaded.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);		    
				// INVISIBLE rather than GONE, so hiding the overlay does not change the layout.
				ll_void.setVisibility(View.INVISIBLE);
			}
		 }


			
	 
}
