/*
 * Lists Saint names and draws in bold the one whose id equals a chosen id, which the constructor
 * sets and setSantoScelto replaces; every other row is normal weight, in a typeface from
 * MySingleton. Rows read items by position from the list shared with the base class, which
 * setItemList refills.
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
import com.rendatec.pt.model.Saint;

import java.util.ArrayList;
import java.util.List;

public class IntercessioniNuovaPregAdapter extends ArrayAdapter<Saint>
{
    private List<Saint> objects;
    private String id_santo_scelto;
    /**
     * Overwritten by each getView call, so it holds the row view handled last.
     */
    TextView tv_saint;
   
    public IntercessioniNuovaPregAdapter(Context context, int textViewResourceId, List<Saint> objects, String id_santo_scelto) 
    {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.id_santo_scelto = id_santo_scelto;
    }
    
    public void setItemList(List<Saint> lista)
    {
    	// objects is the base adapter's own list: refilled in place, from a copy in case it is lista
    	List<Saint> nuova = new ArrayList<Saint>(lista);
    	clear();
    	addAll(nuova);
    }
    
    public void setSantoScelto(String id)
    {
    	// Only the field changes and the adapter is not notified, so rows already on screen keep
    	// their weight until they are redrawn.
    	this.id_santo_scelto = id;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View view = convertView;
        
        if(view==null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.intercessione_nuova_preg_item, null);
        }
     
        Saint saint = objects.get(position);
     
        if(saint!=null)
        {	
        	tv_saint = (TextView) view.findViewById(R.id.tv_saint);
        	
	    	if(tv_saint != null)
	    		tv_saint.setText(saint.getNome());
        }
        
        // NORMAL is set explicitly because a recycled row may still be bold from the saint it
        // showed before.
        if(saint.getId().equals(id_santo_scelto))
        	tv_saint.setTypeface(MySingleton.getInstance().font2, Typeface.BOLD);
		else
			tv_saint.setTypeface(MySingleton.getInstance().font2, Typeface.NORMAL);      

        return view;
    }
}
