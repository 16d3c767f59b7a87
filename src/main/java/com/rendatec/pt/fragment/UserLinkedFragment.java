/*
 * Fills a list with one text row per linked user, using the platform's stock single-line item.
 * Nothing is fetched here. The rows are built once in onCreateView from whatever list MySingleton
 * holds at that moment, so later changes to that list show only when the view is created again.
 */
package com.rendatec.pt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.UserLinked;
import com.rendatec.pt.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The users joined to the selected prayer, as PreghieraFragment loaded them: nick, surname and
 * community of each.
 */
public class UserLinkedFragment extends Fragment {

	ListView lv_lista;

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setHeaderButton(1);
		MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_utenti_uniti));
		Utility.sendScreenView(MainActivity.getInstanceApplication(), "UtentiUniti");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_linked, container, false);
		lv_lista = (ListView) view.findViewById(R.id.lv_lista);

		List<String> righe = new ArrayList<String>();
		for (UserLinked utente : MySingleton.getInstance().getUserLinked())
			righe.add(utente.getNick() + " (" + utente.getCogn() + ")\n" + utente.getComunitaPersona());
		lv_lista.setAdapter(new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_list_item_1, righe));

		return view;
	}
}
