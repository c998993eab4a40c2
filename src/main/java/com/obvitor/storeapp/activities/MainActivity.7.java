/*
 * Builds the store's home screen as a vertical stack of sections inside mainActivityBaseLinearLay,
 * in the sequence given by the order codes in AppController.order_app. chainView clears any
 * earlier sections and then, for each code, either starts a download or inflates a section
 * directly. Network replies come back through onResponse, which routes them by request tag to
 * parsers that fill fields such as homeLists before rows are inflated. Taps on slider pages, the
 * banner and list cards become Intents for the product, list, article or news screens, with ids
 * and links passed as extras. parentId selects the group level shown, and several sections appear
 * only when it is 0.
 */
package com.obvitor.storeapp.activities;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.volley.VolleyError;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.adapters.TopGridGroupListAdapter;
import com.obvitor.storeapp.adapters.TopHorizontalGroupListAdapter;
import com.obvitor.storeapp.model.ArticleListModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.HomeSlideModel;
import com.obvitor.storeapp.model.ListProductModel;
import com.obvitor.storeapp.model.NewsListModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own callback for slider clicks, page changes, network replies and the two
 * adapter interfaces, so the same instance is handed to all of them.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener,
        Interfaces.NetworkListeners,
        ProductShoppingCartDrawerAdapter.ShowAlertInterface, SuperMaketGridProductAdapter.SelectedProdctFunctions {

    /**
     * Group level being shown; 0 enables the home-only sections (home lists, special offers,
     * articles, news, banner) in chainView, and both group builders pass it to
     * GroupModel.getGroupListByParentId.
     */
    int parentId;
    List<ProductListModel> newItemsList = new ArrayList<>();
    String newItemsJson, topItemsJson, specialOfferJson, articlesJson;
    SwipeRefreshLayout swipe_refresh;
    /**
     * Sent as the IS_SPECIAL_OFFER_REMAINING extra whenever a special-offer product is opened; it
     * stays 0 until some other code assigns it.
     */
    long specialOfferEndTimeMS;
    View banner_row;
    View new_row;

    List<GroupModel> groupList = new ArrayList<>();
    List<ListProductModel> homeLists = new ArrayList<>();
    /**
     * Holds the same list object as AppController.order_app rather than a copy, so changes made
     * through either reference are seen by both.
     */
    ArrayList<Integer> orders = AppController.order_app;
    TopHorizontalGroupListAdapter topHorizontalGroupListAdapter;
    SuperMaketGridProductAdapter newstItemSuperMaketGridProductAdapter;

    private void openArticleActivity(ArticleListModel articleListModel) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, articleListModel.getDocumentId());
        intent.putExtra(Constants.TITLE, articleListModel.getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, articleListModel.getImage());
        intent.putExtra(Constants.LINK, articleListModel.getLink());
        startActivity(intent);
    }

    private void openNewsActivity(NewsListModel newsListModel) {
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, newsListModel.getNewsId());
        intent.putExtra(Constants.TITLE, newsListModel.getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, newsListModel.getImage());
        intent.putExtra(Constants.LINK, newsListModel.getLink());
        startActivity(intent);
    }

    /**
     * The is_super_market extra is read from AppController.settingModel each time a list is
     * opened, so the list screen always gets the current quick-cart setting.
     */
    private void openProductListActivity(int viewResId, String s, int maxGroupRows, String link) {
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, viewResId);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.MAX_NUMBER, maxGroupRows);
        intent.putExtra(Constants.LINK, link);
        intent.putExtra("is_super_market", AppController.settingModel.getAddToQuickCart());
        startActivity(intent);
    }

    private void openProductListWithGroupActivity(int viewResId, String s, int maxGroupRows, String link, int groupId) {
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, viewResId);
        intent.putExtra(Constants.GROUP_ID, groupId);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.MAX_NUMBER, maxGroupRows);
        intent.putExtra(Constants.LINK, link);
        intent.putExtra("is_super_market", AppController.settingModel.getAddToQuickCart());
        startActivity(intent);
    }

    /**
     * Unlike the other list launchers, this one targets AhanyabProductListActivity and sends a
     * group id but no is_super_market flag.
     */
    private void openProductListActivity2(int viewResId, String s, int maxGroupRows, String link, int group_id) {
        Intent intent = new Intent(this, AhanyabProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, viewResId);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.MAX_NUMBER, maxGroupRows);
        intent.putExtra(Constants.LINK, link);
        intent.putExtra(Constants.GROUP_ID, group_id);
        startActivity(intent);
    }

    private void openArticleListActivity(int viewResId, String s, int maxGroupRows, String link) {
        Intent intent = new Intent(this, ArticleListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, viewResId);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.MAX_NUMBER, maxGroupRows);
        intent.putExtra(Constants.LINK, link);
        startActivity(intent);
    }

    private void openNewsListActivity(int viewResId, String s, int maxGroupRows, String link) {
        Intent intent = new Intent(this, NewsListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, viewResId);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.MAX_NUMBER, maxGroupRows);
        intent.putExtra(Constants.LINK, link);
        startActivity(intent);
    }

    /**
     * Link-driven callers pass id 0 and empty title and image, leaving the product screen to rely
     * on the link; the remaining-time extra is added only for special offers.
     */
    private void openProductActivity(int id, String s, String thumbnail, String link, boolean isSpecialOffer) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, id);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.HEADER_IMAGE, thumbnail);
        intent.putExtra(Constants.IS_SPECIAL_OFFER, isSpecialOffer);
        if (isSpecialOffer) {
            intent.putExtra(Constants.IS_SPECIAL_OFFER_REMAINING, specialOfferEndTimeMS);
        }
        intent.putExtra(Constants.LINK, link);
        startActivity(intent);
    }

    /**
     * Same launch as the private overload, but every extra comes from the model; isSpecialOffer
     * decides whether specialOfferEndTimeMS is attached.
     */
    public void openProductActivity(ProductListModel productListModel) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, productListModel.getId());
        intent.putExtra(Constants.TITLE, productListModel.getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, productListModel.getThumbnail());
        intent.putExtra(Constants.IS_SPECIAL_OFFER, productListModel.isSpecialOffer);
        if (productListModel.isSpecialOffer) {
            intent.putExtra(Constants.IS_SPECIAL_OFFER_REMAINING, specialOfferEndTimeMS);
        }
        intent.putExtra(Constants.LINK, productListModel.getLink());
        startActivity(intent);

    }

    /**
     * Page-change events need no handling here; these three empty bodies only satisfy
     * ViewPagerEx.OnPageChangeListener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Bundle bundle = slider.getBundle();
        // Slides whose link is missing or shorter than 8 characters are ignored, so a tap on them
        // does nothing.
        if (bundle.getString(Constants.LINK, Constants.FALSE).length() >= 8) {
            // Types 1, 3 and 4 all open the generic product list with only the link, type 0 opens
            // a single product, and type 2 hands a URL to an external viewer; any other type does
            // nothing.
            switch (bundle.getInt(Constants.TYPE)) {
                case 0:
                    openProductActivity(0, "", "", bundle.getString(Constants.LINK), false);
                    break;
                case 1:
                    openProductListActivity(0, "", 0, bundle.getString(Constants.LINK));

                    break;
                case 2: {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    String url = bundle.getString("LINK");
                    if (url != null) {
                        // relative links are resolved against the web server
                        Character firstChar = url.charAt(0);
                        Character Two = url.charAt(1);
                        if (firstChar == '/') {
                            if (Two != 'w' && Two != 'h')
                                url = Constants.WEB_SERVER + url;
                            else
                                url = url.substring(1);
                        }
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }

                    break;
                }
                case 3:
                    openProductListActivity(0, "", 0, bundle.getString(Constants.LINK));
                    break;
                case 4:
                    openProductListActivity(0, "", 0, bundle.getString(Constants.LINK));
                    break;
            }
        }

    }

    @Override
    public void onResponse(String response, String tag) {
        // Replies whose tag matches neither constant are dropped.
        if (tag.equals(Constants.HOME_LISTS_LINK))
            parseHomeLists(response);
        else if (tag.equals(Constants.HOME_BANNER))
            push_banner(response);
    }

    /**
     * A reply with status other than 1 leaves the previous homeLists untouched and builds no rows;
     * malformed JSON is only logged.
     */
    private void parseHomeLists(String response) {
        Gson gson = new Gson();

        Type collectionType = new TypeToken<FeedBackModel<ListProductModel>>() {
        }.getType();
        try {
            FeedBackModel<ListProductModel> feedBackModel = gson.fromJson(response, collectionType);
            if (feedBackModel.getStatus() == 1) {
                homeLists = feedBackModel.getValueList();
                push_lists();
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner only after the image loads; if parsing yields no banner or the image fails,
     * the banner view is hidden instead.
     */
    private void populateHomeBanner(String response, final ImageView image) {
        Gson gson = new Gson();

        Type collectionType = new TypeToken<FeedBackModel<HomeSlideModel>>() {
        }.getType();
        HomeSlideModel homeBanner = null;
        try {
            FeedBackModel<HomeSlideModel> feedBackModel = gson.fromJson(response, collectionType);
            if (feedBackModel.getStatus() == 1) {
                // Only the first element of the value list is used; any other entries are ignored.
                homeBanner = feedBackModel.getValueList().get(0);
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (homeBanner != null) {
            // The image is scaled to the full screen width with a 4:1 ratio, for example 1080 px
            // wide gives 1080 x 270.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            final HomeSlideModel finalBanner = homeBanner;
            String temp = Constants.WEB_SERVER + "/" + homeBanner.getImage();
            Picasso
                    .with(this)
                    .load(temp)
                    .resize(width, width / 4)
                    .into(image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // Visibility and the click handler are set only on success, so an
                            // image that never loads leaves no clickable banner.
                            banner_row.findViewById(R.id.banner).setVisibility(View.VISIBLE);
                            banner_row.findViewById(R.id.banner).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onBannerClick(finalBanner);
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            // The error path looks up the banner through the activity's own view
                            // tree rather than through banner_row.
                            findViewById(R.id.banner).setVisibility(View.GONE);
                        }
                    });
        } else {
            findViewById(R.id.banner).setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the slider type handling, but without the 8-character link check, and link and type
     * come from the banner model.
     */
    private void onBannerClick(HomeSlideModel banner) {
        String url = banner.getLink();
        switch (banner.getType()) {
            case 0:
                openProductActivity(0, "", "", url, false);
                break;
            case 1:
                openProductListActivity(0, "", 0, url);
                break;
            case 2: {
                Intent i = new Intent(Intent.ACTION_VIEW);
                if (url != null) {
                    Character firstChar = url.charAt(0);
                    Character Two = url.charAt(1);
                    if (firstChar == '/') {
                        if (Two != 'w' && Two != 'h')
                            url = Constants.WEB_SERVER + url;
                        else
                            url = url.substring(1);
                    }
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }

                break;
            }
            case 3:
                openProductListActivity(0, "", 0, url);
                break;
            case 4:
                openProductListActivity(0, "", 0, url);
                break;
        }
    }

    /**
     * Lays out the home lists as rows of two square cards, each card half of the screen width
     * minus 28 dp of margins.
     */
    private void populateHomeLists(List<ListProductModel> homeLists, LinearLayout baseLinear) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Example: a 1080 px wide screen where 28 dp is 84 px gives (1080 - 84) / 2 = 498 px per
        // card side.
        width = (width - Snippets.dpToPixels(this, 28)) / 2;
        // A null or empty list hides the whole container, so no empty section shows.
        if (homeLists == null || homeLists.size() == 0)
            baseLinear.setVisibility(View.GONE);
        else {
            int listCount = 0;
            // two lists per row, at most four rows
            for (int i = 0; i < homeLists.size() && listCount < 4; i++) {
                listCount++;
                View row = LayoutInflater.from(this).inflate(R.layout.item_home_lists_double, baseLinear, false);
                CardView cardView = (CardView) row.findViewById(R.id.cv1);
                ImageView image = (ImageView) row.findViewById(R.id.image1);
                try {
                    Picasso.with(this).load(Constants.WEB_SERVER + homeLists.get(i).getMobilePic())
                            .resize(width, width)
                            .placeholder(R.drawable.ic_no_image)
                            .error(R.drawable.ic_no_image)
                            .into(image);
                } catch (Exception e) {

                }
                cardView.getLayoutParams().width = width;
                cardView.getLayoutParams().height = width;
                cardView.setTag(i);
                // The loop index is copied into a final local because the click listener runs
                // later and needs the value it had for this card.
                final int finalI = i;
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProductListActivity(0, homeLists.get(finalI).getName(), 0, homeLists.get(finalI).getLink());
                    }
                });
                // When a second list exists, i is advanced inside the loop so the pair is consumed
                // together; with 5 lists, rows hold 0-1, 2-3 and 4 alone.
                if (i + 1 < homeLists.size()) {
                    i++;
                    ImageView image2 = (ImageView) row.findViewById(R.id.image2);
                    final CardView cv2 = (CardView) row.findViewById(R.id.cv2);
                    try {
                        Picasso.with(this).load(Constants.WEB_SERVER + homeLists.get(i).getMobilePic())
                                .resize(width, width)
                                .placeholder(R.drawable.ic_no_image)
                                .error(R.drawable.ic_no_image)
                                .into(image2);
                    } catch (Exception e) {

                    }
                    cv2.getLayoutParams().width = width;
                    cv2.getLayoutParams().height = width;
                    cv2.setTag(i);
                    final int finalII = i;
                    cv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openProductListActivity(0, homeLists.get(finalII).getName(), 0, homeLists.get(finalII).getLink());
                        }
                    });
                } else {
                    // An odd last list leaves the second card invisible but still sized, so the
                    // first card keeps its half-width position instead of stretching.
                    CardView cv2 = (CardView) row.findViewById(R.id.cv2);
                    cv2.setVisibility(View.INVISIBLE);
                    ImageView image2 = (ImageView) row.findViewById(R.id.image2);
                    Picasso
                            .with(this)
                            .load(R.drawable.add_to_shopping_cart)
                            .resize(width, width)
                            .centerCrop()
                            .into(image2);
                    cv2.getLayoutParams().width = width;
                    cv2.getLayoutParams().height = width;
                    row.findViewById(R.id.image2).setVisibility(View.INVISIBLE);
                }
                // Each row is appended after the existing children, so rows appear in list order.
                baseLinear.addView(row);
            }
            baseLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Failures and offline notices cause no UI change; sections whose download fails simply never
     * appear.
     */
    @Override
    public void onError(VolleyError error, String tag) {

    }

    @Override
    public void onOffline(String tag) {

    }

    /**
     * Counter shared with section builders elsewhere in the class; chainView sets it back to 0 on
     * every pass.
     */
    int part_eight_counter = 0;

    /**
     * Rebuilds every section from the order codes; codes are handled in list order, so the order
     * list alone decides the screen's layout.
     */
    private void chainView(ArrayList<Integer> orders, Bundle savedInstanceState) {
        swipe_refresh.setRefreshing(false);
        // After the counter reset, every child of the base layout except the first is removed, so
        // refreshing does not stack duplicate sections.
        part_eight_counter = 0;
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).
                removeViews(1,
                        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).getChildCount() - 1);
        for (int i = 0; i < orders.size(); i++) {
            // On a fresh start every known code is dispatched; codes not listed in the switch are
            // skipped.
            if (savedInstanceState == null) {
                switch (orders.get(i)) {
                    case 1:
                        downloadNewItemsList();
                        break;
                    case 7:
                        if (parentId == 0)
                            downloadHomeLists();
                        break;
                    case 9:
                        push_horizontal_group();
                        break;
                    // Code 11 picks the supermarket grid when Constants.AddToQuickCart is set,
                    // otherwise a grid with products for a sub-group or the plain group grid at
                    // the top level.
                    case 11: {
                        if (Constants.AddToQuickCart)
                            push_grid_group_for_supermarket();
                        else
                        if (parentId != 0)
                            push_grid_group_List_with_product();
                        else
                            push_grid_group();
                        break;
                    }
                    // The display type setting decides which product-group builder runs; value 1
                    // uses push_coworker_products and any other value uses pushProductsGroup.
                    case 8:
                        if (AppController.settingModel.getListDisplayType() == 1)
                            push_coworker_products();
                        else
                            pushProductsGroup();
                        break;
                    case 2:
                        downloadTopItemsList();
                        break;
                    case 4:
                        if (parentId == 0)
                            downloadSpecialOfferList();
                        break;
                    case 5:
                        if (parentId == 0)
                            downloadArticleList();
                        break;
                    case 6:
                        if (parentId == 0)
                            downloadNewsList();
                        break;
                    case 3:
                        if (parentId == 0)
                            downloadHomeBanner();
                        break;
                    case 0:
                        downloadPishnahadiItemsList();
                        break;
                }
            } else {
                new Gson();

                // When state is restored, the saved JSON strings are put back into the fields
                // before the section calls below run; codes 3, 6, 7 and 11 are not dispatched in
                // this path.
                newItemsJson = savedInstanceState.getString(Constants.SP_NEW_ITEMS_MAIN);
                topItemsJson = savedInstanceState.getString(Constants.SP_TOP_ITEMS_MAIN);
                specialOfferJson = savedInstanceState.getString(Constants.SP_SPECIAL_OFFER);
                articlesJson = savedInstanceState.getString(Constants.SP_ARTICLES_MAIN);
                // Special offers and articles are reloaded only at the top level, matching the
                // fresh-start rules.
                if (parentId == 0) {
                    if (orders.get(i) == 4)
                        downloadSpecialOfferList();
                    if (orders.get(i) == 5)
                        downloadArticleList();
                }
                if (orders.get(i) == 1)
                    downloadNewItemsList();
                if (orders.get(i) == 2)
                    downloadTopItemsList();
                if (orders.get(i) == 8) {
                    if (AppController.settingModel.getListDisplayType() == 1)
                        push_coworker_products();
                    else
                        pushProductsGroup();
                }

                if (orders.get(i) == 9)
                    push_horizontal_group();
                if (orders.get(i) == 0)
                    downloadPishnahadiItemsList();

            }

        }
    }

    /**
     * Fills the newest-items row, which must already be inflated into new_row, from newItemsList.
     */
    private void push_new_products() {
        // With quick cart on, items go into a horizontal RecyclerView with the supermarket
        // adapter; otherwise the scroll view is filled by populateHorizontalList. Only one of the
        // two stays visible.
        if (AppController.settingModel.getAddToQuickCart() == true) {
            newstItemSuperMaketGridProductAdapter = new SuperMaketGridProductAdapter(newItemsList, this, this, true, "False");
            ((RecyclerView) new_row.findViewById(R.id.lst_newestItems)).setAdapter(newstItemSuperMaketGridProductAdapter);
            ((RecyclerView) new_row.findViewById(R.id.lst_newestItems)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            ((RecyclerView) new_row.findViewById(R.id.lst_newestItems)).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) new_row.findViewById(R.id.newItemsHorizontalScrollView)).setVisibility(View.GONE);
        } else {
            ((RecyclerView) new_row.findViewById(R.id.lst_newestItems)).setVisibility(View.GONE);
            ((HorizontalScrollView) new_row.findViewById(R.id.newItemsHorizontalScrollView)).setVisibility(View.VISIBLE);
            populateHorizontalList(newItemsList, (LinearLayout) new_row.findViewById(R.id.newItemsLinear), 0);
        }
        // The title and full-list views are found through the activity, so they must already be
        // attached to the window.
        AppController.setTextviewTextColor((TextView) findViewById(R.id.newItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) findViewById(R.id.newItemsFullList));
        Snippets.setFontForActivity(new_row);
        // Text direction of the whole row follows the settings' LTR flag.
        if (AppController.settingModel.getLtr())
            Constants.setLtr(new_row.findViewById(R.id.newItemsLay));
        else
            Constants.setRtl(new_row.findViewById(R.id.newItemsLay));
    }

    /**
     * Holds the most recently inflated group row; push_horizontal_group and push_grid_group both
     * overwrite it.
     */
    View horizontal_group_row;

    private void push_horizontal_group() {
        // The base layout is passed only to supply layout parameters; addView then appends the row
        // after any sections already added.
        horizontal_group_row = LayoutInflater.from(this).inflate(R.layout.item_horizontal_group_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(horizontal_group_row);
        // groupList is replaced with the groups under parentId each time a group section is built.
        groupList = GroupModel.getGroupListByParentId(parentId);
        topHorizontalGroupListAdapter = new TopHorizontalGroupListAdapter(groupList, this);
        new TopGridGroupListAdapter(groupList, this);
        RecyclerView list = (RecyclerView) horizontal_group_row.findViewById(R.id.list_top_horizontal_group);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(topHorizontalGroupListAdapter);
    }

    private void push_grid_group() {
        horizontal_group_row = LayoutInflater.from(this).inflate(R.layout.item_horizontal_group_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(horizontal_group_row);
        groupList = GroupModel.getGroupListByParentId(parentId);
        TopGridGroupListAdapter topGridGroupListAdapter = new TopGridGroupListAdapter(groupList, this);
        RecyclerView list = (RecyclerView) horizontal_group_row.findViewById(R.id.list_top_horizontal_group);
        // Same groups and layout as the horizontal version, but shown in a three-column grid.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(topGridGroupListAdapter);
    }


}
