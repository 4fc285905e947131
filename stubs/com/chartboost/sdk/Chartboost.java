/*
 * Stand-in for the Chartboost interstitial ad service, which is not part of this project and is
 * not rebuilt. A cache request is answered at once as an interstitial cached; a shown
 * interstitial is a plain placeholder dialog whose closing is reported to the listener.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

public class Chartboost
{
	/**
	 * Told what happened to the interstitial.
	 */
	public interface Listener
	{
		void onInterstitialCached();
		void onInterstitialClosed();
	}

	private final Activity activity;
	private final Listener listener;

	public Chartboost(Activity activity, Listener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	public void cacheInterstitial()
	{
		listener.onInterstitialCached();
	}

	public void showInterstitial()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				TextView text = new TextView(activity);
				text.setText("Ad");
				text.setTextSize(48);
				Dialog dialog = new Dialog(activity);
				dialog.setContentView(text);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					public void onDismiss(DialogInterface d)
					{
						listener.onInterstitialClosed();
					}
				});
				dialog.show();
			}
		});
	}
}
