/*
 * Provides a draft screen where the user types text in a single field, saves it to shared
 * preferences, or hands off to the new-prayer screen. On resume it hides the keyboard, sets the
 * header and reloads any saved non-blank draft into the field. The Save row stores the current
 * text, and the Send row marks the singleton as coming from the draft before navigating. Both
 * click handlers ignore text that is empty or only whitespace.
 */
package com.rendatec.pt.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.utility.Utility;

public class BozzaFragment extends Fragment {

      /**
       * Views are bound in onCreateView, so onResume and the click handlers assume onCreateView
       * has already run for the current view.
       */
      LinearLayout ll_invia, ll_salva;
	  EditText et_preg;
	  TextView tv_invia, tv_salva;
	  /**
	   * Holds the text read by whichever click handler ran last; each click reads the field again,
	   * so it never carries stale input into a decision.
	   */
	  String messaggio;
	  
    public BozzaFragment() {

    }
    
    @Override
   	public void onPause() {
    	super.onPause();
    	// Hides the soft keyboard when the fragment pauses, using the token of this fragment's own
    	// root view.
    	InputMethodManager inputManager = (InputMethodManager) this.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE); 
    	   inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
  }
    
    @Override
    public void onResume() {
     super.onResume();
     // Records a screen view under the fixed label used for this screen in analytics.
     Utility.sendScreenView(MainActivity.getInstanceApplication(), "Bozza");
     // The keyboard is hidden again on resume, here through the activity instance held by
     // MainActivity.
     InputMethodManager inputManager = (InputMethodManager) MainActivity.getInstance()
             .getSystemService(Context.INPUT_METHOD_SERVICE); 
 	   inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
     MainActivity.setHeaderButton(2);
	 MainActivity.setHeaderTitle(MainActivity.getInstance().getResources().getString(R.string.header_bozza));
	 
	 // Only a draft with visible characters replaces the field; a blank stored value leaves
	 // whatever text the field already holds.
	 String mess = Utility.bozzaLeggiSharedPref();
	 if ( mess.trim().length() > 0 ) {
	  et_preg.setText(mess);	 
	 }
     
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bozza, container, false);

        et_preg = (EditText) view.findViewById(R.id.et_preg);
        ll_invia = (LinearLayout) view.findViewById(R.id.ll_invia);
        ll_salva = (LinearLayout) view.findViewById(R.id.ll_salva);
        tv_invia = (TextView) view.findViewById(R.id.tv_invia);
        tv_salva = (TextView) view.findViewById(R.id.tv_salva);
        
        tv_salva.setTypeface(MySingleton.getInstance().font2);
        tv_invia.setTypeface(MySingleton.getInstance().font2);
        et_preg.setTypeface(MySingleton.getInstance().font2);
        
        ll_salva.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Bozza:Salva");
				messaggio = et_preg.getText().toString();
				// Whitespace-only input is treated as empty, so "   " neither shows the
				// confirmation nor overwrites the stored draft.
				if ( messaggio.trim().length() > 0 ) {
				// The confirmation alert is shown before the value is written.
				Utility.showAlert(MainActivity.getInstance(), 
						MainActivity.getInstance().getResources().getString(R.string.app_name),
						MainActivity.getInstance().getResources().getString(R.string.bozza_salva_ok));
				Utility.bozzaSalvaSharedPref(messaggio);
				}
			}
		});
        
        ll_invia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Bozza:Invia");
				messaggio = et_preg.getText().toString();
				if ( messaggio.trim().length() > 0 ) {
					// Only a flag is set on the singleton; the typed text itself is not passed
					// along by this handler.
					MySingleton.getInstance().setFromBozza(true);
					MainActivity.getInstance().navigateTo(MainActivity.getInstance().getNuovaPreghieraFragment());
				}
			}
		});
        
        
        return view;
    }
}
