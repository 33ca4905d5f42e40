/*
 * Binds the video maps built by MainActivity's GetData to rows of listing_layout. getView fills
 * the title, description, like, dislike and view-count texts, and hands the thumbnail url with the
 * row's progress bar to ImageLoader. A tap on the row opens TestHTML5WebView with the entry's
 * player url and position.
 */
package com.dormenia.webmaster.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ratcatch.urdughazal.R;
import com.dormenia.webmaster.common.Global;
import com.dormenia.webmaster.jsonhandler.ImageLoader;
import com.dormenia.webview.TestHTML5WebView;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {
    
    private Context activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater=null;
    private String[] image,title; 
    public ImageLoader imageLoader; 
    Intent webview;
    
    public LazyAdapter(Context a, String[] image, String[] title) {
        activity = a;
        this.image = image;
        this.title = title;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity);
    }

    public LazyAdapter(Context a, ArrayList<HashMap<String, String>> items) {
        activity = a;
        // The list is stored as given, and getCount and getView read it through this field.
        data = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled convertView is refilled rather than inflated again; a new intent is created
        // only when a fresh row is inflated.
        if(convertView==null){
            vi = inflater.inflate(R.layout.listing_layout, null);
            // webview is a single field shared by all rows, so each click puts its extras onto
            // whichever intent was created last and then starts that intent.
            webview=new Intent(activity,TestHTML5WebView.class);
        }
        final HashMap<String, String> item = data.get(position);
        TextView txttitle=(TextView)vi.findViewById(R.id.title); // title
        RelativeLayout relative=(RelativeLayout)vi.findViewById(R.id.relative);
        TextView txtdescription=(TextView)vi.findViewById(R.id.description); // description
        TextView txtlike=(TextView)vi.findViewById(R.id.like_text);
        TextView txtdislike = (TextView) vi.findViewById(R.id.comment_text);
        TextView txtviewcount = (TextView) vi.findViewById(R.id.viewcount_text);
        ImageView image=(ImageView)vi.findViewById(R.id.image); // thumb image
        ProgressBar loader=(ProgressBar)vi.findViewById(R.id.loader); // progress loader

        // Setting all values in listview
        txttitle.setText(item.get("title"));
        image.setTag(item.get("thumbnail_url"));
        txtdescription.setText(item.get("description"));
        String viewCount=item.get("viewCount");
        // Both counts are always set by GetData, "0" when the entry has no rating, so trim never
        // meets a missing key.
        txtlike.setText(item.get("numLikes").trim());
        txtdislike.setText(item.get("numDislikes").trim());
	    txtviewcount.setText(viewCount);
	    // The listener captures this row's map and position, so a reused view gets a new listener
	    // that points to its current item.
	    relative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
		 webview.putExtra("url", item.get("player_url")); 
               // The player url is also kept in Global.PlayerVideo, and the position is sent as a
               // string.
               Global.PlayerVideo=item.get("player_url");
              webview.putExtra("position", String.valueOf(position));
                activity.startActivity(webview);
            }
        });
        imageLoader.DisplayImage(item.get("thumbnail_url"), image,loader);
        return vi;
    }
}
