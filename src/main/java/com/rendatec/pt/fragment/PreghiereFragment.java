/*
 * Shows the full list of prayers, loading it from the server when the view is created and again
 * when the user pulls down at the top of the list. allPrayAsyncTask posts the fixed parameter
 * string from Connection, parses a JSON array reply into Pray objects and stores them in
 * MySingleton. onPostExecute then sends the user to login on a session error, shows a server-error
 * alert on failure, or copies the stored list into the adapter. Tapping a row stores that Pray in
 * MySingleton and opens the single-prayer screen.
 */
package com.rendatec.pt.fragment;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.adapter.PreghiereAdapter;
import com.rendatec.pt.model.Pray;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;
import java.net.HttpURLConnection;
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
 * A simple {@link Fragment} subclass.
 */
public class PreghiereFragment extends Fragment {

    ListView lv_preghiere;
    ProgressBar progressBar;
    PreghiereAdapter adapter;
    SwipeRefreshLayout swipeLayout;

    @Override
    public void onResume() {
        super.onResume();
        // The header button and title are set in onResume so they are restored each time this
        // fragment returns to the front.
        MainActivity.setHeaderButton(2);
        MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_title));
        Utility.sendScreenView(MainActivity.getInstanceApplication(),"Preghiere");
    }

    public PreghiereFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_preghiere, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lv_preghiere = (ListView) view.findViewById(R.id.lv_preghiere);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // showing refresh animation before making http call
                swipeLayout.setRefreshing(true);

                // The reload begins 3000 ms after the pull, which keeps the spinner up at least
                // that long. The Handler is built on the UI thread, so execute is called there, as
                // AsyncTask requires.
                new Handler().postDelayed(new Runnable() {

                    @Override public void run() {
                        new PreghiereFragment.allPrayAsyncTask().execute();
                    }
                }, 3000);

            }
        });
        // Resets the shared list so the adapter built below starts empty, rather than showing rows
        // from another screen.
        MySingleton.getInstance().setAllPray(new ArrayList<Pray>());

        lv_preghiere.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            // Pull-to-refresh is allowed only while the first row is the topmost visible one, so
            // scrolling up from the middle of the list scrolls instead of reloading.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pull-to-refresh only when the list is scrolled to the top
                if(firstVisibleItem==0){
                    swipeLayout.setEnabled(true);
                }else{
                    swipeLayout.setEnabled(false);
                }

            }

        });
        adapter = new PreghiereAdapter(MainActivity.getInstance(),R.layout.pray_item,MySingleton.getInstance().getAllPray());
        lv_preghiere.setAdapter(adapter);
        // This is posted so the spinner is switched on in a later UI loop pass, after the returned
        // view is attached. It covers the first load, which starts on the next line.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        new PreghiereFragment.allPrayAsyncTask().execute();
        lv_preghiere.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Pray pray=adapter.getItem(position);
                Utility.sendAction(MainActivity.getInstanceApplication(),"Preghiere:Preghiera");
                // The tapped Pray is handed over through MySingleton, so it must be set before
                // navigateTo.
                MySingleton.getInstance().setPraySel(pray);
                MainActivity.getInstance().navigateTo(MainActivity.getInstance().getPreghieraFragment());
            }
        });
        return view;
    }

    /**
     * This is a non-static inner class, so it can reach adapter and swipeLayout. It returns 1 when
     * a 200 reply is handled, 0 for any failure and -5 for an expired session. Its String
     * arguments are unused.
     */
    class allPrayAsyncTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }


        @Override
        protected Integer doInBackground(String... args) {

            try {
                ArrayList<Pray> lista_pray=new ArrayList<Pray>();


                HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.allPrayUrl));
                HttpClient httpclient = new DefaultHttpClient();

                // The request carries only the fixed parameters from Connection, so no prior
                // selection is needed and the request is always sent.
                String pairs = Connection.getAllPrayParameter();

                httppost.setEntity(new ByteArrayEntity(
                        pairs.getBytes("UTF8")));

                HttpResponse response = httpclient.execute(httppost);
                int server_response = response.getStatusLine().getStatusCode();


                // A status other than 200 skips parsing and ends at return 0.
                if (server_response == HttpURLConnection.HTTP_OK) {

                    HttpEntity entity = response.getEntity();
                    String data=EntityUtils.toString(entity);

                    // nextValue inspects only the first JSON value to tell an object from an
                    // array. The text is then parsed again as that type.
                    Object json = new JSONTokener(data).nextValue();

                    if (json instanceof JSONObject){
                        JSONObject jsono=new JSONObject(data);
                        // An object without status_query throws JSONException and ends as 0. An
                        // object with any other status still returns 1 and leaves the stored list
                        // unchanged, so the adapter is refilled from the empty list set in
                        // onCreateView or from the last loaded list.
                        String status_query=jsono.getString("status_query");
                        if(status_query.equals("error_session")){
                            return -5;
                        }
                    }
                    else if(json instanceof JSONArray){

                        JSONArray data_array=new JSONArray(data);

                        for(int i=0;i<data_array.length();i++){
                            JSONObject json_obj=data_array.getJSONObject(i);
                            // All six keys must be present in every element. One missing key
                            // throws JSONException, so nothing is stored and the result is 0.
                            Pray preg=new Pray(json_obj.getString("IdPreghiera"),json_obj.getString("IdPersona"),json_obj.getString("NickName"),
                                    json_obj.getString("Titolo"),json_obj.getString("Messaggio"),json_obj.getString("DataCreazione"));
                            lista_pray.add(preg);
                        }
                        // An empty array stores an empty list and still returns 1, so the screen
                        // simply shows no rows, with no empty-list alert.
                        MySingleton.getInstance().setAllPray(lista_pray);

                    }

                    return 1;
                }


            } catch (IOException ioe) {
                // Only IOException and JSONException are caught. Both are logged and end at return
                // 0, which shows the server-error alert.
                ioe.printStackTrace();

            } catch (JSONException jsone) {
                jsone.printStackTrace();

            }
            return 0;

        }


        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onPostExecute(Integer result) {

            // The session branch opens the login screen, while the other two branches stop the
            // spinner first.
            if(result==-5){
                Utility.showAlert(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.app_name),
                        MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));
                MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
            }
            else if(result==0){
                swipeLayout.setRefreshing(false);
                Utility.showAlert(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.app_name),
                        MainActivity.getInstance().getResources().getString(R.string.alert_errore_server));
            }
            else{
                swipeLayout.setRefreshing(false);

                if (adapter != null) {

                    // The adapter is cleared and refilled from the list that doInBackground
                    // stored, then notified once so the ListView redraws.
                    adapter.clear();
                    for (Pray pray : MySingleton.getInstance().getAllPray()) {
                        adapter.add(pray);
                    }
                    adapter.notifyDataSetChanged();

                }
            }

        }

    }

}
