/*
 * Binds Comunita items to list rows, each showing the community name in bold above its city, both
 * in a typeface taken from MySingleton. The adapter and its base class hold one shared list.
 * setItemList refills it in place through clear and addAll, which notify the list view, and
 * getView reads each row from it by position.
 */
package com.rendatec.pt.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.Comunita;

import java.util.ArrayList;
import java.util.List;

public class ComunitaAdapter extends ArrayAdapter<Comunita>
{
    /**
     * The very list handed to the base class, so getView sees every change setItemList makes;
     * pointing this field at another list would split the two apart.
     */
    private List<Comunita> objects;
   
    public ComunitaAdapter(Context context, int textViewResourceId, List<Comunita> objects) 
    {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }
    
    public void setItemList(List<Comunita> lista)
    {
    	// objects is the base adapter's own list: refilled in place, from a copy in case it is lista
    	List<Comunita> nuova = new ArrayList<Comunita>(lista);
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
            // With no parent given, the root layout params written in the row's XML are dropped.
            view = vi.inflate(R.layout.comunita_item, null);
        }
     
        Comunita comunita = objects.get(position);
     
        if(comunita!=null)
        {	
        	TextView tv_comunita = (TextView) view.findViewById(R.id.tv_comunita);
            TextView tv_citta = (TextView) view.findViewById(R.id.tv_citta);
        	
         
	    	if(tv_comunita != null)
	    	{
	    		tv_comunita.setText(comunita.getNome());
	    		tv_comunita.setTypeface(MySingleton.getInstance().font2, Typeface.BOLD);	    	
	    		tv_citta.setText(comunita.getCitta());
	    		tv_citta.setTypeface(MySingleton.getInstance().font2);	    	
	    	}
        }
        
        return view;
    }
}
