package com.rendatec.pt.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.TitoloCanto;

import java.util.ArrayList;
import java.util.List;

public class TitoloCantiAdapter extends ArrayAdapter<TitoloCanto>
{
    private List<TitoloCanto> objects;
    
    static class ViewHolder 
    {
    	public TextView tv_testo;    		
    }
    
    public TitoloCantiAdapter(Context context, int textViewResourceId, List<TitoloCanto> objects) 
    {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }
    
    public void setItemList(List<TitoloCanto> lista)
    {
    	// objects is the base adapter's own list: refilled in place, from a copy in case it is lista
    	List<TitoloCanto> nuova = new ArrayList<TitoloCanto>(lista);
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
			LayoutInflater vi = (LayoutInflater) MainActivity.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the tipo_canto_item layout and the same single-TextView holder as
            // TipoCantiAdapter.
            view = vi.inflate(R.layout.tipo_canto_item, null);
			
        	holder.tv_testo = (TextView) view.findViewById(R.id.tv_testo);
        	
        	view.setTag(holder);
        }
        
        else
        	holder = (ViewHolder)view.getTag();

        TitoloCanto tipo = objects.get(position);
        
        if(tipo!=null)
        {
            // Html.fromHtml turns the title's markup and entities into text, and joining it with +
            // keeps only the plain characters. For example, id 12 with the title "Ave &amp;
            // Gloria" shows "12. Ave & Gloria".
            holder.tv_testo.setText(tipo.getIdCanto() + ". " + 
            		Html.fromHtml(tipo.getTitolo()));
        	holder.tv_testo.setTypeface(MySingleton.getInstance().font2);
        }
        
        return view;
    }
}
