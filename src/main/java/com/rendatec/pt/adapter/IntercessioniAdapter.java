/*
 * Shows Saint items as list rows, each with the saint's name and an icon that ImageLoader fetches
 * from a base address in MySingleton followed by the icon name. Found views are kept in a
 * ViewHolder stored as the row's tag, so a recycled row skips the lookups. setItemList refills the
 * list shared with the base class, and getView reads rows from it by position.
 */
package com.rendatec.pt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;
import com.rendatec.pt.model.Saint;
import com.rendatec.pt.utility.Connection;
import com.rendatec.pt.utility.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IntercessioniAdapter extends ArrayAdapter<Saint>
{
    private List<Saint> objects;
    /**
     * Built once per adapter from the application context of MainActivity's instance, with
     * clearCache called on it right after.
     */
    public ImageLoader imageLoader;
    
    static class ViewHolder 
    {
    	public TextView tv_saint;    		
    	public ImageView iv_santo;
    }
    
    public IntercessioniAdapter(Context context, int textViewResourceId, List<Saint> objects) 
    {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        
        // Get a reference to ImageLoader
        imageLoader = new ImageLoader(MainActivity.getInstance().getApplicationContext());
        imageLoader.clearCache();
    }
    
    public void setItemList(List<Saint> lista)
    {
    	// objects is the base adapter's own list: refilled in place, from a copy in case it is lista
    	List<Saint> nuova = new ArrayList<Saint>(lista);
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
            view = vi.inflate(R.layout.intercessione_item, null);
			
        	holder.tv_saint = (TextView) view.findViewById(R.id.tv_saint);
        	holder.iv_santo = (ImageView) view.findViewById(R.id.iv_santo);
        	
        	// Only freshly inflated rows get a holder tag, so any convertView passed back here
        	// must have come from this adapter, or the cast below fails.
        	view.setTag(holder);
        }
        
        else
        	holder = (ViewHolder)view.getTag();

        Saint santo = objects.get(position);
        
        if(santo!=null)
        {
            holder.tv_saint.setText(santo.getNome());
        	holder.tv_saint.setTypeface(MySingleton.getInstance().font2);
        	// The icon name is set as the image view's tag just before the load is requested,
        	// recording which icon this possibly recycled view is now meant to show.
        	holder.iv_santo.setTag(santo.getNameIcon());
        	imageLoader.DisplayImage(MySingleton.getInstance().getUrl(Connection.saintImmIconUrl) + santo.getNameIcon(), 
        			holder.iv_santo);
        }
        
        return view;
    }
}
