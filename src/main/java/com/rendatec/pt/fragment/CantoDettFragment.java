/*
 * Shows the detail of the song selected in the singleton, with three tabs that load content into a
 * WebView. onCreateView starts a background task that POSTs the song id. A JSON object reply is
 * read as an error status, and a JSON array is read as song records. onPostExecute either alerts
 * (and goes to login on a session error) or sets up the audio tab and calls settaContenuto.
 * settaContenuto highlights the active tab from pannello_attivo and loads HTML. The WebView client
 * hides the loading overlay when a page finishes and turns one in-page link into a share dialog.
 */
package com.rendatec.pt.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.Canto;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CantoDettFragment extends Fragment {

	  /**
	   * ll_void is the loading overlay: made visible before a request or load, and hidden when the
	   * page finishes or a server error is reported.
	   */
	  LinearLayout ll_void, ll_testo, ll_audio, ll_video;
	  WebView wv_dett;
	  TextView tv_1, tv_2, tv_3;
	  /**
	   * Stays null until the background task parses an array reply, and settaContenuto loads
	   * nothing while it is null.
	   */
	  Canto canto;
	  /**
	   * The HTML last handed to the WebView; the share text is built from this, so it reflects
	   * whichever tab was loaded last.
	   */
	  String dett = "";
	  /**
	   * Active tab: 1 text, 2 audio, 3 video; any other value loads an empty string.
	   */
	  int pannello_attivo;
	  
    public CantoDettFragment() {

    }
    
    @Override
    public void onResume() {
     super.onResume();
     MainActivity.setHeaderButton(1);
	 // Strips anything shaped like an HTML tag from the title, e.g. "<b>Ave</b> Maria" becomes
	 // "Ave Maria".
	 MainActivity.setHeaderTitle(MySingleton.getInstance().getTitoloCantoSel().getTitolo().replaceAll("\\<[^>]*>",""));
	 pannello_attivo = 1;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_canto_dett, container, false);

        ll_void = (LinearLayout) view.findViewById(R.id.ll_void);
        ll_testo = (LinearLayout) view.findViewById(R.id.ll_testo);
        ll_audio = (LinearLayout) view.findViewById(R.id.ll_audio);
        ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
        wv_dett = (WebView) view.findViewById(R.id.wv_dett);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        
        tv_1.setTypeface(MySingleton.getInstance().font2);
        tv_2.setTypeface(MySingleton.getInstance().font2);
        tv_3.setTypeface(MySingleton.getInstance().font2);
        
        // The request starts before the tab listeners below are attached; onPostExecute later
        // replaces the audio listener depending on the result.
        new cantoDettAsyncTask().execute();
        
        ll_testo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pannello_attivo = 1;
				settaContenuto();
			}
		});
        
        
        ll_audio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pannello_attivo = 2;
				settaContenuto();
			}
		});
        
        ll_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pannello_attivo = 3;
				settaContenuto();
			}
		});
        
        return view;
    }
    
    /**
     * Restyles the three tabs and loads the chosen content, and is called from the tab clicks and
     * once after a successful fetch.
     */
    private void settaContenuto() {
		 
		 if ( canto != null ) {
		 // The overlay is shown before loading and hidden by onPageFinished, so it covers the
		 // WebView while content renders.
		 ll_void.setVisibility(View.VISIBLE);
		 
		 dett = "";
		 if ( pannello_attivo == 1 ) {
			 // The active tab gets the header colour and the other two get the alternate colour.
			 ll_testo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header));
			 ll_audio.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
			 ll_video.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
			 dett = canto.getDettaglio();
		 } else if ( pannello_attivo == 2 ) {
			 ll_testo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
			 ll_audio.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header));
			 ll_video.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
			 dett = canto.getUrlAudio();
		 } else if ( pannello_attivo == 3 ) {
			 ll_testo.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
			 ll_audio.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header_santi));
			 ll_video.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.header));
			 dett = canto.getUrlAudio();
		 }
    		
	    	// The client is reattached on every call; JavaScript is on while file access is turned
	    	// off, and the file-URL settings only exist from API 16.
	    	wv_dett.setWebViewClient(new myWebClient());
	        wv_dett.getSettings().setJavaScriptEnabled(true);
	        wv_dett.getSettings().setAllowFileAccess(false);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        	wv_dett.getSettings().setAllowFileAccessFromFileURLs(false);
	        	wv_dett.getSettings().setAllowUniversalAccessFromFileURLs(false);
	        }
	        wv_dett.getSettings().setDefaultFontSize(19);
	        // The asset base URL lets relative references inside the HTML resolve against the
	        // app's bundled assets.
	        wv_dett.loadDataWithBaseURL("file:///android_asset/", dett, "text/html", "UTF-8", null);
	       
		 } else {
			 ll_void.setVisibility(View.VISIBLE);
		 }
	}
    
    /**
     * Hooks page events to drive the overlay and to intercept the share link.
     */
    public class myWebClient extends WebViewClient
    {
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);
	    
	    }
	    
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
	    
	    	// Returning false lets the WebView load every other URL itself; only the exact share
	    	// URL is consumed.
	    	boolean ret = false;
	    	// share link inside the page opens the social dialog
	    	if (url.equals("prayapp://condividi")) {
	    		
	    		// Html.fromHtml flattens the current HTML to plain text, and fixed prefix and
	    		// suffix strings wrap it.
	    		final String testo = MainActivity.getInstance().getResources().getString(R.string.social_share_1_lett) + " " + Html.fromHtml(dett).toString() + "\n\n" + MainActivity.getInstance().getResources().getString(R.string.social_share_vang_2);
	    		
	    		final Dialog dialog = new Dialog(MainActivity.getInstance());
	    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		dialog.setContentView(R.layout.custom_dialog_social);
	    		ImageView iv_face = (ImageView) dialog.findViewById(R.id.iv_face);
	    		ImageView iv_share = (ImageView) dialog.findViewById(R.id.iv_share);
	    		iv_face.setOnClickListener(new View.OnClickListener() {
	                 public void onClick(View v) {
	                	 dialog.dismiss();
	                	 
	                	 // Builds the Facebook share dialog with the flattened text as
	                	 // description.
	                	 FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(MainActivity.getInstance())
    	    			    .setLink("https://social.example/pages/app-page")
    	    			    .setDescription(testo)
    	    			    .setApplicationName("rendaTec")
    	    			    .setPicture("http://media.example/share/croce1024.png")
    	    			    .build();
    	    			// The pending call is handed to the activity's UI helper so the activity
    	    			// can receive the dialog's result.
    	    			MainActivity.getInstance().getUiHelper().trackPendingDialogCall(shareDialog.present());
	                	 
	                }
					
	           });
	    		
	    		iv_share.setOnClickListener(new View.OnClickListener() {
	                 public void onClick(View v) {
	                	 dialog.dismiss();
	                	 // Plain-text ACTION_SEND lets any app that accepts text receive the same
	                	 // message.
	                	 Intent textShareIntent = new Intent(android.content.Intent.ACTION_SEND);
	                	  textShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, testo);
	                	  textShareIntent.setType("text/plain");
	                	  startActivity(textShareIntent); 
	                }
					
	           });
	    		
	        	 dialog.show();
	    		
	    		ret = true;
	      }
	    
	    return ret;
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url)
	    {
	    super.onPageFinished(view, url);
	    
	    // Hides the loading overlay once the page has rendered.
	    ll_void.setVisibility(View.INVISIBLE);

	    }
	  }
    
	 /**
	  * Fetches the selected song's detail off the main thread and maps the outcome to an integer:
	  * 1 success, -5 no session, 0 transport or parse failure, or a numeric server status.
	  */
	 class cantoDettAsyncTask extends AsyncTask<String, Void, Integer> {

			 @Override
			 protected void onPreExecute() {
				 super.onPreExecute();
				 ll_void.setVisibility(View.VISIBLE);
			 }
			 
			 @Override
			 protected Integer doInBackground(String... urls) {
				 try {
					// The body is the parameter string from Connection, sent as UTF-8 bytes rather
					// than form pairs.
					HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.getDettCanto));		
			        HttpClient httpclient = new DefaultHttpClient();   
			        String pairs = Connection.getDettCantoParameter(MySingleton.getInstance().getTitoloCantoSel().getIdCanto());
			        httppost.setEntity(new ByteArrayEntity(pairs.getBytes("UTF8")));
			        HttpResponse httpResponse = httpclient.execute(httppost);
					// Any status other than 200 skips parsing and falls through to return 0.
					if ( httpResponse.getStatusLine().getStatusCode() == 200 ) {
					HttpEntity entity = httpResponse.getEntity();
					String data = EntityUtils.toString(entity);
					Log.d("DATA","DATA: " + data);
					
					JSONTokener json = new JSONTokener(data);
					// Peeking the first JSON value decides the shape without parsing twice
					// blindly; the reply is then parsed fully as that type.
					Object oPost = json.nextValue();
					if (oPost instanceof JSONObject) {															// check se ho ricevuto un jsonobject - caso errore
						JSONObject objResponse = new JSONObject(data);
						String status_query =
								objResponse.getString("status_query");
						if ( status_query.equals("error_session")) {											// controllo se ho ricevuto "error_session"
							return -5;
						} else {																			// altrimenti è stato prodotto un errore sull'invio/ricezione della risorsa
							return Integer.valueOf(status_query);											// ritorno l'errore 
						}
					} else if (oPost instanceof JSONArray ) {												// check se ho ricevuto un jsonarray - caso ok
						JSONArray objArray = new JSONArray(data);
						// Each array element replaces canto, so when several come back the last
						// one is kept.
						for (int i = 0; i < objArray.length(); i++) {										// leggo i canti
							JSONObject json_obj = objArray.getJSONObject(i);
							canto = new Canto(json_obj.getString("IdCanto"), json_obj.getString("Dettaglio"), json_obj.getString("UrlAudio"));
						}
					}
					// Also reached when the reply is neither object nor array, leaving canto null.
					return 1;
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 
			 // 0 covers a non-200 status and IO or JSON failures.
			 return 0;
		 }
		 
		 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		 protected void onPostExecute(Integer result) {
			 // Only 1 goes to the rendering branch; 0 and server error codes alert.
			 if ( result == -5 ) {										// non c'è una sessione attiva
				 	Utility.showAlert(MainActivity.getInstance(), 
							MainActivity.getInstance().getResources().getString(R.string.app_name),
							MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));
		    		MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
			 } else if ( result != 1 ) {
				 ll_void.setVisibility(View.INVISIBLE);
				 Utility.showAlert(MainActivity.getInstance(),
							MainActivity.getInstance().getResources().getString(R.string.app_name),
							MainActivity.getInstance().getResources().getString(R.string.alert_errore_server));
			 } else {															// altrimenti è stato prodotto un risultato sull'invio/ricezione della risorsa
				 pannello_attivo = 1;
				 // A blank audio URL disables the audio tab by removing its listener and dimming
				 // it to half opacity.
				 if ( canto != null && canto.getUrlAudio().trim().length() == 0 ) {
					
					 ll_audio.setOnClickListener(null);

					 // Before API 11 View.setAlpha is unavailable, so a zero-length AlphaAnimation
					 // with fillAfter holds the alpha instead.
					 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					        final AlphaAnimation buttonClick = new AlphaAnimation(0.5F, 0.5F);
					        buttonClick.setDuration(100);
					        buttonClick.setFillAfter(true);
					        ll_audio.startAnimation(buttonClick);
					    } else {
					        ll_audio.setAlpha(0.5F);
					    }
					 
				 } else {
					 // Otherwise the listener is attached again and the tab is restored to full
					 // opacity; this branch also runs when canto is null.
					 ll_audio.setOnClickListener(new View.OnClickListener() {						// oncliclk su "audio"
							
							@Override
							public void onClick(View v) {
								pannello_attivo = 2;
								settaContenuto();
							}
						});
					 
				 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				        final AlphaAnimation buttonClick = new AlphaAnimation(1.0F, 1.0F);
				        buttonClick.setDuration(100);
				        buttonClick.setFillAfter(true);
				        ll_audio.startAnimation(buttonClick);
				    } else {
				        ll_audio.setAlpha(1.0F);
				    }
				 }
				 // Loads the text tab, since pannello_attivo was reset to 1 just above.
				 settaContenuto();
			 }
		 }
	 }
}
