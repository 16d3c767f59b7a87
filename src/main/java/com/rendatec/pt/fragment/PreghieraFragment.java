/*
 * Displays one prayer, read once from MySingleton when the view is built, and runs four background
 * HTTP tasks whose URLs come from MySingleton and Connection. onCreateView binds the views and
 * fills the text, then starts the joined-users lookup and the already-joined check side by side.
 * Their results set the joined count, the join button image and which click handlers exist. The
 * report and join tasks start only from click handlers, and a successful join reruns the
 * joined-users lookup to refresh the count. Every task turns a server "error_session" reply into
 * -5, which shows an alert and navigates to the login fragment.
 */
package com.rendatec.pt.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.Pray;
import com.rendatec.pt.model.UserLinked;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;
import java.util.ArrayList;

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

/**
 * Shows the prayer stored as selected in MySingleton, with its date, author and joined count, and
 * lets the user report it, join it and share it. Guests see report, join and the joined-users
 * list dimmed, with no click handler.
 */
public class PreghieraFragment extends Fragment {

	/**
	 * Selected prayer, read from MySingleton in onCreateView; every async task below reads its id
	 * or message from here, so it must be set before any task is executed.
	 */
	Pray pray_sel;
	/**
	 * View references filled in onCreateView and later updated from the async tasks' onPostExecute
	 * callbacks.
	 */
	TextView tv_titolo, tv_messaggio, tv_pers_unite, tv_data;
	ImageView iv_unisciti;
	LinearLayout ll_segnala, ll_unisciti, ll_pers_unite, ll_social;
	RelativeLayout ll_linked_user;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from another screen restores this screen's header
		// button mode and title.
		MainActivity.setHeaderButton(1);
		MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_title));
		// Analytics screen view under the fixed name "Preghiera", sent on each resume rather than
		// only on creation.
		Utility.sendScreenView(MainActivity.getInstanceApplication(),"Preghiera");
	}

	/**
	 * The annotation covers the setAlpha calls, which exist only from Honeycomb; each one sits in
	 * a branch that runs on Honeycomb and later.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_preghiera, container,
				false);

		tv_titolo = (TextView) view.findViewById(R.id.tv_titolo);
		tv_messaggio = (TextView) view.findViewById(R.id.tv_messaggio);
		tv_pers_unite = (TextView) view.findViewById(R.id.tv_pers_unite);
		tv_data = (TextView) view.findViewById(R.id.tv_data);
		iv_unisciti = (ImageView)view.findViewById(R.id.iv_unisciti);
		ll_segnala = (LinearLayout)view.findViewById(R.id.ll_segnala);
		ll_linked_user = (RelativeLayout)view.findViewById(R.id.ll_linked_user);
		ll_unisciti = (LinearLayout)view.findViewById(R.id.ll_unisciti);
		ll_pers_unite = (LinearLayout)view.findViewById(R.id.ll_pers_unite);
		ll_social = (LinearLayout)view.findViewById(R.id.ll_social);
		
		// The prayer is taken from the shared singleton rather than from fragment arguments, so
		// whoever navigates here must store the selection there first.
		pray_sel = MySingleton.getInstance().getPraySel();

		tv_titolo.setTypeface(MySingleton.getInstance().font1);
		tv_messaggio.setTypeface(MySingleton.getInstance().font2);
		tv_pers_unite.setTypeface(MySingleton.getInstance().font1);
		tv_data.setTypeface(MySingleton.getInstance().font2);

		tv_titolo.setText(pray_sel.getTitolo().toUpperCase());

		tv_messaggio.setText(Utility.capitalizeFirstLetter(pray_sel.getMessaggio()));
		
		// Assumes a string that starts yyyy-mm-dd: characters 0–3 are the year, 5–6 the month and
		// 8–9 the day, and they are shown as dd-mm-yyyy. A value shorter than ten characters makes
		// substring throw.
		String data_cre_temp = pray_sel.getDataCreazione();
		String aaaa, mm, gg;
		aaaa = data_cre_temp.substring(0,4);
		mm = data_cre_temp.substring(5,7);
		gg = data_cre_temp.substring(8,10);
		tv_data.setText(MainActivity.getInstance().getResources().getString(R.string.preghiera_scritta_il) + " " + gg + "-" + mm + "-" + aaaa + "\n" 
						+ MainActivity.getInstance().getResources().getString(R.string.preghiera_scritta_da) + " " + pray_sel.getNickName());
		
		//trovo le persone unite a questa preghiera
		new linkedUserAsyncTask().execute();
		//verifico se questa persona è già unita a tale preghiera
		new unitoInPreghieraAsyncTask().execute();
		
		// Only registered users get a report handler; guests get a half-transparent row with no
		// listener, so taps on it do nothing.
		if(!MySingleton.getInstance().getIsGuest())
		{
			ll_segnala.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Utility.sendAction(MainActivity.getInstanceApplication(),"Preghiera:Segnala");
					
					// The dialog is built on the activity from MainActivity.getInstance() rather
					// than on this fragment's own context.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.getInstance());
					// set title
					alertDialogBuilder.setTitle(MainActivity.getInstance().getResources().getString(R.string.app_name));
			 
					// set dialog message
					alertDialogBuilder
						.setMessage(MainActivity.getInstance().getResources().getString(R.string.alert_preg_segnala_alert))
						.setCancelable(false)
						.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							// The report request is sent only after the user confirms; "No" just
							// closes the non-cancelable dialog.
							public void onClick(DialogInterface dialog,int id) {
								//se l'utente ha scelto ok, lo segnaliamo
								new segnalaAsyncTask().execute();
							}
						  })
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							}
						});
					
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
			 
					// show it
					alertDialog.show();
					
					
					
				}
			});
		}
		else
		{
			// setAlpha needs Honeycomb, so older devices get the same half-transparent look from
			// an animation that runs from 0.5 to 0.5 and stays applied through fillAfter.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
			    alpha.setDuration(100); // Make animation instant
			    alpha.setFillAfter(true); // Tell it to persist after the animation ends
			    ll_segnala.startAnimation(alpha);
			}
			else
			{
				ll_segnala.setAlpha(0.5F);
			}
		}
		
		// If getSocialShareEnable returns null, equals throws a NullPointerException; the catch
		// below then dims the share row exactly as when sharing is disabled.
		try
		{
			
			// Sharing is enabled only by the exact string "1"; any other value dims the row and
			// leaves it without a listener.
			if(MySingleton.getInstance().getSocialShareEnable().equals("1"))
				ll_social.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Utility.sendAction(MainActivity.getInstanceApplication(),"Preghiera:Share");
						
						// Share text is the first string resource, the prayer message and the
						// second resource joined by spaces. It is final so both handlers in the
						// dialog can use it.
						final String testo = MainActivity.getInstance().getResources().getString(R.string.social_share_1) + " " + pray_sel.getMessaggio() + " "
								+ MainActivity.getInstance().getResources().getString(R.string.social_share_2);
						
						// A title-less custom dialog offers two share paths: the Facebook share
						// dialog and the system chooser for plain text.
						final Dialog dialog = new Dialog(MainActivity.getInstance());
					   	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					   	dialog.setContentView(R.layout.custom_dialog_social);
					   	ImageView iv_face = (ImageView)dialog.findViewById(R.id.iv_face);
					   	ImageView iv_share = (ImageView)dialog.findViewById(R.id.iv_share);
					   	
					   	iv_face.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// The chooser dialog is dismissed before the share UI opens, so it
								// is not left behind when the user returns.
								dialog.dismiss();
								
								FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(MainActivity.getInstance())
								.setLink("https://page.example/pages/share")
						        .setDescription(testo)
						        .setApplicationName("rendaTec")
						        .setPicture("http://images.example/share/croce1024.png")
						        .build();
								// The pending call returned by present() is handed to the
								// activity's UI helper, which lets the activity match the Facebook
								// dialog's result when it comes back.
								MainActivity.getInstance().getUiHelper().trackPendingDialogCall(shareDialog.present());
								
							}
						});
					   	
					   	iv_share.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								
								// A generic ACTION_SEND with text/plain lets any app that accepts
								// plain text receive the share text.
								Intent textShareIntent = new Intent(android.content.Intent.ACTION_SEND);
								textShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, testo);
								textShareIntent.setType("text/plain");
								startActivity(textShareIntent);
								
							}
						});
					   	
					   	dialog.show();
						
					}
				});
			else
			{
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
				    alpha.setDuration(100); // Make animation instant
				    alpha.setFillAfter(true); // Tell it to persist after the animation ends
				    ll_social.startAnimation(alpha);
				}
				else
				{
					ll_social.setAlpha(0.5F);
				}
			}
		}
		catch (NullPointerException ex)
		{
			Log.e("ECC", "ECC " + ex);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
			    alpha.setDuration(100); // Make animation instant
			    alpha.setFillAfter(true); // Tell it to persist after the animation ends
			    ll_social.startAnimation(alpha);
			}
			else
			{
				ll_social.setAlpha(0.5F);
			}
		}

		return view;

	}

	/**
	 * Reports the prayer by posting its id and message. It returns -5 on a session error, the
	 * server's numeric status_query on HTTP 200, and 0 on any other status or on an I/O or JSON
	 * failure.
	 */
	class segnalaAsyncTask extends AsyncTask<String, Void, Integer> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Integer doInBackground(String... urls) {
			try {
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.segnalaUrl));
				
				HttpClient httpclient = new DefaultHttpClient();
				String pairs = Connection.getSegnalaParameter(pray_sel.getId(), pray_sel.getMessaggio());
				
				// The parameter string from Connection is sent as a raw UTF-8 body, not as form
				// pairs.
				httppost.setEntity(new ByteArrayEntity(pairs.getBytes("UTF8")));
				
				HttpResponse httpResponse = httpclient.execute(httppost);
				int status = httpResponse.getStatusLine().getStatusCode(); 
				
				if(status==200)
				{
					HttpEntity resEntity = httpResponse.getEntity();
		            String data = EntityUtils.toString(resEntity);
		            JSONObject jsono = new JSONObject(data);
		            String status_query = jsono.getString("status_query");
		            if(status_query.equals("error_session"))
		            	return -5;
		            // A status_query that is neither "error_session" nor a number makes
		            // Integer.valueOf throw NumberFormatException, which neither catch clause
		            // handles.
		            return Integer.valueOf(status_query);
				}
	            
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return 0;
		}

		protected void onPostExecute(Integer result) {
			// Only 1 counts as success; 0, a failed request and any other code all show the
			// report-failed alert.
			if(result==-5)
			{
				Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));				
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
			}
			else
				if(result==1)
				{
					Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),
							MainActivity.getInstance().getResources().getString(R.string.alert_preg_segnala));				
				}
				else
				{
					Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),
							MainActivity.getInstance().getResources().getString(R.string.alert_preg_segnala_ko));
				}
		}
	}
	
	/**
	 * Joins the current user to the prayer. Starting a task from the join row's click handler is
	 * the only way this runs.
	 */
	class uniscitiInPreghieraAsyncTask extends AsyncTask<String, Void, Integer> {
		
		/**
		 * Stays 0 unless a 200 reply carries a numeric status_query, so a non-200 status gives 0.
		 */
		int ritorno = 0;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Integer doInBackground(String... urls) {
			try {
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.uniscitiUrl));
				
				HttpClient httpclient = new DefaultHttpClient();
				String pairs = Connection.getUnirsiParameter(pray_sel.getId());
				
				// Custom header added only to this request; the other tasks send only the body.
				httppost.setHeader("insertJoinPrayer", "YES");
				httppost.setEntity(new ByteArrayEntity(pairs.getBytes("UTF8")));
				
				HttpResponse httpResponse = httpclient.execute(httppost);
				int status = httpResponse.getStatusLine().getStatusCode(); 
				
				if(status==200)
				{
					HttpEntity resEntity = httpResponse.getEntity();
		            String data = EntityUtils.toString(resEntity);
		            JSONObject jsono = new JSONObject(data);
		            String status_query = jsono.getString("status_query");
		            if(status_query.equals("error_session"))
		            	return -5;
		            ritorno = Integer.valueOf(status_query);
				}
	            
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}

			return ritorno;
		}

		protected void onPostExecute(Integer result) {
			if(result==-5)
			{
				Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));				
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
			}
			else
			{
				int theImage;
				// On success the button takes the hover image and loses its listener so the user
				// cannot join twice. The joined-users lookup runs again so the count shown
				// includes the new join.
				if(result==1)
				{
					theImage=R.drawable.unisciti_hover;
					ll_unisciti.setOnClickListener(null);
					Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),
							MainActivity.getInstance().getResources().getString(R.string.alert_preg_unisciti));
					new linkedUserAsyncTask().execute();
				}
				else
				{
					// On failure the plain join image stays and the listener set by
					// unitoInPreghieraAsyncTask is kept, so the user can tap again.
					theImage=R.drawable.unisciti;
				}
				iv_unisciti.setImageResource(theImage);
			}	
		}
	}
	
	/**
	 * Asks whether the current user has already joined this prayer and returns 1 for joined, 0 for
	 * not joined or any failure, and -5 for a session error.
	 */
	class unitoInPreghieraAsyncTask extends AsyncTask<String, Void, Integer> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Integer doInBackground(String... urls) {
			try {
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.checkUnitoUrl));
				
				HttpClient httpclient = new DefaultHttpClient();
				String pairs = Connection.getUserLinkedParameter(pray_sel.getId());

				httppost.setEntity(new ByteArrayEntity(pairs.getBytes("UTF8")));
				
				HttpResponse httpResponse = httpclient.execute(httppost);
				int status = httpResponse.getStatusLine().getStatusCode(); 
				
				if(status==200)
				{
					HttpEntity resEntity = httpResponse.getEntity();
					String data = EntityUtils.toString(resEntity);
			        Object json = new JSONTokener(data).nextValue();
			        JSONObject jsono;
			        // A reply that is not a JSON object, such as an array, falls through to return
			        // 0.
			        if (json instanceof JSONObject)
			        {
		            	jsono = new JSONObject(data);
		            	// A missing status_query is ignored here so the reply is still checked for
		            	// the "joined" field; a missing "joined" field throws JSONException and
		            	// gives 0.
		            	try
		            	{
		            		String status_query = jsono.getString("status_query");
		            		if(status_query.equals("error_session"))
				            	return -5;
		            	}
		            	catch (JSONException e) {};
		            	String joined = jsono.getString("joined");
		            	// Only the exact value "YES" counts as joined.
		            	if(joined.equals("YES"))
		            		return 1;
		            	else
		            		return 0;
			        }
			        
				}
	            
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return 0;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void onPostExecute(Integer result) {
			// For a joined user the "mani" image is shown and no listener is added, so the join
			// row does nothing.
			if(result==1)
			{
				iv_unisciti.setImageResource(R.drawable.mani);
			}
			else if(result==0)
			{
				iv_unisciti.setImageResource(R.drawable.unisciti);
				// Failed checks also return 0, so they too show the join image and attach the join
				// handler for registered users.
				if(!MySingleton.getInstance().getIsGuest())
				{
					ll_unisciti.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Utility.sendAction(MainActivity.getInstanceApplication(),"Preghiera:Unisciti");
							new uniscitiInPreghieraAsyncTask().execute();
						}
					});
				}
				else
				{
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					{
						AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
					    alpha.setDuration(100); // Make animation instant
					    alpha.setFillAfter(true); // Tell it to persist after the animation ends
					    ll_unisciti.startAnimation(alpha);
					}
					else
					{
						ll_unisciti.setAlpha(0.5F);
					}
				}
			}
			else if(result==-5)
			{
				Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));				
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
			}
		}
	}

	/**
	 * Fetches the users joined to this prayer. A JSON array reply is turned into UserLinked
	 * entries and stored in MySingleton, and the list size is returned; a JSON object reply with
	 * "error_session" gives -5, and anything else gives 0.
	 */
	class linkedUserAsyncTask extends AsyncTask<String, Void, Integer> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Integer doInBackground(String... urls) {
			try {
				
				ArrayList<UserLinked> lista_user = new ArrayList<UserLinked>();  
				
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.personeUniteUrl));
				HttpClient httpclient = new DefaultHttpClient();

				// creando parametri da inviare
				String pairs = Connection.getUserLinkedParameter(pray_sel.getId());

				httppost.setEntity(new ByteArrayEntity(pairs.getBytes("UTF8")));

				// risposta al post
				HttpResponse httpResponse = httpclient.execute(httppost);
				int status = httpResponse.getStatusLine().getStatusCode();
				// se va tutto bene il server fornirà una risposta col codice=200

				if (status == 200) {

					// Get hold of the response entity
					HttpEntity entity = httpResponse.getEntity();

					String data = EntityUtils.toString(entity);
					
						// The reply may be an object or an array, so the first token decides how
						// it is parsed; an object without status_query throws JSONException and
						// ends with 0.
						Object json = new JSONTokener(data).nextValue();
				        if (json instanceof JSONObject) {
				        	JSONObject jsono = new JSONObject(data);
				            String status_query = jsono.getString("status_query");
				            if(status_query.equals("error_session"))
				            	return -5;
				        }
				        else if (json instanceof JSONArray)
				        {
							JSONArray data_array = new JSONArray(data);

							// loop through them and add them to the list
							for (int i = 0; i < data_array.length(); i++) {
								JSONObject json_obj = data_array.getJSONObject(i);
	
								// Each array element must have Cognome, NickName and
								// ComunitaPersona; one missing key stops the whole parse and the
								// task returns 0 without storing a list.
								UserLinked user = new UserLinked(json_obj.getString("Cognome"), json_obj.getString("NickName"), json_obj.getString("ComunitaPersona"));
								lista_user.add(user);
							}
							// The singleton list is replaced only when an array reply parses
							// fully, so an empty array stores an empty list and returns 0.
							MySingleton.getInstance().setUserLinked(lista_user);
				        }

				}
				// A non-200 status also reaches this line and returns 0, the size of the
				// still-empty list.
				return lista_user.size();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return 0;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void onPostExecute(Integer result) {
			if(result==-5)
			{
				Utility.showAlert(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));				
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
			}
			else
			{
	
				// A count of 0 hides the joined-count row but keeps its space, since INVISIBLE is
				// used instead of GONE.
				if(result>0)
				{
					ll_pers_unite.setVisibility(View.VISIBLE);
					tv_pers_unite.setText("" + result);
				}else
				{
					ll_pers_unite.setVisibility(View.INVISIBLE);
				}
	
				if(!MySingleton.getInstance().getIsGuest())
				{
					// The joined-users screen opens only when at least one user is linked; with 0
					// the listener is cleared, which also removes one set by an earlier run of
					// this task.
					if(result>0)
					{
						ll_linked_user.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Utility.sendAction(MainActivity.getInstanceApplication(),"Preghiera:UtentiUniti");
								// Navigates to the joined-users fragment; the list stored in
								// MySingleton above has already been set by the time this handler
								// can run.
								MainActivity.getInstance().navigateTo(MainActivity.getInstance().getUserLinkedFragment());
								
								
							}
						});
					}
					else
					{
						ll_linked_user.setOnClickListener(null);
					}
				}
				else
				{
					// Guests see the joined-users area dimmed and never get a listener, whatever
					// the count.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					{
						AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
					    alpha.setDuration(100); // Make animation instant
					    alpha.setFillAfter(true); // Tell it to persist after the animation ends
					    ll_linked_user.startAnimation(alpha);
					}
					else
					{
						ll_linked_user.setAlpha(0.5F);
					}
				}
			}
		}
	}
	
	

}
