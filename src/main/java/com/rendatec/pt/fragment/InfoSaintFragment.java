/*
 * Shows the saint that MySingleton holds as selected: the name and surname, the city and the
 * biography as text, and its image fetched by URL through ImageLoader. Both onResume and
 * onCreateView read that selection again, so a saint must be set in MySingleton before navigating
 * here, as the saints list does on a tap.
 */
package com.rendatec.pt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.Saint;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.ImageLoader;
import com.rendatec.pt.utility.Utility;

/**
 * The selected saint's page: its image, name, city and life.
 */
public class InfoSaintFragment extends Fragment {

	ImageView iv_santo;
	TextView tv_nome, tv_citta, tv_vita;
	ImageLoader imageLoader;

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setHeaderButton(1);
		// The header shows only the first name, while the name line on the page joins the name and
		// the surname.
		MainActivity.setHeaderTitle(MySingleton.getInstance().getSaintSel().getNome());
		Utility.sendScreenView(MainActivity.getInstanceApplication(), "InfoSanto");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info_saint, container, false);

		iv_santo = (ImageView) view.findViewById(R.id.iv_santo);
		tv_nome = (TextView) view.findViewById(R.id.tv_nome);
		tv_citta = (TextView) view.findViewById(R.id.tv_citta);
		tv_vita = (TextView) view.findViewById(R.id.tv_vita);

		tv_nome.setTypeface(MySingleton.getInstance().font1);
		tv_citta.setTypeface(MySingleton.getInstance().font2);
		tv_vita.setTypeface(MySingleton.getInstance().font2);

		Saint santo = MySingleton.getInstance().getSaintSel();
		tv_nome.setText(santo.getNome() + " " + santo.getCognome());
		tv_citta.setText(santo.getCitta());
		tv_vita.setText(santo.getBiografia());

		// A new loader is made each time the view is created, so its memory cache lasts only as
		// long as this view.
		imageLoader = new ImageLoader(MainActivity.getInstance().getApplicationContext());
		// The image URL is the base address for saint images with the saint's file name appended
		// directly, with no separator added.
		imageLoader.DisplayImage(MySingleton.getInstance().getUrl(Connection.saintImmUrl) + santo.getNomeImmagine(), iv_santo);

		return view;
	}
}
