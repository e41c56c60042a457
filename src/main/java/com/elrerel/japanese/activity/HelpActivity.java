/*
 * Shows the help text in two forms: a bundled HTML page in a WebView, and a scrollable TextView
 * rendered from an HTML asset. Scripts on the page can call getWebTheme through the object
 * registered as "Android" to learn which theme is active. The Toggle menu item swaps the activity
 * between the two forms and tracks the current one in textShown. The About item shows the text
 * form in a dialog without touching that flag.
 */
package com.elrerel.japanese.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrerel.japanese.H;
import com.elrerel.japanese.JActivity;
import com.elrerel.japanese.R;

public class HelpActivity extends JActivity
{    

    WebView webView;
    
    boolean textShown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadWebView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Toggle");
        menu.add("About");
        return true;
    }

    public void loadWebView()
    {
        setContentView(R.layout.help_activity);
        webView = (WebView) findViewById(R.id.webView1);
        // Registered before the page loads so its scripts can reach getWebTheme from the start.
        webView.addJavascriptInterface(this, "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/about.html");
    }
    

    @JavascriptInterface
    public String getWebTheme()
    {
        // Only R.style.ThemeLight reports "light"; every other theme reads as "dark".
        return H.getTheme(this) == R.style.ThemeLight ? "light" : "dark";
    }


    /**
     * Builds a new view tree on each call, so the toggled content and the About dialog never share
     * a view.
     */
    private ScrollView getText()
    {
        ScrollView sv = new ScrollView(this);
        String text = H.readFile(this.getAssets(), "about_light.html");
        TextView tv = new TextView(this);
        Spanned message = Html.fromHtml(text);
        tv.setText(message);
        tv.setTextSize(18);
        int padding = (int) H.dpToPx(16, this);
        tv.setPadding(padding, padding, padding, padding);
        // Lets links inside the rendered HTML respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        sv.addView(tv);
        return sv;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getTitle().equals("Toggle"))
        {
            if (textShown)
                loadWebView();
            else
                setContentView(getText());
            // Flipped after the swap, so true means the text view is showing.
            textShown = !textShown;
        }
        if (item.getTitle().equals("About"))
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("About")
                    .setView(getText())
                    .setPositiveButton("Dismiss", null).create().show();
        }
        return super.onOptionsItemSelected(item);
    }

}
