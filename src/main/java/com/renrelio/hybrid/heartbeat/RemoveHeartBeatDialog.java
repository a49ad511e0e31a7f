/*
 * Yes/No dialog that removes one heartbeat. On Yes it asks the static HeartBeatScreen instance to
 * delete the heartbeat by ID and group. Only if that succeeds is the heartbeat dropped from the
 * shared list; the adapter is then refreshed.
 */
package com.renrelio.hybrid.heartbeat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.R;

import java.util.ArrayList;
import java.util.Iterator;

public class RemoveHeartBeatDialog extends AlertDialog {
	
	private Context context;
	private HeartBeatAdapter adapter;
	private ArrayList<HeartBeat> heartbeatlist;
	private HeartBeat heartbeat;

	public RemoveHeartBeatDialog(Context context, HeartBeat heartbeat, HeartBeatAdapter adapter, ArrayList<HeartBeat> heartbeatlist) {
		super(context);
		this.heartbeat = heartbeat;
		this.heartbeatlist = heartbeatlist;
		this.context = context;
		this.adapter = adapter;
		setTitle(R.string.app_name);
		// Favorites get their own warning text.
		if(heartbeat.isFavorite())
			setMessage(context.getString(R.string.removefavoriteqbeat));
		else
			setMessage(context.getString(R.string.removeqbeat));
		// Back cannot dismiss the dialog, so the user must pick a button.
		setCancelable(false);
		setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes), buttonClickListener);
		setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no), buttonClickListener);
	}
	
	DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener(){ 

	    @SuppressWarnings("unused")
		public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case AlertDialog.BUTTON_POSITIVE:
				Activity activity = (Activity) context;
				// If no screen instance exists, nothing is deleted, yet the adapter is still
				// notified below.
				HeartBeatScreen mainScreenp = HeartBeatScreen.sHeartBeatScreen;
				if(mainScreenp != null){
					if(mainScreenp.deleteHeartBeat(String.valueOf(heartbeat.getID()), heartbeat.getGroup_id())){
						Iterator<HeartBeat> iter = heartbeatlist.iterator();

						while (iter.hasNext()) {
						    RenreLioItem map = iter.next();
						    // Matching uses equals, so every equal entry is removed; the
						    // iterator's remove avoids ConcurrentModificationException.
						    if (map instanceof HeartBeat && map.equals(heartbeat)) {
						        iter.remove();
						    }
						}
					}
				}
				adapter.notifyDataSetChanged();
	            break;

	        case AlertDialog.BUTTON_NEGATIVE:
	            break;
	        }
	   }
	};
}
