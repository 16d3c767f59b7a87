/*
 * Turns Pray items into list rows showing an upper-cased title, a message passed through
 * Utility.capitalizeFirstLetter and a nickname. The title uses one MySingleton typeface and the
 * other two fields use another. Rows are read by position from the list shared with the base
 * class, which setItemList refills in place.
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
import com.rendatec.pt.model.Pray;
import com.rendatec.pt.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class PreghiereAdapter extends ArrayAdapter<Pray>
{
    private List<Pray> objects;
    
    public PreghiereAdapter(Context context, int textViewResourceId, List<Pray> objects) 
    {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }
    
    public void setItemList(List<Pray> lista)
    {
    	// objects is the base adapter's own list: refilled in place, from a copy in case it is lista
    	List<Pray> nuova = new ArrayList<Pray>(lista);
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
            // Passing parent with false applies the parent's layout params to the row's root
            // without attaching it, since the list view adds the row itself.
            view = vi.inflate(R.layout.pray_item, parent, false);
        }
     
        Pray pray = objects.get(position);
     
        if(pray!=null)
        {	
        	TextView tv_titolo = (TextView) view.findViewById(R.id.tv_titolo);
        	TextView tv_messaggio = (TextView) view.findViewById(R.id.tv_messaggio);
            TextView tv_nick = (TextView) view.findViewById(R.id.tv_nick);
        	
	    	// Each text view is checked on its own, so a layout lacking one of them still gets the
	    	// other two filled.
	    	if(tv_titolo != null)
	    	{
	    		// toUpperCase with no locale argument follows the device's default locale.
	    		tv_titolo.setText(pray.getTitolo().toUpperCase());
	    		tv_titolo.setTypeface(MySingleton.getInstance().font1);
	    	}
	    		
	    	if(tv_messaggio != null)
	    	{
	    		tv_messaggio.setText(Utility.capitalizeFirstLetter(pray.getMessaggio()));
	    		tv_messaggio.setTypeface(MySingleton.getInstance().font2);
	    	}
	    		
	    	if(tv_nick != null)
	    	{
	    		tv_nick.setText(pray.getNickName());
	    		tv_nick.setTypeface(MySingleton.getInstance().font2);
	    	}
        }
        
        return view;
    }
}
