/*
 * Checks the in-app web screens against pages the local server serves: the agreement from
 * registration, the FAQ from settings, a link whose scheme is the package name, and a campaign
 * banner whose page calls back into the app. WebViews are checked through ShadowWebView, which
 * records loaded URLs, back and reload calls and added JavaScript interfaces. served fetches the
 * same path over HTTP so the page content can be checked too.
 */
package com.duowan.privacycircle.activity;

import static com.duowan.privacycircle.AppDriver.click;
import static com.duowan.privacycircle.AppDriver.next;
import static com.duowan.privacycircle.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.privacycircle.AppDriver;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.adapter.SecretListAdapter;
import com.duowan.privacycircle.view.LocalizedPullRefreshListView;
import com.duowan.social.CallbackEvent;
import com.duowan.social.SocialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Issue 9: the web pages (agreement, FAQ, links into the app) served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppDriver.startServer(true);
    }

    @After
    public void tearDown() {
        AppDriver.finishAll();
    }

    /** The page at the path of url, as the stand-in (on the test's port) serves it. */
    static String served(String url) throws Exception {
        // Only the path of url is kept and joined to baseUrl, so whatever host url names, the page
        // comes from the local server.
        HttpURLConnection c = (HttpURLConnection) new URL(ModeConfig.baseUrl + Uri.parse(url).getPath()).openConnection();
        // Fails the test unless the status is 200.
        assertEquals(200, c.getResponseCode());
        // The \A delimiter makes Scanner return the whole body as one token; an empty body would
        // make next throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void agreementFromRegistrationLoadsAndBackWalksHistory() throws Exception {
        click(AppDriver.launch(), R.string.label_register);
        TextView protocol = (TextView) next().findViewById(R.id.protocol);
        Spanned text = (Spanned) protocol.getText();
        // Clicks the first clickable span in the protocol text, as a tap on the agreement link
        // would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        WebViewActivity page = (WebViewActivity) next();
        ShadowWebView web = shadowOf(page.webView);
        String protocolUrl = app.getString(R.string.protocol_url);
        assertEquals(protocolUrl, web.getLastLoadedUrl());
        assertTrue(served(protocolUrl).contains("<title>用户协议</title>"));

        // a link on the page opens in the same view; back returns to the agreement, then leaves
        // (the shadow view keeps the history the pages would make)
        web.pushEntryToHistory(protocolUrl);
        String faqUrl = app.getString(R.string.faq_url);
        // True means the view loads faqUrl itself instead of handing it to another app.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, faqUrl));
        assertEquals(faqUrl, web.getLastLoadedUrl());
        web.pushEntryToHistory(faqUrl);
        // The first back goes back in history once, to the agreement, and keeps the screen; the
        // second, at the start of history, finishes it.
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(protocolUrl, page.webView.getOriginalUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void faqFromSettingsLoadsThePage() throws Exception {
        AppDriver.register(AppDriver.launch(), "13812345678", "secret1");
        SlidingMainActivity home = AppDriver.home();
        SettingsTest.openPage(home, R.string.title_setting);
        click(home, R.string.label_faq);
        WebViewActivity page = (WebViewActivity) next();
        String faqUrl = app.getString(R.string.faq_url);
        assertEquals(faqUrl, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(served(faqUrl).contains("<title>常见问题</title>"));
    }

    @Test
    public void packageSchemeLinkOpensAsHttp() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getPackageName() + "://localhost:18686/faq.html"));
        // Cleared so resolveActivity matches by the intent filter alone; the page then loads the
        // same address with http as the scheme.
        link.setComponent(null);
        String target = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(WebViewActivity.class.getName(), target);
        WebViewActivity page = (WebViewActivity) AppDriver.show(link.setClassName(app, target));
        assertEquals("http://localhost:18686/faq.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void bannerOpensCampaignPageWhoseBridgeShares() throws Exception {
        // Campaign 7 with a URL template whose %s the app must fill, as the check below requires.
        server.setActivity(7, ModeConfig.baseUrl + "/activity.html?u=%s", "");
        AppDriver.register(AppDriver.launch(), "13812345678", "secret1");
        SlidingMainActivity home = AppDriver.home();
        ListView list = (ListView) ((LocalizedPullRefreshListView) home.findViewById(R.id.voice_list)).getRefreshableView();
        SecretListAdapter feed = (SecretListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The banner, type -4, is item 0 and may arrive after the first feed load.
        AppDriver.waitFor(() -> !feed.getItems().isEmpty() && feed.getItems().get(0).type == -4);
        ((ViewGroup) feed.getView(0, null, list)).getChildAt(0).performClick();
        ActivityWebViewActivity page = (ActivityWebViewActivity) next();
        ShadowWebView web = shadowOf(page.webView);
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(ModeConfig.baseUrl + "/activity.html?u=") && !url.endsWith("%s"));
        assertTrue(served(url).contains("window.JSInterface.share("));

        Object bridge = web.getJavascriptInterface("JSInterface");
        Method share = bridge.getClass().getMethod("share", String.class, String.class, String.class, String.class);
        // The page can only call the method on current Android if it carries @JavascriptInterface.
        assertTrue(share.isAnnotationPresent(JavascriptInterface.class));
        share.invoke(bridge, "http://localhost/s/1", "活动", "一起来参加", "");
        Intent chooser = AppDriver.nextIntent();
        assertEquals(SocialActivity.class.getName(), chooser.getComponent().getClassName());
        // share opens SocialActivity with the share URL passed as an extra.
        assertEquals("http://localhost/s/1", chooser.getStringExtra("com.duowan.social.args.share_url"));

        // a share done: the server hears of it for this campaign and the page reloads
        int reloads = web.getReloadInvocations();
        EventBus.getDefault().post(new CallbackEvent());
        AppDriver.waitFor(() -> web.getReloadInvocations() > reloads);
        // The share_activity_success.do record carries the campaign id 7 set at the start.
        assertEquals("7", server.records("/share_activity_success.do").get(0).get("activity_id"));
    }
}
