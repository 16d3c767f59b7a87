/*
 * Turns Vangelo items into list rows. Each row has a heading made from the day name in upper case
 * and the publication date reordered to day-month-year, then the passage text, then the verse
 * reference. Rows are read by position from the list shared with the base class, which setItemList
 * refills, and each text view is filled only if the layout has it.
 */
package com.rendatec.pt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.Vangelo;

import java.util.ArrayList;
import java.util.List;

public class VangeliAdapter extends ArrayAdapter<Vangelo>
{
    private List<Vangelo> objects;
    
    public VangeliAdapter(Context context, int textViewResourceId, List<Vangelo> objects) 
    {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }
    
    public void setItemList(List<Vangelo> lista)
    {
    	// objects is the base adapter's own list: refilled in place, from a copy in case it is lista
    	List<Vangelo> nuova = new ArrayList<Vangelo>(lista);
    	clear();
    	addAll(nuova);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View view = convertView;
        
        if(view==null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the parent's layout params without attaching the row, which the list view adds
            // itself.
            view = vi.inflate(R.layout.vangelo_item, parent, false);
        }
     
        Vangelo vangelo = objects.get(position);
        String data_cre_temp, aaaa, mm, gg;
     
        if(vangelo!=null)
        {	
        	TextView tv_titolo = (TextView) view.findViewById(R.id.tv_titolo);
        	TextView tv_messaggio = (TextView) view.findViewById(R.id.tv_messaggio);
            TextView tv_nick = (TextView) view.findViewById(R.id.tv_nick);
        	
	    	if(tv_titolo != null)
	    	{
	    		data_cre_temp = vangelo.getDataPubblic();
	    		// Expects year-month-day text at least ten characters long, with a one-character
	    		// separator after the year and after the month; shorter text makes substring
	    		// throw. For example "yyyy-mm-dd" yields aaaa "yyyy", mm "mm" and gg "dd".
	    		aaaa = data_cre_temp.substring(0, 4);
	    		mm = data_cre_temp.substring(5, 7);
	    		gg = data_cre_temp.substring(8, 10);
	    		
	    		// The pieces are joined day first, so the heading reads "DAYNAME - dd-mm-yyyy".
	    		tv_titolo.setText(vangelo.getGiorno().toUpperCase() + " - " +gg+"-"+mm+"-"+aaaa);
	    		tv_titolo.setTypeface(MySingleton.getInstance().font1);
	    	}
	    		
	    	if(tv_messaggio != null)
	    	{
	    		tv_messaggio.setText(vangelo.getBrano());
	    		tv_messaggio.setTypeface(MySingleton.getInstance().font2);
	    	}
	    	
	    	if(tv_nick != null)
	    	{
	    		tv_nick.setText(vangelo.getVersetto());
	    		tv_nick.setTypeface(MySingleton.getInstance().font2);
	    	}
        }
        
        return view;
    }
}
