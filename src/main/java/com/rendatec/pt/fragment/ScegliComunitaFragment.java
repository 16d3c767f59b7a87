/*
 * Shows a searchable list of communities and lets the user pick one. When the view is created, the
 * adapter is filled from the singleton's cached list, and an AsyncTask fetches a fresh list from
 * the server. On success the task replaces the cache in MySingleton and refills the adapter
 * through getAllComunitaFiltered(ricerca), so the current search text stays applied; the text
 * watcher refills the adapter the same way on every edit. Tapping a row stores it with
 * setComunitaSel and goes back. A session error reported by the server shows an alert and opens
 * the login fragment.
 */
package com.rendatec.pt.fragment;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.adapter.ComunitaAdapter;
import com.rendatec.pt.model.Comunita;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScegliComunitaFragment extends Fragment {

	ProgressBar progressBar;
	ListView lv_comunita;
	SwipeRefreshLayout swipeLayout;
	RelativeLayout ll_aggiungi_comunita;
	TextView tv_aggiungi;
    EditText et_cerca;
    ImageView iv_filtri;
    LinearLayout ll_filtri;

    ComunitaAdapter adapter;
    
    /**
     * Current search text, shared by the text watcher and onPostExecute so that a reload keeps the
     * filter; reset to empty on each onResume.
     */
    String ricerca="";
    /**
     * Whether the filter panel ll_filtri is shown; forced to false on resume so it matches the
     * panel being hidden there.
     */
    boolean filtri_on = false;

    @Override
    public void onResume() {
        super.onResume();

        ricerca="";
        // setText fires the text watcher, which rebuilds the adapter for the empty query once the
        // adapter exists.
        et_cerca.setText("");
        ll_filtri.setVisibility(View.GONE);
        filtri_on = false;

        // getView() is non-null here because onResume runs after onCreateView has returned the
        // root view, whose window token the keyboard is hidden from.
        InputMethodManager imm = (InputMethodManager)  MainActivity.getInstance().getSystemService(MainActivity.getInstance().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);


        MainActivity.setHeaderButton(1);
        MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_scegli_comunita));

        // Reports an analytics screen view under the fixed name "ScegliComunita".
        Utility.sendScreenView(MainActivity.getInstanceApplication(), "ScegliComunita");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the fragment leaves the foreground.
        InputMethodManager imm = (InputMethodManager)  MainActivity.getInstance().getSystemService(MainActivity.getInstance().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_scegli_comunita,
                container, false);
		
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lv_comunita = (ListView) view.findViewById(R.id.lv_comunita);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        ll_aggiungi_comunita = (RelativeLayout) view.findViewById(R.id.ll_aggiungi_comunita);
        tv_aggiungi = (TextView) view.findViewById(R.id.tv_aggiungi);
        et_cerca = (EditText) view.findViewById(R.id.et_cerca);
        iv_filtri = (ImageView) view.findViewById(R.id.iv_filtri);
        ll_filtri = (LinearLayout) view.findViewById(R.id.ll_filtri);

        tv_aggiungi.setTypeface(MySingleton.getInstance().font2);

        // Toggles the filter panel and swaps iv_filtri between the two scroll_vita_saint
        // drawables; the keyboard is hidden only when the panel closes.
        iv_filtri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!filtri_on ){
                    ll_filtri.setVisibility(View.VISIBLE);
                    iv_filtri.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.scroll_vita_saint_up));
                }
                else{
                    ll_filtri.setVisibility(View.GONE);
                    iv_filtri.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.scroll_vita_saint));

                    InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(MainActivity.getInstance().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                }
                // Flipped after either branch, so the next tap takes the other one.
                filtri_on = !filtri_on;
            }
        });

        et_cerca.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                ricerca = String.valueOf(s);

                // The adapter is assigned only after this watcher is registered, so the null check
                // covers text changes that come before it exists.
                if (adapter != null){
                    adapter.clear();
                    // Filtering reads the singleton's cached list, so typing never makes a network
                    // request.
                    List<Comunita> l_comunita = MySingleton.getInstance().getAllComunitaFiltered(ricerca);
                    for (Comunita comunita:l_comunita)
                        adapter.add(comunita);

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        
        // Pull-to-refresh shows the spinner at once and starts the download 3000 ms later on the
        // UI thread's Handler; onPostExecute turns the spinner off only for results 0 and 1.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            
            public void onRefresh() {
            	swipeLayout.setRefreshing(true);
                
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						// A fresh task instance is needed on each refresh because an AsyncTask can
						// be executed only once.
						new ScegliComunitaFragment.allComunitaAsyncTask().execute();
					}
				}, 3000);
                
            }
        });

        // Swipe-to-refresh is enabled only while the first row is visible; for example,
        // firstVisibleItem 3 disables it, so pulling down scrolls the list instead of reloading.
        lv_comunita.setOnScrollListener(new AbsListView.OnScrollListener() {           
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, 
                    int visibleItemCount, int totalItemCount) {                 
                if (firstVisibleItem == 0) {
                	swipeLayout.setEnabled(true);
                }
				else {
                	swipeLayout.setEnabled(false);
                }
            }
        });
        
        // Starts from the cached list so earlier data is visible while the request runs.
        adapter = new ComunitaAdapter(MainActivity.getInstance(), R.layout.comunita_item ,MySingleton.getInstance().getAllComunita());
        lv_comunita.setAdapter(adapter);        
        
        // Posted to the view's queue so the spinner is set after the layout is attached rather
        // than during onCreateView.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        // Every view creation triggers a server load in addition to the cached data.
        new ScegliComunitaFragment.allComunitaAsyncTask().execute();
        
        
        lv_comunita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	        	// Reading from the adapter makes the position match the filtered rows, not the
	        	// full cache.
	        	Comunita item = adapter.getItem(position);
	        	Utility.sendAction(MainActivity.getInstanceApplication(), "ScegliComunita:Comunita");

                // The choice is stored in the shared singleton before the back navigation.
                MySingleton.getInstance().setComunitaSel(item);
                MainActivity.getInstance().onBackPressed();

                InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(MainActivity.getInstance().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	        }
        });
        
        ll_aggiungi_comunita.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getNewComunitaFragment());
			}
		});
    
		return view;

	}
	
	
    /**
     * Downloads all communities. It returns 1 on a parsed array, and also on a JSON object whose
     * status_query is not "error_session". It returns -5 on "error_session", and 0 on a non-200
     * status, an IOException or a JSONException.
     */
    class allComunitaAsyncTask extends AsyncTask<String, Void, Integer> {
	 
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	 
	    @Override
	    protected Integer doInBackground(String... args) {
	         
	        try {

                ArrayList<Comunita> lista_comunita = new ArrayList<Comunita>();

	            // Sends a POST with no body to the URL that the singleton builds from
	            // allComunitaUrl.
	            HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.allComunitaUrl));
	            HttpClient httpclient = new DefaultHttpClient();
	            
	            // Execute HTTP Post Request
	            HttpResponse response = httpclient.execute(httppost);            
	            int status = response.getStatusLine().getStatusCode();
	            if (status == 200) {	            
		            HttpEntity entity = response.getEntity();
		            String data = EntityUtils.toString(entity);
                    // nextValue only peeks at the top-level JSON type; the text is then parsed
                    // again as the matching concrete type.
                    Object json = new JSONTokener(data).nextValue();
                    if(json instanceof JSONObject){
                        JSONObject jsono = new JSONObject(data);
                         // A missing status_query key throws JSONException, which yields 0.
                         String status_query =jsono.getString("status_query");
                        if (status_query.equals("error_session")){
                            return -5;
                        }
                    } else if(json instanceof JSONArray){
                        JSONArray data_array = new JSONArray(data);

                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject json_obj = data_array.getJSONObject(i);

                            // Every element needs Id, Nome, Indirizzo and Citta; one missing key
                            // aborts the whole load with 0, leaving the cache unchanged.
                            Comunita comunita = new Comunita(
                                    json_obj.getString("Id"),
                                    json_obj.getString("Nome"),
                                    json_obj.getString("Indirizzo") ,
                                    json_obj.getString("Citta"));

                            lista_comunita.add(comunita);
                        }
                        // The cache is replaced only after all elements are parsed, so a partial
                        // list is never stored.
                        MySingleton.getInstance().setAllComunita(lista_comunita);
                    }
                    // Also reached when the response is an object without a session error, in
                    // which case the cache is kept as it was.
                    return 1;
	            }
	           return 0;
	        } catch (IOException e) {
	            e.printStackTrace();
	            return 0;
	        }
	        catch (JSONException e) {
	            e.printStackTrace();
	            return 0;
	        }
	         
	    }
	 
	    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    @Override
	    protected void onPostExecute(Integer result) {
            // On a session error the spinner is not reset before the app moves to the login
            // screen.
            if (result == -5){
                Utility.showAlert(MainActivity.getInstance(),
                        MainActivity.getInstance().getResources().getString(R.string.app_name),
                        MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));

                MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
            } else if (result == 0){
                swipeLayout.setRefreshing(false);
                Utility.showAlert(MainActivity.getInstance(),
                        MainActivity.getInstance().getResources().getString(R.string.app_name),
                        MainActivity.getInstance().getResources().getString(R.string.alert_errore_server));
            } else {
                swipeLayout.setRefreshing(false);
                // Rebuilds from the new cache using the current ricerca, so a search typed during
                // the download is kept.
                if (adapter != null){
                    adapter.clear();
                    List<Comunita> l_comunita = MySingleton.getInstance().getAllComunitaFiltered(ricerca);
                    for (Comunita comunita:l_comunita)
                        adapter.add(comunita);

                    adapter.notifyDataSetChanged();
                }
            }
	    }	    
	 
	}

}
