package com.jalsavia.VampirFree;

import android.app.Activity;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;

/**
 * The game's activity. Once created it is PlatformHelper.context, and its cb ad service reports
 * back into PlatformHelper's ad flags.
 */
public class VampirFree extends Activity implements Chartboost.Listener
{
	public Chartboost cb;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PlatformHelper.context = this;
		cb = new Chartboost(this, this);
	}

	public void onInterstitialCached()
	{
		PlatformHelper.m_chartBoostLoaded = true;
		PlatformHelper.m_chartBoostFailed = false;
		PlatformHelper.m_chartBoostIsLoading = false;
	}

	public void onInterstitialClosed()
	{
		PlatformHelper.m_adActive = false;
	}
}
