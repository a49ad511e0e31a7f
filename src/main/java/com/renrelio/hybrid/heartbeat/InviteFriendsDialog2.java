/*
 * Opens a share chooser for inviting friends. Its main target is an email-typed ACTION_SEND
 * carrying the long invite text. It then lists every activity that accepts plain-text ACTION_SEND
 * and keeps those whose package name matches a fixed set of substrings or names. For each kept app
 * it builds an explicit intent with the short text, or the long text for Gmail. These intents
 * carry the app's own label and icon and are added as extra chooser entries.
 */
package com.renrelio.hybrid.heartbeat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.renrelio.hybrid.R;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsDialog2
{
	
	@SuppressWarnings("deprecation")
	public void inviteFriends(Context con)
	{
		String shareBody = con.getResources().getString(R.string.share_extra_text_long);
		String shareSubject = con.getResources().getString(R.string.share_extra_subject);

		Intent actionSendIntent = new Intent();
		actionSendIntent.setAction(Intent.ACTION_SEND);
		actionSendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		actionSendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		// message/rfc822 limits the chooser's own matches to apps that handle email messages.
		actionSendIntent.setType("message/rfc822");

		PackageManager pm = con.getPackageManager();
		// Used only as a query to list installed plain-text share targets; it is never launched.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		// The chooser is built before the loop, which may still call setPackage on
		// actionSendIntent.
		Intent openInChooser = Intent.createChooser(actionSendIntent, con.getResources().getString(R.string.share_chooser_text));

		 List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		 List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

		 for (int i = 0; i < resInfo.size(); i++)
		 {
		      // Extract the label and repackage it in a LabeledIntent
		      ResolveInfo ri = resInfo.get(i);
		      String packageName = ri.activityInfo.packageName;
		      // Tests run in order and the first match wins. All checks except the Google Plus and
		      // Talk names are substring matches, and packages that match nothing are left out.
		      if(packageName.contains("android.email"))
		      {
		    	  // Email apps get no extra entry; this narrows the main target instead, and if
		    	  // several packages match, the last one in resInfo wins.
		    	  actionSendIntent.setPackage(packageName);
		      }
		      else if(packageName.contains("twitter") || packageName.contains("facebook") || 
		    		  packageName.contains("mms") || packageName.contains("android.gm") )
		      {
		    	  Intent intent = new Intent();
		          // An explicit component makes the entry open exactly the activity the query
		          // found.
		          intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
		          intent.setAction(Intent.ACTION_SEND);
		          intent.setType("text/plain");
		          if(packageName.contains("twitter"))
		          {
		        	  intent.putExtra(Intent.EXTRA_SUBJECT, con.getResources().getString(R.string.share_extra_subject));
		        	  intent.putExtra(Intent.EXTRA_TEXT, con.getResources().getString(R.string.share_extra_text_short));
		          }
				  else if(packageName.contains("facebook") || packageName.contains("mms"))
					{
						intent.putExtra(Intent.EXTRA_SUBJECT, con.getResources().getString(R.string.share_extra_subject));
						intent.putExtra(Intent.EXTRA_TEXT, con.getResources().getString(R.string.share_extra_text_short));
					}
				  else if(packageName.contains("android.gm"))                      // if Gmail mail
				  {
				       String msg = con.getResources().getString(R.string.share_extra_text_long);
				       String subs = con.getResources().getString(R.string.share_extra_subject);
					   intent.putExtra(Intent.EXTRA_SUBJECT, subs);
					   intent.putExtra(Intent.EXTRA_TEXT, msg);
					   // Gmail gets the long text, and message/rfc822 replaces the text/plain type
					   // set above.
					   intent.setType("message/rfc822"); 
				  }

		          // packageName is the source package, so ri.icon is looked up as a resource of
		          // that app; loadLabel gives the app's visible name.
		          intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
		      }
	    	 else if (packageName.equalsIgnoreCase("com.google.android.apps.plus") || packageName.equalsIgnoreCase("com.google.android.talk") ||
				    	   packageName.contains("whatsapp"))
		      {
		            // Exact names are compared ignoring case, while WhatsApp is matched by
		            // substring; all three get the short text.
		            Intent intent = new Intent();
		            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
		            intent.setAction(Intent.ACTION_SEND);
		            intent.setType("text/plain");
		            intent.putExtra(Intent.EXTRA_SUBJECT, con.getResources().getString(R.string.share_extra_subject));
		            intent.putExtra(Intent.EXTRA_TEXT, con.getResources().getString(R.string.share_extra_text_short));
		            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
		      }
		   }
		  // An empty list gives an empty array, leaving only the chooser's own targets.
		  LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
		  // EXTRA_INITIAL_INTENTS places these entries in front of the chooser's own list.
		  openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		  con.startActivity(openInChooser);
	}
}
