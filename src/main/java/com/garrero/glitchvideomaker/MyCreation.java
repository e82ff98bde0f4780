/*
 * Lists the mp4 files whose names start with "glitch" in a fixed folder on external storage, shows
 * them in a grid, and opens VideoPreview with the tapped file's path. The folder is created if it
 * is missing, and the back button returns to MainActivity.
 */
package com.garrero.glitchvideomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreation extends Activity 
{
	Context cn=this;
	GridView grid;
	Adapter_Module_List adapter_module_list;
	ArrayList<String> almp4=new ArrayList<>();


    /**
     * Fixed folder under external storage that getfiles scans.
     */
    public static String path= Environment.getExternalStorageDirectory()+"/"+"GlitchVideo/Glitch Video/";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_creation);
		init();
		RelativeLayout.LayoutParams layoutParams= MyUtils.getParams(80,80,cn);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnback.setLayoutParams(layoutParams);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		getfiles();
		adapter_module_list=new Adapter_Module_List(cn,R.layout.grid_ad,almp4);
		grid.setAdapter(adapter_module_list);
        
    }
	
	/**
	 * Rebuilds almp4 from the folder and binds grid taps to it; onCreate runs it once, before the
	 * adapter is created.
	 */
	void getfiles()
	{
		
		almp4.clear();
		File f=new File(path);
		if(!f.exists())
		{
			f.mkdirs();
		}
		
		File file[]=f.listFiles();
		// listFiles returns null when the folder cannot be read
		if (file == null) file = new File[0];
		
		for (int i = 0; i < file.length; i++) 
		{
			String ext=MyUtils.getFileExtension(file[i].getPath());
			
			String name=file[i].getName();
		
			// The extension match ignores case, but the "glitch" prefix must match exactly.
			if(ext.equalsIgnoreCase("mp4") && name.startsWith("glitch"))
			{
				almp4.add(file[i].getPath());
			}
		}

		// Sorts in reverse string order; for names like glitch-<millis>.mp4 with the same digit
		// count, a later timestamp sorts first, e.g. glitch-200.mp4 before glitch-100.mp4.
		Collections.sort(almp4,  Collections.<String>reverseOrder());
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				// position indexes almp4, the same list the adapter displays.
				String pth=almp4.get(position);
				Intent i=new Intent(cn,VideoPreview.class);
				i.putExtra("selvideo",pth);
				startActivity(i);
				
			}
		});
		
	}

	ImageView btnback;
	void init (){ 
		
		grid=findViewById(R.id.grid);
		btnback = findViewById(R.id.btnback);
	}

	@Override
	public void onBackPressed() {
		// Besides the default back handling, it opens MainActivity and finishes this screen.
		super.onBackPressed();
		Intent  i=new Intent(cn,MainActivity.class);
		startActivity(i);
		finish();
	}
}
