/*
 * Drives the app from its launcher through the home screen into the article, news, menu-page and
 * chat screens against the test server, checking what each screen shows and which intents it
 * starts. Every test starts with home(), which lets the splash screen finish and then follows it
 * to MainActivity. From there a test clicks its way onward with follow(), scrolling and clicking
 * list rows through scrollToTheEnd and clickRow. The server's store is changed before the screens
 * that read it are built, and intents the app starts are read one at a time through nextStarted,
 * which consumes them.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles, news and content pages from the home screen, sharing them and the app, live chat. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest extends AppHarness {
    @Before
    public void seed() {
        startServer();
    }

    /** The app from its launcher to the home screen, with its sections loaded. */
    static MainActivity home() throws Exception {
        // setup() runs the splash through its lifecycle, and the main activity is only followed
        // once the splash is finishing, so the intent it started is already there to pick up.
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(splash::isFinishing);
        final MainActivity main = follow(MainActivity.class);
        // The news section's heading is taken as the sign that the home sections have loaded, so
        // the tests below can click their "full list" buttons.
        idleUntil(() -> visibleTexts(main).contains("آخرین اخبار"));
        return main;
    }

    static Intent nextStarted() {
        // Each call takes the next started intent off the application's queue, so a test reads the
        // intents in the order they were started, and gets null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String webText(Activity a, int id) {
        // getLastLoadDataWithBaseURL is null until the activity has loaded its HTML, so callers
        // wait for that before reading .data here.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** Ten older items, so that the list (three in the seed) takes two pages of Constants.COUNT. */
    static void addOlder(JsonArray items, String idKey) {
        // ids run from 701 to 710, and 10 + i keeps the day part two digits, 11 through 20.
        for (int i = 1; i <= 10; i++) {
            JsonObject a = new JsonObject();
            a.addProperty(idKey, 700 + i);
            a.addProperty("title", "قدیمی " + i);
            a.addProperty("image", "/images/old.jpg");
            a.addProperty("date", "0");
            a.addProperty("created", "2023-01-" + (10 + i) + " 10:00");
            a.addProperty("fullText", "<p>متن " + i + "</p>");
            items.add(a);
        }
    }

    /** Scrolls the list to the end of its first page, which asks for the next page. */
    static void scrollToTheEnd(RecyclerView rv) throws Exception {
        // The first page must hold exactly Constants.COUNT rows before the scroll, so the later
        // count of 13 (three seeded plus ten older) proves a second page was fetched.
        assertEquals(Constants.COUNT, rv.getAdapter().getItemCount());
        idleUntil(() -> rv.getChildCount() > 0);
        // A distance far beyond the list's height brings the last bound row into view, which is
        // what triggers the load of the next page.
        rv.scrollBy(0, 100000);
        idleUntil(() -> rv.getAdapter().getItemCount() == 13);
    }

    /** Scrolls the list down until a row at position is bound, and clicks it. */
    static void clickRow(RecyclerView rv, int position, int cardId) throws Exception {
        rv.scrollToPosition(position);
        // A RecyclerView only binds rows near the visible area, so the holder stays null until the
        // scroll has been laid out and the row bound.
        idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(cardId).performClick();
    }

    @Test
    public void articlesPageOnScrollAndAnArticleShowsItsTextGalleryAndShareLink() throws Exception {
        addOlder(server.store().articles, "documentId");
        MainActivity main = home();
        main.findViewById(R.id.articleItemsFullList).performClick();
        final ArticleListActivity list = follow(ArticleListActivity.class);
        final RecyclerView rv = list.findViewById(R.id.listView);
        idleUntil(() -> rv.getAdapter() != null);
        scrollToTheEnd(rv);

        clickRow(rv, 1, R.id.articleCV);   // newest first: 503, 501, 502
        ArticleActivity article = follow(ArticleActivity.class);
        // The article's HTML is loaded after its data arrives, so the test waits for the first
        // load before reading the text and gallery images.
        idleUntil(() -> shadowOf((WebView) article.findViewById(R.id.longDescription)).getLastLoadDataWithBaseURL() != null);
        String html = webText(article, R.id.longDescription);
        assertTrue(html.contains("پیش از خرید گوشی به حافظه"));
        for (int i = 1; i <= 3; i++)
            assertTrue(html.contains("<img src=\"" + server.url() + "/images/gallery/1001-" + i + ".jpg\""));

        article.findViewById(R.id.toolbarShare).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Row 1 is article 501 in the newest-first order, so its share link carries dId=501.
        assertEquals(server.url() + "/DocsPage.aspx?dId=501", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anArticleReadOnceShowsOffline() throws Exception {
        home().findViewById(R.id.articleItemsFullList).performClick();
        final RecyclerView rv = follow(ArticleListActivity.class).findViewById(R.id.listView);
        idleUntil(() -> rv.getAdapter() != null);
        clickRow(rv, 2, R.id.articleCV);   // 502
        ArticleActivity article = follow(ArticleActivity.class);
        idleUntil(() -> shadowOf((WebView) article.findViewById(R.id.longDescription)).getLastLoadDataWithBaseURL() != null);
        // A null active network makes the app see no connection, so the activity rebuilt below can
        // only show text it kept from the first, online visit.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Reusing the first activity's intent opens the same article, 502.
        ArticleActivity offline = Robolectric.buildActivity(ArticleActivity.class, article.getIntent()).setup().get();
        assertTrue(webText(offline, R.id.longDescription).contains("لباس نخی را با آب سرد بشویید."));
    }

    @Test
    public void theNewsListsDrawerOpensTheSignIn() throws Exception {
        home().findViewById(R.id.newsItemsFullList).performClick();
        // Clicking the first drawer item of the news list must lead to LoginActivity, which
        // follow() picks up.
        follow(NewsListActivity.class).findViewById(R.id.nav_item_1_lay).performClick();
        follow(LoginActivity.class);
    }

    @Test
    public void newsListPagesOnScrollAndANewsItemShowsItsTextPictureAndShareLink() throws Exception {
        addOlder(server.store().news, "newsId");
        MainActivity main = home();
        main.findViewById(R.id.newsItemsFullList).performClick();
        final NewsListActivity list = follow(NewsListActivity.class);
        assertEquals("آخرین اخبار", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        final RecyclerView rv = list.findViewById(R.id.listView);
        idleUntil(() -> rv.getAdapter() != null);
        scrollToTheEnd(rv);
        // Row 1 in newest-first order is news item 602, which the share and image assertions below
        // rely on.
        clickRow(rv, 1, R.id.newsCV);   // newest first: 601, 602, 603
        NewsActivity news = follow(NewsActivity.class);
        idleUntil(() -> shadowOf((WebView) news.findViewById(R.id.longDescription)).getLastLoadDataWithBaseURL() != null);
        assertTrue(visibleTexts(news).contains("ورود گوشی نوا ۱۲"));
        assertTrue(webText(news, R.id.longDescription).contains("گوشی نوا ۱۲ در دو رنگ موجود شد."));

        news.findViewById(R.id.headerImage).performClick();
        // Clicking the header image passes the picture's absolute URL to the gallery under the key
        // Constants.IMAGE + "0", the first image.
        assertEquals(server.url() + "/images/news/602.jpg", follow(ImageGalleryActivity.class).getIntent().getStringExtra(Constants.IMAGE + "0"));
        news.findViewById(R.id.toolbarShare).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.url() + "/NewsPage.aspx?nId=602", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerListsTheShopsPagesAndAPageShowsItsContent() throws Exception {
        MainActivity main = home();
        ViewGroup pages = main.findViewById(R.id.navBodyLinLay);
        // The drawer's page entries arrive after the home screen, so the test waits until all
        // three seeded pages are added before comparing titles in order.
        idleUntil(() -> pages.getChildCount() == 3);
        for (int i = 0; i < 3; i++)
            assertEquals(server.store().pages.get(i).getAsJsonObject().get("title").getAsString(),
                    ((TextView) pages.getChildAt(i).findViewById(R.id.navItemTxt)).getText().toString());
        pages.getChildAt(2).performClick();   // the home screen's drawer opens the page on the web
        // The third page opens as a view intent whose data URL carries the page id.
        assertEquals(server.url() + "/stpage.aspx?pid=2076", nextStarted().getDataString());

        main.findViewById(R.id.newsItemsFullList).performClick();
        NewsListActivity list = follow(NewsListActivity.class);
        ((ViewGroup) list.findViewById(R.id.navBodyLinLay)).getChildAt(1).performClick();
        final MenuPageActivity page = follow(MenuPageActivity.class);
        idleUntil(() -> shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertTrue(visibleTexts(page).contains("شرایط ارسال"));
        assertTrue(webText(page, R.id.webView).contains("ارسال با پیک در تهران"));
    }

    @Test
    public void chatButtonShowsOnlyWithAChatTokenAndOpensTheChat() throws Exception {
        assertFalse(home().findViewById(R.id.fab_crisp).isShown());   // the seed's settings have no chat token
        // A second home() after this change reads settings that now hold a chat token, so the same
        // button must now show.
        server.store().settings.addProperty("chatToken", "site-42");
        View fab = home().findViewById(R.id.fab_crisp);
        assertTrue(fab.isShown());
        fab.performClick();
        CrispActivity chat = follow(CrispActivity.class);
        WebView web = chat.findViewById(im.crisp.sdk.R.id.crisp_view_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("website_id=site-42"));
        // The chat WebView stays invisible until the page has finished, which the test reproduces
        // by calling onPageFinished on the activity's own client.
        assertEquals(View.INVISIBLE, web.getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        // mailto and tel links return true, so the client handles them itself by starting SENDTO
        // and DIAL intents instead of loading them in the page.
        assertTrue(client.shouldOverrideUrlLoading(web, link("mailto:support@shop.example")));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@shop.example", mail.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, link("tel:02100000000")));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02100000000", dial.getDataString());
        // A web link returns false and is left to the WebView, and the null from nextStarted shows
        // no intent was started for it.
        assertFalse(client.shouldOverrideUrlLoading(web, link("https://go.crisp.chat/chat/embed/")));
        assertNull(nextStarted());
    }

    /** A link the chat page asks to open. */
    static WebResourceRequest link(String url) {
        // Only getUrl matters to the client here, and the other methods return fixed values of a
        // main-frame GET started by a gesture.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void drawerSharesTheAppsDownloadLink() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.nav_send_to_others).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with a newline and then the app's download link, whatever text
        // comes before it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://shop.example/app.apk"));
    }
}
