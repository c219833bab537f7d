/*
 * Builds and shows an AlertDialog whose window content is a custom layout with a message and two
 * image buttons, each of which calls the matching DialogSelect method and then dismisses the
 * dialog.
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

public class DialogBuilder {

	/**
	 * These fields are static, so each build call overwrites the views of the previous dialog.
	 */
	private static TextView msg_tv;
	private static ImageView button_no,button_yes;
	
	public static void build(Context ctx,String msg, final DialogSelect action){
	    LinearLayout layout = (LinearLayout) LayoutInflater.from(
	            ctx).inflate(R.layout.common_alert_dialog, null);
	    final Dialog dialog = new AlertDialog.Builder(ctx).create();
	    // Shown before the window content is set, because AlertDialog installs its own layout when
	    // first shown and would replace a view set earlier.
	    dialog.show();
	    dialog.getWindow().setContentView(layout);
	    
	    msg_tv = (TextView) layout.findViewById(R.id.msg);
	    msg_tv.setText(msg);
	    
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
