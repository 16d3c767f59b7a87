/*
 * Shows the prayers linked to the saint currently selected in MySingleton, loading them from the
 * server when the view is created and again when the user pulls down at the top of the list. The
 * loading runs in allPrayAsyncTask: doInBackground posts the saint id, parses the JSON reply into
 * Pray objects, stores them in MySingleton and returns a status code. onPostExecute turns that
 * code into an alert, a jump to login, or a refill of the adapter from the stored list. The
 * num_preg field carries the prayer count from the background step to the UI step. Tapping a row
 * records the chosen Pray in MySingleton and opens the single-prayer screen, and the info icon
 * opens the saint info screen.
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
import android.widget.ImageView;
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
public class PreghiereForSaintFragment extends Fragment {

    ListView lv_preghiere;
    ProgressBar progressBar;
    PreghiereAdapter adapter;
    SwipeRefreshLayout swipeLayout;
    /**
     * Number of prayers parsed from the last array reply. It is written on the background thread
     * in doInBackground and read in onPostExecute to choose the empty-list alert, and it starts at
     * 0.
     */
    int num_preg=0;
    ImageView iv_info_santo;

    @Override
    public void onResume() {
        super.onResume();
        // The header is set in onResume so that it is restored each time this fragment comes back
        // to the front.
        MainActivity.setHeaderButton(2);
        MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_title));
        Utility.sendScreenView(MainActivity.getInstanceApplication(),"PreghierePerSanto");
    }

    public PreghiereForSaintFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_preghiere_for_saint, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lv_preghiere = (ListView) view.findViewById(R.id.lv_preghiere);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        iv_info_santo=(ImageView) view.findViewById(R.id.iv_info_santo);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // showing refresh animation before making http call
                swipeLayout.setRefreshing(true);

                // The fetch starts 3000 ms after the pull, so the spinner shows for at least three
                // seconds before the request begins. The Handler is created on the UI thread, so
                // execute is also called there, as AsyncTask requires.
                new Handler().postDelayed(new Runnable() {

                    @Override public void run() {
                        new PreghiereForSaintFragment.allPrayAsyncTask().execute();
                    }
                }, 3000);

            }
        });
        // Empties the shared list so that the adapter built below starts with no rows, instead of
        // rows left by an earlier screen.
        MySingleton.getInstance().setAllPray(new ArrayList<Pray>());

        lv_preghiere.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            // Swipe-to-refresh is enabled only while the first row is the topmost visible one.
            // Otherwise, scrolling up from the middle of the list would start a reload.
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
        // This is posted so the spinner is switched on in a later pass of the UI loop, after the
        // returned view is attached. The spinner then covers the first load, which starts on the
        // next line.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        new PreghiereForSaintFragment.allPrayAsyncTask().execute();
        lv_preghiere.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Pray pray=adapter.getItem(position);
                Utility.sendAction(MainActivity.getInstanceApplication(),"PreghierePerSanto:Preghiera");
                // The selection is handed over through MySingleton, so it must be set before
                // navigateTo.
                MySingleton.getInstance().setPraySel(pray);
                MainActivity.getInstance().navigateTo(MainActivity.getInstance().getPreghieraFragment());
            }
        });
        iv_info_santo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.getInstance().navigateTo(MainActivity.getInstance().getInfoSaintFragment());
            }
        });
        return view;
    }

    /**
     * This is a non-static inner class, so it can reach swipeLayout, adapter and num_preg. It
     * returns 1 when a 200 reply is handled, 0 for any failure (including no selected saint) and
     * -5 for an expired session. Its String arguments are unused.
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


                HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.allPrayForSaintUrl));
                HttpClient httpclient = new DefaultHttpClient();

                String pairs="";
                // Without a selected saint, no request is made and 0 is returned, which shows the
                // generic server-error alert.
                if(MySingleton.getInstance().getSaintSel()!= null){
                    pairs = Connection.getAllPrayForSaintParameter(MySingleton.getInstance().getSaintSel().getId());
                }
                else{
                    return 0;
                }

                // The body is the parameter string from Connection, sent as raw UTF-8 bytes.
                httppost.setEntity(new ByteArrayEntity(
                        pairs.getBytes("UTF8")));

                HttpResponse response = httpclient.execute(httppost);
                int server_response = response.getStatusLine().getStatusCode();


                // Any status other than 200 skips parsing and ends at return 0.
                if (server_response == HttpURLConnection.HTTP_OK) {

                    HttpEntity entity = response.getEntity();
                    String data=EntityUtils.toString(entity);

                    // nextValue reads only the first JSON value to learn whether the reply is an
                    // object or an array. The text is then parsed again as that type.
                    Object json = new JSONTokener(data).nextValue();

                    if (json instanceof JSONObject){
                        JSONObject jsono=new JSONObject(data);
                        // An object without status_query throws JSONException and ends as 0. An
                        // object with any other status still returns 1, leaving the stored list
                        // and num_preg unchanged.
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
                            // throws JSONException, which abandons the whole reply, so no partial
                            // list is stored.
                            Pray preg=new Pray(json_obj.getString("IdPreghiera"),json_obj.getString("IdPersona"),json_obj.getString("NickName"),
                                    json_obj.getString("Titolo"),json_obj.getString("Messaggio"),json_obj.getString("DataCreazione"));
                            lista_pray.add(preg);
                        }
                        // An empty array gives num_preg 0, which onPostExecute turns into the
                        // no-prayers alert instead of a list refresh. For example, the reply []
                        // returns 1 with num_preg 0, and the user sees alert_preg_null.
                        num_preg = lista_pray.size();
                        // The new list replaces the shared one, and the adapter is updated from it
                        // only later, on the UI thread.
                        MySingleton.getInstance().setAllPray(lista_pray);

                    }

                    return 1;
                }


            }catch (NullPointerException npe){
                npe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();

            } catch (JSONException jsone) {
                jsone.printStackTrace();

            }
            return 0;

        }


        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onPostExecute(Integer result) {

            // Branches are checked in this order: session error, failure, empty result, then list
            // refresh. Only the session branch navigates away, to the login screen.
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
            else
            if(num_preg==0){
                swipeLayout.setRefreshing(false);
                Utility.showAlert(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.app_name),
                        MainActivity.getInstance().getResources().getString(R.string.alert_preg_null));
            }
            else{
                swipeLayout.setRefreshing(false);

                if (adapter != null) {

                    // The adapter is cleared and refilled one Pray at a time from the list stored
                    // by doInBackground, then notified once so the ListView redraws.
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
