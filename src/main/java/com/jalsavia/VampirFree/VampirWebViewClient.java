/*
 * Keeps followed links inside the same WebView by loading each there and reporting the navigation
 * handled.
 */
package com.jalsavia.VampirFree;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VampirWebViewClient extends WebViewClient 
{
   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url)
   {
       view.loadUrl(url);
       return true;
   }
}
