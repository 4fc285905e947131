/*
 * Robolectric tests that build the VampirFree activity before each test, call PlatformHelper's
 * static methods, and check what reaches the Android framework: started intents, the URL loaded
 * into the dialog's WebView, and the ad flags. PlatformHelper.context and the default Locale are
 * process-wide, so each test rebuilds the activity, which sets context again in onCreate, and
 * restores the saved locale afterwards.
 */
package com.jalsavia.VampirFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VampirFreeTest
{
	/**
	 * JUnit makes a new instance per test, so this captures the default locale before that test
	 * changes it.
	 */
	private final Locale locale = Locale.getDefault();
	private VampirFree activity;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(VampirFree.class).setup().get();
	}

	@After
	public void restoreLocale()
	{
		Locale.setDefault(locale);
	}

	@Test
	public void startsTheApp()
	{
		assertSame(activity, PlatformHelper.context);
		assertTrue(activity.cb != null);
	}

	@Test
	public void mapsTheDeviceLanguage()
	{
		// Each code's array index is the language number expected back; Japanese is not listed and
		// maps to 0.
		String[] codes = { "en", "fr", "it", "de", "es", "pt", "ru" };
		for (int i = 0; i < codes.length; i++)
		{
			Locale.setDefault(new Locale(codes[i]));
			assertEquals(i, PlatformHelper.getLanguage());
		}
		Locale.setDefault(Locale.JAPANESE);
		assertEquals(0, PlatformHelper.getLanguage());
	}

	@Test
	public void checksTheNetwork()
	{
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// A CONNECTING Wi-Fi network built with isConnected true is expected to count as access; a
		// null active network must report none.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(PlatformHelper.hasNetoworkAcces());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(PlatformHelper.hasNetoworkAcces());
	}

	@Test
	public void opensFacebookInTheBrowserOrTheApp()
	{
		PlatformHelper.openFacebook();
		assertEquals("http", startedUri().getScheme());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		PlatformHelper.openFacebook();
		assertEquals("fb://profile/100000000000000", startedUri().toString());
	}

	@Test
	public void opensTheStorePage()
	{
		PlatformHelper.openWebLink();
		assertEquals("market://details?id=com.jalsavia.Vampir", startedUri().toString());
	}

	@Test
	public void opensTheStoreWebPageWithoutAMarketApp()
	{
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.jalsavia.Vampir"));
		// checkActivities(true) makes startActivity throw for intents nothing resolves, so the
		// market intent fails and only this registered web intent can start.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		shadowOf(activity.getApplication()).checkActivities(true);
		PlatformHelper.openWebLink();
		assertEquals(web.getData(), startedUri());
	}

	@Test
	public void showsMoreGamesInTheDeviceLanguage()
	{
		Locale.setDefault(Locale.FRENCH);
		PlatformHelper.openWebDialog();
		// French gives lang=FR, while Japanese, which has no mapping, falls back to lang=EN.
		assertTrue(dialogUrl().endsWith("lang=FR&debugMode=1"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.imageButton1).performClick();
		assertFalse(dialog.isShowing());
		Locale.setDefault(Locale.JAPANESE);
		PlatformHelper.openWebDialog();
		assertTrue(dialogUrl().endsWith("lang=EN&debugMode=1"));
	}

	@Test
	public void loadsShowsAndClosesAnAd()
	{
		// Chartboost.cacheInterstitial calls onInterstitialCached synchronously, so loading is
		// expected to be finished and an ad available as soon as loadAds returns.
		PlatformHelper.loadAds();
		assertFalse(PlatformHelper.m_chartBoostIsLoading);
		assertTrue(PlatformHelper.isAdAvailable());
		assertTrue(PlatformHelper.showAd());
		assertTrue(PlatformHelper.isAdActive());
		ShadowDialog.getLatestDialog().dismiss();
		// Dialog delivers its dismiss listener through a queued message, so the main looper must
		// run before onInterstitialClosed clears the active flag.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PlatformHelper.isAdActive());
	}

	@Test
	public void sharesAScoreOnFacebook()
	{
		PlatformHelper.postScoreOnFacebook(1200);
		Map<String, String> query = query(dialogUrl());
		assertEquals("V for Vampire", query.get("p[title]"));
		assertEquals("http://play.google.com/store/apps/details?id=com.jalsavia.Vampir", query.get("p[url]"));
		assertEquals("New high score: 1200", query.get("p[summary]"));
	}

	@Test
	public void sharesAnAchievementOnFacebook()
	{
		PlatformHelper.postAchievementOnFacebook(3);
		Map<String, String> query = query(dialogUrl());
		assertEquals("V for Vampire", query.get("p[title]"));
		assertEquals("New achievement: Rock the party", query.get("p[summary]"));
		PlatformHelper.postAchievementOnFacebook(42);
		// An achievement index with no name, here 42, is expected to leave the name empty instead
		// of failing.
		assertEquals("New achievement: ", query(dialogUrl()).get("p[summary]"));
	}

	@Test
	public void tweetsAScore()
	{
		PlatformHelper.postScoreOnTwitter(1200);
		assertEquals("New high score in V for Vampire: 1200", Uri.parse(dialogUrl()).getQueryParameter("text"));
	}

	@Test
	public void tweetsAnAchievement()
	{
		PlatformHelper.postAchievementOnTwitter(0);
		assertEquals("New achievement in V for Vampire: Gone in 60 seconds", Uri.parse(dialogUrl()).getQueryParameter("text"));
		PlatformHelper.postAchievementOnTwitter(-1);
		assertEquals("New achievement in V for Vampire: ", Uri.parse(dialogUrl()).getQueryParameter("text"));
	}

	@Test
	public void keepsLinksInTheDialog()
	{
		PlatformHelper.postScoreOnTwitter(5);
		WebView view = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		// Returning true means the dialog keeps the link and loads it into its own WebView instead
		// of handing it to another app.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://twitter.com/login"));
		assertEquals("https://twitter.com/login", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void doesNothingBeforeTheActivityExists()
	{
		// Only this test's activity is affected; the next test's setup assigns context again.
		PlatformHelper.context = null;
		assertFalse(PlatformHelper.hasNetoworkAcces());
		PlatformHelper.openFacebook();
		PlatformHelper.openWebLink();
		PlatformHelper.openWebDialog();
		PlatformHelper.postScoreOnFacebook(1);
		PlatformHelper.postAchievementOnFacebook(1);
		PlatformHelper.postScoreOnTwitter(1);
		PlatformHelper.postAchievementOnTwitter(1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * getNextStartedActivity removes the intent from the queue, so two calls in one test read two
	 * successive launches.
	 */
	private Uri startedUri()
	{
		return shadowOf(activity).getNextStartedActivity().getData();
	}

	private static String dialogUrl()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Asserting the dialog is still showing makes sure the URL comes from a live dialog, not a
		// closed one.
		assertTrue(dialog.isShowing());
		return shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static Map<String, String> query(String url)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The raw encoded query is split before decoding, so encoded '&' or '=' inside a value
		// cannot break the pairs; limit 2 keeps later '=' in the value, and a pair without '='
		// maps to null. For example, p%5Btitle%5D=V%20for%20Vampire becomes p[title] mapped to V
		// for Vampire.
		for (String pair : Uri.parse(url).getEncodedQuery().split("&"))
		{
			String[] parts = pair.split("=", 2);
			params.put(Uri.decode(parts[0]), parts.length > 1 ? Uri.decode(parts[1]) : null);
		}
		return params;
	}
}
