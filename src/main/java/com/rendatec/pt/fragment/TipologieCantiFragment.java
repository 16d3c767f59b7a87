/*
 * Lists the song types fetched from the server; tapping one stores it in MySingleton as the
 * selection and opens the titles screen for it. tipologieAsyncTask posts the request and stores a
 * parsed array in MySingleton. Its onPostExecute then refills the adapter from MySingleton, so the
 * list always comes from the stored copy rather than straight from the reply. An expired session
 * is handled by IntercessioniFragment.sessioneScaduta.
 */
package com.rendatec.pt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.adapter.TipoCantiAdapter;
import com.rendatec.pt.model.TipoCanto;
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
 * The song book's types; a type opens its song titles.
 */
public class TipologieCantiFragment extends Fragment {

	ListView lv_lista;
	ProgressBar progressBar;
	TipoCantiAdapter adapter;

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setHeaderButton(2);
		MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_canti));
		Utility.sendScreenView(MainActivity.getInstanceApplication(), "TipologieCanti");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tipologie_canti, container, false);

		lv_lista = (ListView) view.findViewById(R.id.lv_lista);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		adapter = new TipoCantiAdapter(MainActivity.getInstance(), R.layout.tipo_canto_item, new ArrayList<TipoCanto>());
		lv_lista.setAdapter(adapter);
		// A new request runs each time the view is created, without checking whether types are
		// already stored.
		new tipologieAsyncTask().execute();

		lv_lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				TipoCanto tipo = adapter.getItem(position);
				Utility.sendAction(MainActivity.getInstanceApplication(), "Canti:" + tipo.getDescrizione());
				MySingleton.getInstance().setTipoCantoSel(tipo);
				MainActivity.getInstance().navigateTo(MainActivity.getInstance().getTitoliCantiFragment());
			}
		});

		return view;
	}

	/** Result codes: 1 for an HTTP 200 reply, -5 expired session, 0 for a failure. */
	class tipologieAsyncTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar is hidden again in onPostExecute, whatever the result.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... args) {
			try {
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.getTipologieCanti));
				HttpClient httpclient = new DefaultHttpClient();
				httppost.setEntity(new ByteArrayEntity(Connection.getTipologieCantiParameter().getBytes("UTF8")));

				HttpResponse response = httpclient.execute(httppost);
				if (response.getStatusLine().getStatusCode() == 200) {
					String data = EntityUtils.toString(response.getEntity());
					Object json = new JSONTokener(data).nextValue();
					if (json instanceof JSONObject) {
						// An object whose status_query is error_session gives -5. Any other object
						// still reaches 1 and leaves the stored types unchanged, and an object
						// missing the key throws and gives 0.
						if (new JSONObject(data).getString("status_query").equals("error_session"))
							return -5;
					} else if (json instanceof JSONArray) {
						JSONArray data_array = new JSONArray(data);
						ArrayList<TipoCanto> lista_tipi = new ArrayList<TipoCanto>();
						for (int i = 0; i < data_array.length(); i++) {
							JSONObject json_obj = data_array.getJSONObject(i);
							// Each entry needs IdTipo and Descrizione. If one field is missing,
							// the whole parse fails with 0 and nothing is stored.
							lista_tipi.add(new TipoCanto(json_obj.getString("IdTipo"), json_obj.getString("Descrizione")));
						}
						MySingleton.getInstance().setAllTipoCanti(lista_tipi);
					}
					return 1;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A status other than 200, an I/O error or a JSON error gives 0.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			progressBar.setVisibility(View.INVISIBLE);
			if (!IntercessioniFragment.sessioneScaduta(result)) {
				// On 0 or 1 the adapter shows MySingleton's types, so after a failure any list
				// stored earlier shows again.
				adapter.clear();
				for (TipoCanto tipo : MySingleton.getInstance().getAllTipoCanti())
					adapter.add(tipo);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
