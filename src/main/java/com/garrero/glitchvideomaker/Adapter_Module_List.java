/*
 * Shows a grid of image files given as path strings. Each cell inflates grid_ad, makes its image a
 * square a quarter of the screen width minus 20 pixels, centres it, and loads the file through
 * Glide.
 */
package com.garrero.glitchvideomaker;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class Adapter_Module_List extends ArrayAdapter<String> {
    Dialog dialog;
    int id;
     Context cn ;
    ArrayList<String> allist= new ArrayList<>();

    public Adapter_Module_List(Context context, int textViewResourceId, ArrayList<String> items ) {
        super(context, textViewResourceId, items);
        this.cn = context;
        this.allist = items;


    }



    @Override

    public View getView(int pos, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so only new cells are inflated.
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.
                    from(getContext()) ;
            convertView = inflate.inflate(R.layout.grid_ad, null);
        }


        ImageView img = convertView.findViewById(R.id.image);

        // For a 1080 px wide screen, 1080 / 4 = 270 and 270 - 20 = 250, giving a 250x250 px
        // square. Integer division truncates any remainder.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(

                (cn.getResources().getDisplayMetrics().widthPixels /  4 )-20,
                (cn.getResources().getDisplayMetrics().widthPixels /  4)-20
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        img.setLayoutParams(layoutParams);

        // pos must lie within allist, which is the same list given to the superclass, so the cell
        // count and the paths match.
        String p=allist.get(pos);

        File f = new File(p);

        Glide.with(cn)
                .load(Uri.fromFile(f))
                .into(img);



        return convertView;


    }



}
