/*
 * Lists the saints fetched from the server, narrowed by a search field and refreshed by a
 * pull-down gesture; tapping a saint stores it in MySingleton as the selection and opens its
 * prayers. The load runs in allSaintAsyncTask through caricaSanti, which writes the full list into
 * MySingleton. mostraSanti then refills the adapter from MySingleton's filtered list, using the
 * current search text. caricaSanti and sessioneScaduta are static and package-visible, so the
 * new-prayer screen reuses the same load and the same handling of an expired session.
 */
package com.rendatec.pt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.adapter.IntercessioniAdapter;
import com.rendatec.pt.model.Saint;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;
import java.util.ArrayList;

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
 * The saints with their icons, filtered by a search field; a saint opens the prayers that asked
 * for its intercession.
 */
public class IntercessioniFragment extends Fragment {

    ListView lv_santi;
    SwipeRefreshLayout swipeLayout;
    EditText et_cerca;
    ImageView iv_filtri;
    LinearLayout ll_filtri;

    IntercessioniAdapter adapter;

    /**
     * Search text passed to getAllSaintFiltered; it is reset to empty on each resume.
     */
    String ricerca = "";
    /**
     * Whether the filter panel is open; on the next tap it decides both the panel's visibility and
     * the arrow icon.
     */
    boolean filtri_on = false;

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen clears the search and closes the filter panel. Setting the
        // field to empty fires the text watcher, which rebuilds the list from MySingleton.
        ricerca = "";
        et_cerca.setText("");
        ll_filtri.setVisibility(View.GONE);
        filtri_on = false;

        MainActivity.setHeaderButton(2);
        MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_intercessioni));
        Utility.sendScreenView(MainActivity.getInstanceApplication(), "Intercessioni");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intercessioni, container, false);

        lv_santi = (ListView) view.findViewById(R.id.lv_santi);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        et_cerca = (EditText) view.findViewById(R.id.et_cerca);
        iv_filtri = (ImageView) view.findViewById(R.id.iv_filtri);
        ll_filtri = (LinearLayout) view.findViewById(R.id.ll_filtri);

        iv_filtri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel and the icon are switched from the old value, and only then is the
                // flag flipped, so taps alternate between open and closed.
                ll_filtri.setVisibility(filtri_on ? View.GONE : View.VISIBLE);
                iv_filtri.setImageResource(filtri_on ? R.drawable.scroll_vita_saint : R.drawable.scroll_vita_saint_up);
                filtri_on = !filtri_on;
            }
        });

        et_cerca.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke rebuilds the list from the saints already stored; no request is
                // made.
                ricerca = String.valueOf(s);
                mostraSanti();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // The spinner stays on through a fixed three-second delay before the reload
                // starts. onPostExecute turns it off unless the session has expired.
                swipeLayout.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new allSaintAsyncTask().execute();
                    }
                }, 3000);
            }
        });

        adapter = new IntercessioniAdapter(MainActivity.getInstance(), R.layout.intercessione_item, new ArrayList<Saint>());
        lv_santi.setAdapter(adapter);

        // The indicator is switched on through post so that it takes effect once the layout is
        // attached, because the first load starts before the view is shown.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        new allSaintAsyncTask().execute();

        lv_santi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter, so the position matches the filtered list on
                // screen rather than MySingleton's full list.
                Saint santo = adapter.getItem(position);
                Utility.sendAction(MainActivity.getInstanceApplication(), "Intercessioni:" + santo.getNome());
                MySingleton.getInstance().setSaintSel(santo);
                MainActivity.getInstance().navigateTo(MainActivity.getInstance().getPreghiereForSaintFragment());
            }
        });

        return view;
    }

    private void mostraSanti() {
        // The adapter was built on its own empty list, so it is cleared and then refilled one
        // saint at a time.
        adapter.clear();
        for (Saint santo : MySingleton.getInstance().getAllSaintFiltered(ricerca))
            adapter.add(santo);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the saints into MySingleton; also used by the new-prayer screen. Result codes: 1 for
     * an HTTP 200 reply, -5 when the session has expired, 0 for a failure.
     */
    static int caricaSanti() {
        try {
            // The request body is a UTF-8 string built by Connection. The reply is either a JSON
            // object that carries status_query or a JSON array of saints.
            HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.allSaintUrl));
            HttpClient httpclient = new DefaultHttpClient();
            httppost.setEntity(new ByteArrayEntity(Connection.getAllSaintParameter().getBytes("UTF8")));

            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == 200) {
                String data = EntityUtils.toString(response.getEntity());
                // nextValue only tells the top-level type; the text is then parsed again into that
                // type. An object whose status_query is error_session gives -5. An object with any
                // other status_query falls through to 1 and leaves the stored saints unchanged,
                // and an object with no status_query throws JSONException and gives 0.
                Object json = new JSONTokener(data).nextValue();
                if (json instanceof JSONObject) {
                    if (new JSONObject(data).getString("status_query").equals("error_session"))
                        return -5;
                } else if (json instanceof JSONArray) {
                    JSONArray data_array = new JSONArray(data);
                    ArrayList<Saint> lista_santi = new ArrayList<Saint>();
                    for (int i = 0; i < data_array.length(); i++) {
                        JSONObject json_obj = data_array.getJSONObject(i);
                        // Every field is read with getString, so one missing key aborts the whole
                        // load with result 0. The earlier list stays in place because setAllSaint
                        // runs only after the loop.
                        lista_santi.add(new Saint(json_obj.getString("Id"), json_obj.getString("Nome"),
                                json_obj.getString("Cognome"), json_obj.getString("Citta"), json_obj.getString("Biografia"),
                                json_obj.getString("NameIcon"), json_obj.getString("NomeImmagine")));
                    }
                    MySingleton.getInstance().setAllSaint(lista_santi);
                }
                // Example: a reply of [] gives 1 and stores an empty list.
                return 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A status other than 200, an I/O error or a JSON error all end here with 0.
        return 0;
    }

    /** Shows the session alert and the login screen when a load found the session closed. */
    static boolean sessioneScaduta(int result) {
        // Only -5 is handled here. For 0 and 1 it returns false, so callers carry on and show
        // whatever MySingleton holds.
        if (result != -5)
            return false;
        Utility.showAlert(MainActivity.getInstance(),
                MainActivity.getInstance().getResources().getString(R.string.app_name),
                MainActivity.getInstance().getResources().getString(R.string.alert_sessione_ko));
        // Navigation does not wait for the alert's Ok; the login screen opens at once under the
        // dialog.
        MainActivity.getInstance().navigateTo(MainActivity.getInstance().getLoginFragment());
        return true;
    }

    class allSaintAsyncTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... args) {
            return caricaSanti();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // When the session has expired, the refresh spinner is left as it is and the screen
            // moves to login.
            if (!sessioneScaduta(result)) {
                swipeLayout.setRefreshing(false);
                mostraSanti();
            }
        }
    }
}
