/*
 * Builds and shows an AlertDialog whose custom layout shows a version name and an update log, plus
 * two image buttons that each call the matching DialogSelect method and then dismiss the dialog.
 */
package com.privilin.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.interfaces.DialogSelect;
import com.privilin.sbs.R;

public class DialogBuilderUpdate {

	/**
	 * These static fields are overwritten by every build call, so they refer only to the most
	 * recent dialog's views.
	 */
	private static TextView version_name;
	private static TextView update_log;
	private static ImageView button_no,button_yes;
	
	public static void build(Context ctx,String vname,String ulog,final DialogSelect action){
	    LinearLayout layout = (LinearLayout) LayoutInflater.from(
	            ctx).inflate(R.layout.update_alert_dialog, null);
	    final Dialog dialog = new AlertDialog.Builder(ctx).create();
	    // Shown first, because AlertDialog sets up its own layout on show and would replace
	    // content set earlier.
	    dialog.show();
	    dialog.getWindow().setContentView(layout);
	    
	    version_name = (TextView) layout.findViewById(R.id.version_name);
	    // A "V" is prefixed, so a vname of 2.1 displays as V2.1.
	    version_name.setText("V"+vname);
	    
	    update_log = (TextView)layout.findViewById(R.id.update_log);
	    update_log.setText(ulog);
	    
	    button_no = (ImageView) layout.findViewById(R.id.button_no);
	    button_no.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                action.onNoPressed();
                dialog.dismiss();
            }
	        
	    });
	    
	    button_yes = (ImageView) layout.findViewById(R.id.button_yes);
	    button_yes.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                action.onYesPressed();
                dialog.dismiss();
            }
	        
	    });
	}
}
