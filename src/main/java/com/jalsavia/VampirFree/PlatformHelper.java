/*
 * A static bridge between the game and the Android platform. It reads the device locale and
 * connectivity, opens store and social pages, shows web content in a title-less dialog, and tracks
 * interstitial-ad flags. The methods that use the static context check it for null first, except
 * loadAds and showAd, which dereference it directly. All four web dialogs are built on the UI
 * thread through runOnUiThread from the same layout. Each has a WebView whose client keeps
 * followed links inside it, and an image button that dismisses the dialog.
 */
package com.jalsavia.VampirFree;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.util.Locale;

public class PlatformHelper 
{
	/**
	 * The activity that every intent, dialog and system-service call goes through. Nothing in this
	 * class assigns it, so callers must set it before those calls do anything.
	 */
	public static VampirFree context = null;
	
	/**
	 * showAd sets this to true once it asks for an interstitial, and isAdActive reads it. Nothing
	 * in this class sets it back to false.
	 */
	public static boolean m_adActive = false;
	/**
	 * Guards loadAds, so a call made while this is true does not request caching again.
	 */
	public static boolean m_chartBoostIsLoading = false;
	/**
	 * Gates showAd: no interstitial is shown unless this is true.
	 */
	public static boolean m_chartBoostLoaded = false;
	/**
	 * isAdAvailable reports the negation of this flag, and loadAds sets it to true when it starts
	 * a load.
	 */
	public static boolean m_chartBoostFailed = false;
	
	/**
	 * Maps the device's default language code to the game's numeric language index: en 0, fr 1, it
	 * 2, de 3, es 4, pt 5, ru 6. Any other code keeps the initial 0, so a Japanese locale ("ja")
	 * gets the English index.
	 */
	public static int getLanguage()
	{
		int language = 0;
		String currentLan = Locale.getDefault().getLanguage();
		if (currentLan.equals("en"))
		{
			language = 0;
		}
		else if (currentLan.equals("fr"))
		{
			language = 1;
		}
		else if (currentLan.equals("it"))
		{
			language = 2;
		}
		else if (currentLan.equals("de"))
		{
			language = 3;
		}
		else if (currentLan.equals("es"))
		{
			language = 4;
		}
		else if (currentLan.equals("pt"))
		{
			language = 5;
		}
		else if (currentLan.equals("pt-PT"))
		{
			language = 5;
		}
		else if (currentLan.equals("ru"))
		{
			language = 6;
		}
		return language;
	}
	
