/*
 * Shows the static about screen: it applies the app's typefaces to headings and body labels,
 * writes the version line from string resources, and lets three rows open an email composer. Each
 * row logs an analytics action and then builds an ACTION_SEND intent with the message/rfc822 type
 * and one fixed recipient. It wraps that intent in a chooser and shows a toast when no activity
 * can handle it. The fragment keeps no state beyond the view references bound in onCreateView.
 */
package com.rendatec.pt.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.utility.Utility;

public class InfoFragment extends Fragment {

		 /**
		  * The three clickable rows each start an email to one fixed recipient.
		  */
		 LinearLayout ll_idea, ll_sviluppo1, ll_sviluppo2;
		 TextView tv_info1, tv_info1b, tv_info2,  tv_idea, tv_alessio1, tv_sviluppo, 
                  tv_alessio2, tv_salvatore, tv_grafica, tv_matteo, tv_versione;
		 
    public InfoFragment() {

    }
    
    @Override
    public void onResume() {
     super.onResume();
     // The header is given an empty title here, unlike the other screens, which set a named one.
     MainActivity.setHeaderButton(-1);
	 MainActivity.setHeaderTitle("");
	 // Records a screen view under the label used for this screen in analytics.
	 Utility.sendScreenView(MainActivity.getInstanceApplication(), "Info");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        tv_info1 = (TextView) view.findViewById(R.id.tv_info1);
        tv_info1b = (TextView) view.findViewById(R.id.tv_info1b);
        tv_info2 = (TextView) view.findViewById(R.id.tv_info2);
        
        tv_idea = (TextView) view.findViewById(R.id.tv_idea);
        tv_alessio1 = (TextView) view.findViewById(R.id.tv_alessio1);
        tv_sviluppo = (TextView) view.findViewById(R.id.tv_sviluppo);
        tv_alessio2 = (TextView) view.findViewById(R.id.tv_alessio2);
        tv_salvatore = (TextView) view.findViewById(R.id.tv_salvatore);
        tv_grafica = (TextView) view.findViewById(R.id.tv_grafica);
        tv_matteo = (TextView) view.findViewById(R.id.tv_matteo);
        tv_versione = (TextView) view.findViewById(R.id.tv_versione);
        
        ll_idea = (LinearLayout) view.findViewById(R.id.ll_idea);
        ll_sviluppo1 = (LinearLayout) view.findViewById(R.id.ll_sviluppo1);
        ll_sviluppo2 = (LinearLayout) view.findViewById(R.id.ll_sviluppo2);
        
        tv_info1.setTypeface(MySingleton.getInstance().font2);
        tv_info1b.setTypeface(MySingleton.getInstance().font2);
        tv_info2.setTypeface(MySingleton.getInstance().font2);
        
        // Heading labels use font1 and every other label uses font2.
        tv_idea.setTypeface(MySingleton.getInstance().font1);
        tv_alessio1.setTypeface(MySingleton.getInstance().font2);
        tv_sviluppo.setTypeface(MySingleton.getInstance().font1);
        tv_alessio2.setTypeface(MySingleton.getInstance().font2);
        tv_salvatore.setTypeface(MySingleton.getInstance().font2);
        tv_grafica.setTypeface(MySingleton.getInstance().font1);
        tv_matteo.setTypeface(MySingleton.getInstance().font2);
        tv_versione.setTypeface(MySingleton.getInstance().font2);
        // The version line joins the label resource and the version resource with one space, e.g.
        // "Version" and "1.2" become "Version 1.2".
        tv_versione.setText(MainActivity.getInstance().getResources().getString(R.string.info_versione) + " " + MainActivity.getInstance().getResources().getString(R.string.app_version));
        
        ll_idea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Info:EmailIdea");
				{
		    		    //Create Intent
		    		    Intent i = new Intent(Intent.ACTION_SEND);
		    		    // The message/rfc822 type steers the chooser toward email-capable apps
		    		    // instead of every app that accepts plain text.
		    		    i.setType("message/rfc822");
		    		    String[] addressees = new String[1];
		    		    addressees[0] = "developer1@mail.example";
		    		    // EXTRA_EMAIL takes an array of addresses, here with exactly one entry.
		    		    i.putExtra(Intent.EXTRA_EMAIL, addressees);
		    		    
		    		    // Subject and body are a single space each, so the composer opens with the
		    		    // fields present but visually empty.
		    		    i.putExtra(Intent.EXTRA_SUBJECT, " ");
		    		    i.putExtra(Intent.EXTRA_TEXT, " ");
		    		    //Start Intent
		    		    try{
		    		        // The chooser lets the user pick a mail app each time, and the catch
		    		        // below turns the case of no handler into a short toast.
		    		        startActivity(Intent.createChooser(i, "Send mail..."));
		    		    }catch(ActivityNotFoundException exception){
		    		        Toast.makeText(MainActivity.getInstance(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		    		    }
		    		}
			}
		});
        
        ll_sviluppo1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utility.sendAction(MainActivity.getInstanceApplication(), "Info:EmailSviluppo1");
				{
		    		    //Create Intent
		    		    Intent i = new Intent(Intent.ACTION_SEND);
		    		    // Same intent shape as the first row, but with the app name as the
		    		    // subject.
		    		    i.setType("message/rfc822");
		    		    String[] addressees = new String[1];
		    		    addressees[0] = "developer1@mail.example";
		    		    i.putExtra(Intent.EXTRA_EMAIL, addressees);

		    		    i.putExtra(Intent.EXTRA_SUBJECT, "RendaTec");
		    		    i.putExtra(Intent.EXTRA_TEXT, " ");

		    		    //Start Intent
		    		    try{
		    		        // Failure handling matches the other rows: no handler shows a short
		    		        // toast and the screen stays as it was.
		    		        startActivity(Intent.createChooser(i, "Send mail..."));
		    		    }catch(ActivityNotFoundException exception){
		    		        Toast.makeText(MainActivity.getInstance(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		    		    }
		    		}
			}
		});
        
        ll_sviluppo2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs its own action label so analytics can tell the three rows apart.
				Utility.sendAction(MainActivity.getInstanceApplication(), "Info:EmailSviluppo2");
				{
		    		    //Create Intent
		    		    Intent i = new Intent(Intent.ACTION_SEND);
		    		    i.setType("message/rfc822");
		    		    String[] addressees = new String[1];
		    		    // Differs from the second row only in the recipient and the analytics
		    		    // label.
		    		    addressees[0] = "developer2@mail.example";
		    		    i.putExtra(Intent.EXTRA_EMAIL, addressees);
		    		    
		    		    i.putExtra(Intent.EXTRA_SUBJECT, "RendaTec");
		    		    i.putExtra(Intent.EXTRA_TEXT, " ");
		    		    //Start Intent
		    		    try{
		    		        // Launches through a chooser; ActivityNotFoundException is caught so a
		    		        // device without a mail client shows a toast.
		    		        startActivity(Intent.createChooser(i, "Send mail..."));
		    		    }catch(ActivityNotFoundException exception){
		    		        Toast.makeText(MainActivity.getInstance(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		    		    }
		    		}
			}
		});
        
        return view;
    }
}
