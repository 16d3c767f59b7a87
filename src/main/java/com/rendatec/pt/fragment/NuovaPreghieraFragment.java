/*
 * Collects a title, a text and an optional saint for a new prayer, checks them and posts them to
 * the server in NuovaPregAsyncTask. The saint list shows MySingleton's getAllSaintMod; when no
 * saints are stored it first loads them through IntercessioniFragment.caricaSanti. The chosen id
 * is kept both in id_santo and in the adapter's highlight. Each time the view is created it loads
 * the black words used by the check, through the sign-up screen's task. call_on and the covering
 * ll_void panel stop a second send from starting while one is under way.
 */
package com.rendatec.pt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.adapter.IntercessioniNuovaPregAdapter;
import com.rendatec.pt.model.Saint;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.Utility;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new prayer: title, text and, if wanted, the saint whose intercession it asks. Opened
 * from the draft screen, the text starts as the saved draft.
 */
public class NuovaPreghieraFragment extends Fragment {

	EditText et_titolo, et_preg;
	ListView lv_santi;
	LinearLayout ll_invia, ll_void;
	TextView tv_invia, tv_santo;
	ProgressBar progressBar;

	IntercessioniNuovaPregAdapter adapter;

	String titolo, messaggio;
	/** "0" is the first entry of getAllSaintMod: no saint. */
	String id_santo = "0";
	/**
	 * True from the tap that starts a send until onPostExecute. A tap while it is true only sends
	 * the analytics event and runs the field check.
	 */
	boolean call_on = false;

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setHeaderButton(2);
		MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_nuova_preghiera));
		Utility.sendScreenView(MainActivity.getInstanceApplication(), "NuovaPreghiera");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nuova_preghiera, container, false);

		et_titolo = (EditText) view.findViewById(R.id.et_titolo);
		et_preg = (EditText) view.findViewById(R.id.et_preg);
		lv_santi = (ListView) view.findViewById(R.id.lv_santi);
		ll_invia = (LinearLayout) view.findViewById(R.id.ll_invia);
		ll_void = (LinearLayout) view.findViewById(R.id.ll_void);
		tv_invia = (TextView) view.findViewById(R.id.tv_invia);
		tv_santo = (TextView) view.findViewById(R.id.tv_santo);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		et_titolo.setTypeface(MySingleton.getInstance().font2);
		et_preg.setTypeface(MySingleton.getInstance().font2);
		tv_invia.setTypeface(MySingleton.getInstance().font2);
		tv_santo.setTypeface(MySingleton.getInstance().font2);

		// The draft flag is cleared as soon as it is read, so only the first view after opening
		// from the draft gets the saved text.
		if (MySingleton.getInstance().getFromBozza()) {
			et_preg.setText(Utility.bozzaLeggiSharedPref());
			MySingleton.getInstance().setFromBozza(false);
		}

		// The black words come from the same request the sign-up screen makes.
		new NewUserFragment().new blackWordsAsyncTask().execute();

		// The adapter is given getAllSaintMod's list together with the current id, so the row for
		// no saint starts marked.
		adapter = new IntercessioniNuovaPregAdapter(MainActivity.getInstance(), R.layout.intercessione_nuova_preg_item,
				MySingleton.getInstance().getAllSaintMod(), id_santo);
		lv_santi.setAdapter(adapter);
		// The test looks at getAllSaint, the plain list, while the adapter shows the Mod list. If
		// saints are already stored, no request is made.
		if (MySingleton.getInstance().getAllSaint().isEmpty())
			new allSaintAsyncTask().execute();

		lv_santi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The id comes from the tapped row. The adapter is told as well, so it can mark
				// that row when it redraws.
				id_santo = adapter.getItem(position).getId();
				adapter.setSantoScelto(id_santo);
				adapter.notifyDataSetChanged();
			}
		});

		// The empty listener makes ll_void take the taps, so while it covers the form during a
		// send the controls beneath do not react.
		ll_void.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		ll_invia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "NuovaPreghiera:Invia");
				// The texts are read on the main thread into the fields that the background task
				// reads later.
				titolo = et_titolo.getText().toString();
				messaggio = et_preg.getText().toString();
				// The check runs before call_on is tested, so its alerts still appear while a send
				// is under way.
				if (controllo_campi_ok() && !call_on) {
					call_on = true;
					new NuovaPregAsyncTask().execute();
				}
			}
		});

		return view;
	}

	/**
	 * Required fields first, then the pattern on title and text, then the black words; the first
	 * failure alerts and stops.
	 */
	private boolean controllo_campi_ok() {
		et_titolo.setError(null);
		et_preg.setError(null);
		String campo_vuoto = MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campo_vuoto);
		String non_alfan = MainActivity.getInstance().getResources().getString(R.string.alert_new_user_campi_non_alfan_2);
		int alert;

		// Example: a blank title with the text "ok" marks only the title and shows the
		// required-fields alert. The pattern and black-word checks are not reached.
		if (titolo.trim().length() == 0 || messaggio.trim().length() == 0) {
			if (titolo.trim().length() == 0)
				et_titolo.setError(campo_vuoto);
			if (messaggio.trim().length() == 0)
				et_preg.setError(campo_vuoto);
			alert = R.string.alert_new_reg_campi_obbligatori;
		} else if (!titolo.matches(Utility.regex_check_simple) || !messaggio.matches(Utility.regex_check_simple)) {
			if (!titolo.matches(Utility.regex_check_simple))
				et_titolo.setError(non_alfan);
			if (!messaggio.matches(Utility.regex_check_simple))
				et_preg.setError(non_alfan);
			alert = R.string.alert_new_user_campi_ricontrollare;
		} else if (Utility.trovate_b_word(titolo) || Utility.trovate_b_word(messaggio)) {
			alert = R.string.alert_new_preg_trovata_b_word;
		} else {
			return true;
		}
		Utility.showAlert(MainActivity.getInstance(),
				MainActivity.getInstance().getResources().getString(R.string.app_name),
				MainActivity.getInstance().getResources().getString(alert));
		return false;
	}

	class allSaintAsyncTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... args) {
			return IntercessioniFragment.caricaSanti();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (!IntercessioniFragment.sessioneScaduta(result)) {
				// Results 0 and 1 both refill the adapter from MySingleton, so after a failed load
				// it shows the saints stored before, if any.
				adapter.clear();
				for (Saint santo : MySingleton.getInstance().getAllSaintMod())
					adapter.add(santo);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sends the prayer. Result codes: -5 expired session, otherwise the server's numeric
	 * status_query (1 saved), 0 for a failure.
	 */
	class NuovaPregAsyncTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ll_void is shown to cover the form before the request starts.
			ll_void.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... args) {
			try {
				HttpPost httppost = new HttpPost(MySingleton.getInstance().getUrl(Connection.newPregUrl));
				HttpClient httpclient = new DefaultHttpClient();
				// id_santo is sent as it is, so "0" goes out when no saint was picked.
				String pairs = Connection.getNuovaPregParameter(titolo, messaggio, id_santo);
				httppost.setEntity(new ByteArrayEntity(pairs.getBytes("UTF8")));

				HttpResponse response = httpclient.execute(httppost);
				if (response.getStatusLine().getStatusCode() == 200) {
					String status_query = new JSONObject(EntityUtils.toString(response.getEntity())).getString("status_query");
					if (status_query.equals("error_session"))
						return -5;
					// Any other status_query is parsed as a number. A non-numeric value throws
					// NumberFormatException, which is caught below and gives 0.
					return Integer.valueOf(status_query);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// call_on is cleared and the cover hidden before the session check, so a new send is
			// possible after any outcome.
			call_on = false;
			progressBar.setVisibility(View.INVISIBLE);
			ll_void.setVisibility(View.INVISIBLE);
			if (IntercessioniFragment.sessioneScaduta(result))
				return;
			Utility.showAlert(MainActivity.getInstance(),
					MainActivity.getInstance().getResources().getString(R.string.app_name),
					MainActivity.getInstance().getResources().getString(result == 1 ? R.string.alert_new_preg_ok : R.string.alert_new_preg_ko));
			// Only 1 counts as saved: it shows the success alert and goes back. Any other number,
			// 0 included, shows the failure alert and leaves the form filled.
			if (result == 1)
				MainActivity.getInstance().onBackPressed();
		}
	}
}