	/**
	 * Returns true only when the static context is set and the connectivity service reports an
	 * active network that is connected or connecting.
	 */
	public static boolean hasNetoworkAcces()
	{
		boolean acces = false;
		if (context != null)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo yields null when there is no default network, and the null
			// check below turns that into false.
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) 
			{
				acces = true;
			}
		}
		return acces;
	}
	
	/**
	 * Opens a Facebook page in the Facebook app when its package is installed, and otherwise as a
	 * web URL.
	 */
	public static void openFacebook()
	{
		if (context != null)
		{
			Intent facebookAppIntent = null;
			try 
			{
			    // Used only as a probe. getPackageInfo throws NameNotFoundException when the app
			    // is absent, which lands in the catch and picks the web address instead.
			    context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			    facebookAppIntent = new Intent(Intent.ACTION_VIEW, 
			    		Uri.parse("fb://profile/100000000000000"));
			} catch (Exception e) 
			{
				facebookAppIntent = new Intent(Intent.ACTION_VIEW, 
			    		Uri.parse("http://www.facebook.com/pages/Studio/100000000000000"));
			}
			if (facebookAppIntent != null)
			{
				context.startActivity(facebookAppIntent);
			}
		}
	}
	
	/**
	 * Shows a web page in a dialog, choosing the lang query value from the device locale.
	 */
	public static void openWebDialog()
	{
		if (context != null)
		{
			try
			{
				// Dialogs and WebViews must be created on the UI thread, so the work is posted
				// there. The surrounding try only covers the posting; an exception inside run is
				// raised later on the UI thread.
				context.runOnUiThread(new Runnable()
				{
					// Held as a field of the Runnable so the button listener created inside run
					// can reach it.
					Dialog dialog;
					@SuppressLint("SetJavaScriptEnabled")
					public void run()
					{
						dialog = new Dialog(context);
						dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.layout);
						WebView wb = (WebView)dialog.findViewById(R.id.webview);
						wb.getSettings().setJavaScriptEnabled(true);
						String currentLan = Locale.getDefault().getLanguage();
						// Covers the same languages as getLanguage. Any other language loads the
						// EN variant through the final else.
						if (currentLan.equals("en"))
						{
							wb.loadUrl("http://www.studio.example/moregames/?referralStore=Amazon&referralGame=VforVampire&lang=EN&debugMode=1");
						}
						else if (currentLan.equals("fr"))
						{
							wb.loadUrl("http://www.studio.example/moregames/?referralStore=Amazon&referralGame=VforVampire&lang=FR&debugMode=1");
						}
						else if (currentLan.equals("it"))
						{
							wb.loadUrl("http://www.studio.example/moregames/?referralStore=Amazon&referralGame=VforVampire&lang=IT&debugMode=1");
						}
						else if (currentLan.equals("de"))
						{
							wb.loadUrl("http://www.studio.example/moregames/?referralStore=Amazon&referralGame=VforVampire&lang=DE&debugMode=1");
						}
						else if (currentLan.equals("es"))
						{
							wb.loadUrl("http://www.studio.example/moregames/?referralStore=Amazon&referralGame=VforVampire&lang=ES&debugMode=1");
						}
						else if (currentLan.equals("pt"))
						{
							wb.loadUrl("http://www.studio.example/moregames/?referralStore=Amazon&referralGame=VforVampire&lang=PT&debugMode=1");
						}
						else if (currentLan.equals("pt-PT"))
						{
							wb.loadUrl("http://www.studio.example/moregames/?referralStore=Amazon&referralGame=VforVampire&lang=PT&debugMode=1");
						}
						else if (currentLan.equals("ru"))
						{
							wb.loadUrl("http://www.studio.example/moregames/?referralStore=Amazon&referralGame=VforVampire&lang=RU&debugMode=1");
						}
						else
						{
							wb.loadUrl("http://www.studio.example/moregames/?referralStore=Amazon&referralGame=VforVampire&lang=EN&debugMode=1");
						}
						// Makes link clicks load inside this WebView instead of handing them to
						// another app.
						wb.setWebViewClient(new VampirWebViewClient());
						// Lets the back key close the dialog as well as the image button below.
						dialog.setCancelable(true);
						final ImageButton button = (ImageButton) dialog.findViewById(R.id.imageButton1);
					    button.setOnClickListener(new View.OnClickListener() 
					    {
					    	
					    	public void onClick(View v) 
					    	{
					    		dialog.dismiss();
					    	}
					    });
						dialog.show();
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens the store listing through the market: scheme. startActivity rejects that with
	 * ActivityNotFoundException when no installed app handles it.
	 */
	public static void openWebLink()
	{
		if (context != null)
		{
			Intent storeIntent = null;
			try 
			{
			    storeIntent = new Intent(Intent.ACTION_VIEW, 
			    		Uri.parse("market://details?id=com.jalsavia.Vampir"));
			    context.startActivity(storeIntent);
			} catch (ActivityNotFoundException e) 
			{
				// No market app installed, fall back to the store web page
				storeIntent = new Intent(Intent.ACTION_VIEW, 
			    		Uri.parse("http://play.google.com/store/apps/details?id=com.jalsavia.Vampir"));
				context.startActivity(storeIntent);
			}
		}
	}
	
	/**
	 * Starts caching an interstitial unless a load is already flagged. Before the request it
	 * resets the loaded flag and marks the load as failed. Until m_chartBoostLoaded and
	 * m_chartBoostFailed are changed, isAdAvailable therefore returns false and showAd shows
	 * nothing.
	 */
	public static void loadAds()
	{
		if (m_chartBoostIsLoading == false)
		{
			m_chartBoostIsLoading = true;
			m_chartBoostLoaded = false;
			m_chartBoostFailed = true;
			context.cb.cacheInterstitial();
		}
	}
	
	public static boolean isAdActive()
	{
		return m_adActive;
	}
	
	/**
	 * Shows the cached interstitial only when m_chartBoostLoaded is true, and marks the ad active.
	 * Returns whether it asked for one to be shown.
	 */
	public static boolean showAd()
	{
		boolean shown = false;
		if (m_chartBoostLoaded)
		{
			context.cb.showInterstitial();
			m_adActive = true;
			shown = true;
		}
		return shown;
	}
	
	public static boolean isAdAvailable()
	{
		return !m_chartBoostFailed;
	}

	/**
	 * Opens a Facebook share page in a dialog, with the score as its summary.
	 */
	public static void postScoreOnFacebook(int score)
	{
		if (context != null)
		{
	        try
	        {
	        	String score_string = "New high score: ";
	        	score_string += score;
	        	// Encoded so the spaces and the colon survive as query text; for example, score
	        	// 1200 becomes New%20high%20score%3A%201200.
	        	score_string = Uri.encode(score_string);
	        	// The app link is encoded too, so its own ? and = are not read as parameters of
	        	// the share URL.
	        	String app_url = Uri.encode("http://play.google.com/store/apps/details?id=com.jalsavia.Vampir");
	        	String s_url = "https://www.facebook.com/sharer.php?m2w&s=100&p[url]=";
	        	s_url += app_url;
	        	s_url += "&p[title]=" + Uri.encode("V for Vampire");
	        	s_url += "&p[summary]=";
	        	// Final so the Runnable below can capture it. The dialog is built the same way as
	        	// in openWebDialog.
	        	final String url = s_url + score_string;
	        	context.runOnUiThread(new Runnable()
				{
					Dialog dialog;
					@SuppressLint("SetJavaScriptEnabled")
					public void run()
					{
						dialog = new Dialog(context);
						dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.layout);
						WebView wb = (WebView)dialog.findViewById(R.id.webview);
						wb.getSettings().setJavaScriptEnabled(true);
						wb.loadUrl(url);
						wb.setWebViewClient(new VampirWebViewClient());
						dialog.setCancelable(true);
						final ImageButton button = (ImageButton) dialog.findViewById(R.id.imageButton1);
					    button.setOnClickListener(new View.OnClickListener() 
					    {
					    	
					    	public void onClick(View v) 
					    	{
					    		dialog.dismiss();
					    	}
					    });
						dialog.show();
					}
				});
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
		}
	}
	
	/**
	 * Shares an achievement on Facebook. Codes 0 to 9 pick a name, and any other code leaves only
	 * the prefix as the summary.
	 */
	public static void postAchievementOnFacebook(int _achievement)
	{
		// Reads the static field once into a local that the null check below uses.
		VampirFree context = PlatformHelper.context;
		try
		{
			if (context != null)
			{
				String achivement_string = "New achievement: ";
				// For example, code 4 gives "New achievement: Double bat" before encoding.
				switch(_achievement)
				{
					case 0:
					{
						achivement_string += "Gone in 60 seconds";
					}
					break;
					
					case 1:
					{
						achivement_string += "Gifted";
					}
					break;
					
					case 2:
					{
						achivement_string += "Perfectionist";
					}
					break;
					
					case 3:
					{
						achivement_string += "Rock the party";
					}
					break;
					
					case 4:
					{
						achivement_string += "Double bat";
					}
					break;
					
					case 5:
					{
						achivement_string += "Bomb off the lights";
					}
					break;
					
					case 6:
					{
						achivement_string += "Master Blaster";
					}
					break;
					
					case 7:
					{
						achivement_string += "Outside the box";
					}
					break;
					
					case 8:
					{
						achivement_string += "Trigger happy";
					}
					break;
					
					case 9:
					{
						achivement_string += "Boing Boing";
					}
					break;
					
					default:
					{
						
					}
					break;
				}
				// Encoded as in postScoreOnFacebook, so the spaces in the achievement name become
				// %20.
				achivement_string = Uri.encode(achivement_string);
				String app_url = Uri.encode("http://play.google.com/store/apps/details?id=com.jalsavia.Vampir");
				String s_url = "https://www.facebook.com/sharer.php?m2w&s=100";
				s_url += "&p[title]=V for Vampire";
				s_url += "&p[url]=";
				s_url += app_url;
				s_url += "&p[summary]=";
				final String url = s_url + achivement_string;
				PlatformHelper.context.runOnUiThread(new Runnable()
				{
					Dialog dialog;
					@SuppressLint("SetJavaScriptEnabled")
					public void run()
					{
						dialog = new Dialog(PlatformHelper.context);
						dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.layout);
						WebView wb = (WebView)dialog.findViewById(R.id.webview);
						wb.getSettings().setJavaScriptEnabled(true);
						wb.loadUrl(url);
						wb.setWebViewClient(new VampirWebViewClient());
						dialog.setCancelable(true);
						final ImageButton button = (ImageButton) dialog.findViewById(R.id.imageButton1);
					    button.setOnClickListener(new View.OnClickListener() 
					    {
					    	
					    	public void onClick(View v) 
					    	{
					    		dialog.dismiss();
					    	}
					    });
						dialog.show();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the tweet composer in a dialog with the score text prefilled. The text is encoded as
	 * in postScoreOnFacebook.
	 */
	public static void postScoreOnTwitter(int score)
	{
		if (context != null)
		{
	        try
	        {
	        	String score_string = "New high score in V for Vampire: ";
	        	score_string += score;
	        	score_string = Uri.encode(score_string);
	        	// The encoded text is the only content parameter, so the composer opens with just
	        	// that message.
	        	final String url = "https://twitter.com/intent/tweet?source=webclient&text=" + score_string;
	        	context.runOnUiThread(new Runnable()
				{
					Dialog dialog;
					@SuppressLint("SetJavaScriptEnabled")
					public void run()
					{
						dialog = new Dialog(context);
						dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.layout);
						WebView wb = (WebView)dialog.findViewById(R.id.webview);
						wb.getSettings().setJavaScriptEnabled(true);
						wb.loadUrl(url);
						wb.setWebViewClient(new VampirWebViewClient());
						dialog.setCancelable(true);
						final ImageButton button = (ImageButton) dialog.findViewById(R.id.imageButton1);
					    button.setOnClickListener(new View.OnClickListener() 
					    {
					    	
					    	public void onClick(View v) 
					    	{
					    		dialog.dismiss();
					    	}
					    });
						dialog.show();
					}
				});
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
		}
	}
	
	/**
	 * Uses the same achievement names as postAchievementOnFacebook, with a prefix that names the
	 * game. For example, code 9 yields "New achievement in V for Vampire: Boing Boing".
	 */
	public static void postAchievementOnTwitter(int _achievement)
	{
		VampirFree context = PlatformHelper.context;
		try
		{
			if (context != null)
			{
				String achivement_string = "New achievement in V for Vampire: ";
				switch(_achievement)
				{
					case 0:
					{
						achivement_string += "Gone in 60 seconds";
					}
					break;
					
					case 1:
					{
						achivement_string += "Gifted";
					}
					break;
					
					case 2:
					{
						achivement_string += "Perfectionist";
					}
					break;
					
					case 3:
					{
						achivement_string += "Rock the party";
					}
					break;
					
					case 4:
					{
						achivement_string += "Double bat";
					}
					break;
					
					case 5:
					{
						achivement_string += "Bomb off the lights";
					}
					break;
					
					case 6:
					{
						achivement_string += "Master Blaster";
					}
					break;
					
					case 7:
					{
						achivement_string += "Outside the box";
					}
					break;
					
					case 8:
					{
						achivement_string += "Trigger happy";
					}
					break;
					
					case 9:
					{
						achivement_string += "Boing Boing";
					}
					break;
					
					default:
					{
						
					}
					break;
				}
				achivement_string = Uri.encode(achivement_string);
				// Unknown codes still produce a tweet, containing only the prefix.
				final String url = "https://twitter.com/intent/tweet?source=webclient&text=" + achivement_string;
				PlatformHelper.context.runOnUiThread(new Runnable()
				{
					Dialog dialog;
					@SuppressLint("SetJavaScriptEnabled")
					public void run()
					{
						dialog = new Dialog(PlatformHelper.context);
						dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.layout);
						WebView wb = (WebView)dialog.findViewById(R.id.webview);
						wb.getSettings().setJavaScriptEnabled(true);
						wb.loadUrl(url);
						wb.setWebViewClient(new VampirWebViewClient());
						dialog.setCancelable(true);
						final ImageButton button = (ImageButton) dialog.findViewById(R.id.imageButton1);
					    button.setOnClickListener(new View.OnClickListener() 
					    {
					    	
					    	public void onClick(View v) 
					    	{
					    		dialog.dismiss();
					    	}
					    });
						dialog.show();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
