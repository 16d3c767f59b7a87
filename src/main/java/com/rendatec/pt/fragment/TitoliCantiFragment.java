/*
 * Lists the song titles for the song type currently selected in MySingleton, with local search.
 * The adapter starts from the cached titles; an AsyncTask posts the selected type's id and, on
 * success, replaces the cache with setAllTitoliCanti. The adapter is then refilled through
 * getAllSongFiltered(ricerca), the same call the text watcher uses on each edit. onResume reads
 * getTipoCantoSel() for the header, and the task reads it for the request, so a type must be
 * selected before this fragment is shown. Tapping a title stores it with setTitoloCantoSel and
 * opens the song detail fragment.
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

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.adapter.TitoloCantiAdapter;
import com.rendatec.pt.model.TitoloCanto;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class TitoliCantiFragment extends Fragment {
    ProgressBar progressBar;
    ListView lv_lista;
    SwipeRefreshLayout swipeLayout;

    EditText et_cerca;
    ImageView iv_filtri;
    LinearLayout ll_filtri;
    TitoloCantiAdapter adapter;

    /**
     * Current search text, read by both the text watcher and onPostExecute; cleared on each
     * onResume.
     */
    String ricerca="";
    /**
     * Tracks the filter panel's visibility; reset to false on resume together with hiding
     * ll_filtri.
     */
    boolean filtri_on = false;

    @Override
    public void onResume() {
        super.onResume();
        ricerca="";
        // setText fires the text watcher, which refills the adapter for the empty query.
        et_cerca.setText("");
        ll_filtri.setVisibility(View.GONE);
        filtri_on = false;

        MainActivity.setHeaderButton(1);
        // The header shows the selected song type's description; a null selection would fail here.
        MainActivity.setHeaderTitle(MySingleton.getInstance().getTipoCantoSel().getDescrizione());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_titoli_canti,
                container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lv_lista = (ListView) view.findViewById(R.id.lv_lista);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        et_cerca = (EditText) view.findViewById(R.id.et_cerca);
        iv_filtri = (ImageView) view.findViewById(R.id.iv_filtri);
        ll_filtri = (LinearLayout) view.findViewById(R.id.ll_filtri);

        // Opens or closes the filter panel, swapping the icon drawable; the keyboard is hidden
        // only on closing.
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
                filtri_on = !filtri_on;
            }
        });

        et_cerca.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                ricerca = String.valueOf(s);

                // The null check covers text changes before the adapter is created further down in
                // onCreateView.
                if (adapter != null){
                    adapter.clear();
                    // Searching filters the singleton's cached titles without any network call.
                    List<TitoloCanto> l_titoli = MySingleton.getInstance().getAllSongFiltered(ricerca);
                    for (TitoloCanto titolo:l_titoli)
                        adapter.add(titolo);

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

        // The refresh spinner is shown immediately, and a new task runs 3000 ms later; a new
        // instance is used because an AsyncTask runs only once.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                swipeLayout.setRefreshing(true);

                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new TitoliCantiFragment.allTitoliAsyncTask().execute();
                    }
                }, 3000);
            }
        });

        // Swipe-to-refresh is allowed only while row 0 is the first visible row; at
        // firstVisibleItem 5 it is disabled, so pulling scrolls the list instead.
        lv_lista.setOnScrollListener(new AbsListView.OnScrollListener() {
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

        // Rows use the intercessione_item layout and start from the cached title list.
        adapter = new TitoloCantiAdapter(MainActivity.getInstance(), R.layout.intercessione_item ,MySingleton.getInstance().getAllTitoliCanti());
        lv_lista.setAdapter(adapter);

        // Posting defers the spinner until the layout is attached.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        // Loads titles from the server each time the view is created.
        new TitoliCantiFragment.allTitoliAsyncTask().execute();

        lv_lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The adapter item matches the filtered row that was tapped.
                TitoloCanto item = adapter.getItem(position);
                // Sends an analytics action that includes the tapped song's title.
                Utility.sendAction(MainActivity.getInstanceApplication(), "Canti:"+item.getTitolo());

                MySingleton.getInstance().setTitoloCantoSel(item);
                MainActivity.getInstance().navigateTo(MainActivity.getInstance().getCantoDettFragment());

                InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(MainActivity.getInstance().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

            }
        });

        return view;

    }

    /**
     * Downloads the titles of the selected song type. It returns 1 on a parsed array or on an
     * object without "error_session", and -5 on "error_session". It returns 0 on a non-200 status
     * or an IOException or JSONException, all of which fall through to the final return.
     */
    class allTitoliAsyncTask extends AsyncTask<String, Void, Integer> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... args) {

            try {

                ArrayList<TitoloCanto> lista_titolo;

                HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.getListCanti));
                HttpClient httpclient = new DefaultHttpClient();

                // The request body is built from the selected type's id; getBytes with "UTF8" can
                // throw UnsupportedEncodingException, an IOException, so that case also yields 0.
                String dati = Connection.getListCantiParameter(MySingleton.getInstance().getTipoCantoSel().getIdTipo());
                httppost.setEntity(new ByteArrayEntity(dati.getBytes("UTF8")));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                int status = response.getStatusLine().getStatusCode();
                if (status == 200) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);

                    // nextValue detects whether the top level is an object or an array, and the
                    // text is then re-parsed as that type.
                    Object json = new JSONTokener(data).nextValue();
                    if (json instanceof JSONObject){
                        JSONObject jsono = new JSONObject(data);
                        String status_query = jsono.getString("status_query");
                        if (status_query.equals("error_session")){
                            return -5;
                        }
                    } else if(json instanceof JSONArray){
                        lista_titolo = new ArrayList<TitoloCanto>();
                        JSONArray data_array = new JSONArray(data);

                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject json_obj = data_array.getJSONObject(i);
                            // Each element needs IdCanto, Descrizione and Titolo; any missing key
                            // aborts the load with 0 before the cache is touched.
                            TitoloCanto titolo = new TitoloCanto(
                                    json_obj.getString("IdCanto"),
                                    json_obj.getString("Descrizione"),
                                    json_obj.getString("Titolo"));

                            lista_titolo.add(titolo);
                        }
                        // The cache is replaced only once the whole array has parsed.
                        MySingleton.getInstance().setAllTitoliCanti(lista_titolo);
                    }
                    // An object response without a session error also returns 1, which refills the
                    // adapter from the unchanged cache.
                    return 1;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();
            }

            return 0;
        }


        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onPostExecute(Integer result) {
            // The -5 branch leaves the spinner running while the app moves to the login screen.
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
                // Rebuilds the rows from the new cache using the current search text, so the
                // filter survives the reload.
                if (adapter != null){
                    adapter.clear();
                    List<TitoloCanto> l_titoli = MySingleton.getInstance().getAllSongFiltered(ricerca);
                    for (TitoloCanto titolo:l_titoli)
                        adapter.add(titolo);

                    adapter.notifyDataSetChanged();
                }
            }

        }


    }

}
