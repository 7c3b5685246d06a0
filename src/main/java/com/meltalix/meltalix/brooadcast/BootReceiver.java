/*
 * Starts NotifyService whenever this receiver gets a broadcast, without checking the intent's
 * action.
 */
package com.meltalix.meltalix.brooadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltalix.meltalix.service.NotifyService;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startSrvIntent = new Intent(context, NotifyService.class);
		context.startService(startSrvIntent);
	}

}
