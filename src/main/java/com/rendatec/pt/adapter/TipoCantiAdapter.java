/*
 * Shows each TipoCanto's description as a one-line list row in a typeface from MySingleton. The
 * row's text view is found once, kept in a ViewHolder set as the view's tag, and reused when the
 * list view hands a row back. setItemList refills the list shared with the base class, which
 * getView reads by position.
 */
package com.rendatec.pt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.TipoCanto;

import java.util.ArrayList;
import java.util.List;

public class TipoCantiAdapter extends ArrayAdapter<TipoCanto>
{
    private List<TipoCanto> objects;
    
    static class ViewHolder 
    {
    	public TextView tv_testo;    		
    }
    
    public TipoCantiAdapter(Context context, int textViewResourceId, List<TipoCanto> objects) 
    {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        
    }
    
    public void setItemList(List<TipoCanto> lista)
    {
    	// objects is the base adapter's own list: refilled in place, from a copy in case it is lista
    	List<TipoCanto> nuova = new ArrayList<TipoCanto>(lista);
    	clear();
    	addAll(nuova);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View view = convertView;
        ViewHolder holder = new ViewHolder();
        
        if(view==null)
        {
			// The inflater comes from MainActivity's instance, not from the context given to the
			// constructor.
			LayoutInflater vi = (LayoutInflater) MainActivity.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.tipo_canto_item, null);
			
        	holder.tv_testo = (TextView) view.findViewById(R.id.tv_testo);
        	
        	// Only new rows get the tag, so the cast below assumes every convertView was made by
        	// this adapter.
        	view.setTag(holder);
        }
        
        else
        	holder = (ViewHolder)view.getTag();

        TipoCanto tipo = objects.get(position);
        
        if(tipo!=null)
        {
            holder.tv_testo.setText(tipo.getDescrizione());
        	holder.tv_testo.setTypeface(MySingleton.getInstance().font2);
        }
        
        return view;
    }
}
