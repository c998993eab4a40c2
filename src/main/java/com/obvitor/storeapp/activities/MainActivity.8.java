/*
 * Builds the home screen's sections and checks for an app update. Most push_ methods fill a row
 * view held in a field (top_row, offer_row, pishnahadi_row, article_row, news_row, list_row,
 * banner_row) from a matching list field, so both must be set before the call. The product rows
 * show either a horizontal RecyclerView with a SuperMaketGridProductAdapter or a
 * HorizontalScrollView filled by a helper, depending on settingModel.getAddToQuickCart(). The
 * group rows are inflated here and appended to mainActivityBaseLinearLay, and every section takes
 * its LTR or RTL direction from settingModel.getLtr(). part_eight_counter is shared by
 * push_coworker_products and pushProductsGroup as the next index into
 * AppController.selected_group.
 */
package com.obvitor.storeapp.activities;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.GridGroupWithProductAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.adapters.SuperMarketGridGroupListAdapter;
import com.obvitor.storeapp.model.ArticleListModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.ListProductModel;
import com.obvitor.storeapp.model.NewsListModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductSpecialListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.NestedRcyclerView;
import com.obvitor.storeapp.utilities.Snippets;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself twice to every SuperMaketGridProductAdapter it builds and once to
 * each group adapter, so callbacks from those adapters come back to this class through the
 * interfaces it implements.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, Interfaces.NetworkListeners, ProductShoppingCartDrawerAdapter.ShowAlertInterface, SuperMaketGridProductAdapter.SelectedProdctFunctions {
    /**
     * Assigned only in the quick-cart branch of push_offer_list. Otherwise it stays null, as do
     * the two adapter fields below.
     */
    SuperMaketGridProductAdapter specialOfferItemSuperMaketGridProductAdapter;
    SuperMaketGridProductAdapter pishnahadiItemSuperMaketGridProductAdapter;
    SuperMaketGridProductAdapter topItemSuperMaketGridProductAdapter;
    /**
     * Each list starts empty and is read by its push_ method, so it must be filled before that
     * method runs. An empty list gives an empty row, except specialOfferList, see push_offer_list.
     */
    List<ProductSpecialListModel> specialOfferList = new ArrayList<>();
    List<ProductListModel> pishnahadiItemList = new ArrayList<>();
    List<ProductListModel> topItemsList = new ArrayList<>();
    List<ArticleListModel> articlesList = new ArrayList<>();
    List<NewsListModel> newsList = new ArrayList<>();
    List<GroupModel> groupList = new ArrayList<>();
    List<ListProductModel> homeLists=new ArrayList<>();
    /**
     * Parsed from the first special offer's end date and handed to setTimerValues for the
     * countdown.
     */
    long specialOfferEndTimeMS;
    /**
     * Rows referenced by the push_ methods. All but coworker_row must already be inflated when
     * their method is called, because those methods only look up children in them.
     */
    View pishnahadi_row, top_row, offer_row, coworker_row;
    /**
     * Next index into AppController.selected_group. Each coworker row or group download uses the
     * current value and then adds one, so calls must go in the order the groups are meant to
     * appear.
     */
    int part_eight_counter = 0;
    View list_row,horizontal_group_row,grid_group_with_product_row;
    View banner_row, article_row, news_row;
    /**
     * Group id whose direct subgroups fill the grid rows built by push_grid_group_for_supermarket
     * and push_grid_group_List_with_product.
     */
    int parentId;

    private void push_grid_group_for_supermarket() {
        // Inflating against the base layout with attachToRoot false gives the row that parent's
        // layout params without attaching it, which is why addView follows explicitly.
        horizontal_group_row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_horizontal_group_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(horizontal_group_row);
        // Replaces the groupList field with the subgroups of parentId rather than adding to it.
        groupList=GroupModel.getGroupListByParentId(parentId);
     final SuperMarketGridGroupListAdapter superMarketGridGroupListAdapter=new SuperMarketGridGroupListAdapter(groupList,MainActivity.this);
     RecyclerView list= (RecyclerView) horizontal_group_row.findViewById(R.id.list_top_horizontal_group);
     // A three-column grid, so groups wrap into rows of three. Compare the two-column grid in
     // push_grid_group_List_with_product.
     list.setLayoutManager(new GridLayoutManager(MainActivity.this,3));
     list.setAdapter(superMarketGridGroupListAdapter);
        // The direction goes on the inner items layout, not on the whole inflated row.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(horizontal_group_row.findViewById(R.id.horzontalGroupItemsLay));
        }else{
            Constants.setRtl(horizontal_group_row.findViewById(R.id.horzontalGroupItemsLay));

        }
    }

    private void push_coworker_products() {
        // A new row is inflated and appended on every call, so each call adds one more section at
        // the bottom of the base layout.
        coworker_row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_coworker_product_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(coworker_row);
        // Reads selected_group at part_eight_counter with no bounds check. Unlike
        // pushProductsGroup, the caller must make sure the counter is below the list size.
        populateCoworkerList((LinearLayout) coworker_row.findViewById(R.id.coworkerItemsLinear),AppController.selected_group.get(part_eight_counter));

        AppController.setTextviewTextColor((TextView) coworker_row.findViewById(R.id.coworkerItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) coworker_row.findViewById(R.id.coworkerItemsFullList));
        TextView t = (TextView) coworker_row.findViewById(R.id.coworkerItemsTitle);
        // The same group id is looked up again just below. Both lookups happen before
        // part_eight_counter is advanced at the end, so they refer to the same group as the list
        // populated above.
        String ss= GroupModel.findGroupById(AppController.selected_group.get(part_eight_counter)).getTitle();
        t.setText(ss);
        final GroupModel g= GroupModel.findGroupById(AppController.selected_group.get(part_eight_counter));
        TextView m = (TextView) coworker_row.findViewById(R.id.coworkerItemsFullList);
        // A group whose parent id is 0 gets its full-list link hidden. The click listener is still
        // attached, but a GONE view receives no clicks.
        if (g.getParentId()==0)
            m.setVisibility(View.GONE);
        m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MultiSectionProductList receives the group's id and title through the GROUP_ID
                // and TITLE extras captured from g.
                Intent i = new Intent(MainActivity.this, MultiSectionProductList.class);
                i.putExtra("GROUP_ID", g.getId());
                i.putExtra("TITLE", g.getTitle());
                startActivity(i);

            }
        });
        Snippets.setFontForActivity(coworker_row);
        // Moves to the next selected group, so the next coworker row or group download uses the
        // following entry.
        part_eight_counter++;
    }

    private void pushProductsGroup() {
        try {
            // Does nothing once every selected group has been used, so extra calls are harmless
            // here.
            if (part_eight_counter < AppController.selected_group.size()) {
                // The current index is passed along with the group id so the download can tell
                // which position it belongs to.
                downloadProductOfGroup(AppController.selected_group.get(part_eight_counter), part_eight_counter);
                // If downloadProductOfGroup throws, this increment is skipped and the same group
                // is used on the next call.
                part_eight_counter++;
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a failure leaves the screen without this section and
            // with no message.
            e.printStackTrace();

        }
    }

    private void push_top_products() {
        // The quick-cart setting picks the display mode. Exactly one of the RecyclerView and the
        // HorizontalScrollView is made visible in either branch.
        if (AppController.settingModel.getAddToQuickCart()) {
            topItemSuperMaketGridProductAdapter = new SuperMaketGridProductAdapter(topItemsList, MainActivity.this, MainActivity.this, true,"False");
            ((RecyclerView) top_row.findViewById(R.id.lst_topItems)).setAdapter(topItemSuperMaketGridProductAdapter);
            ((RecyclerView) top_row.findViewById(R.id.lst_topItems)).setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            ((RecyclerView) top_row.findViewById(R.id.lst_topItems)).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) top_row.findViewById(R.id.topItemsHorizontalScrollView)).setVisibility(View.GONE);
        } else {
            ((RecyclerView) top_row.findViewById(R.id.lst_topItems)).setVisibility(View.GONE);
            ((HorizontalScrollView) top_row.findViewById(R.id.topItemsHorizontalScrollView)).setVisibility(View.VISIBLE);
            // The non-quick-cart path builds the item views by hand into the scroll view's inner
            // LinearLayout.
            populateHorizontalList(topItemsList, (LinearLayout) top_row.findViewById(R.id.topItemsLinear), 0);

        }
        // Colour and font styling run after either branch, so both display modes get the same
        // title and full-list look.
        AppController.setTextviewTextColor((TextView) top_row.findViewById(R.id.topItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) top_row.findViewById(R.id.topItemsFullList));
        Snippets.setFontForActivity(top_row);
        // The top items layout takes the configured text direction, as every other section does.
        if (AppController.settingModel.getLtr()){
            Constants.setLtr(top_row.findViewById(R.id.topItemsLay));
        }else {
            Constants.setRtl(top_row.findViewById(R.id.topItemsLay));
        }
    }

    private void push_banner(String response) {
        // The raw response string is handed unchanged to populateHomeBanner along with the row's
        // banner ImageView.
        populateHomeBanner(response, (ImageView) banner_row.findViewById(R.id.banner));
    }

    private void push_offer_list() {
        // Every offer is flagged as special before either display path runs, so both the adapter
        // and populateSpecialOfferList see the flag.
        for (int i = 0; i < specialOfferList.size(); i++) {
            specialOfferList.get(i).setSpecialOffer(true);
        }
        if (AppController.settingModel.getAddToQuickCart()) {
            // The countdown views are looked up only in the quick-cart branch, so only that mode
            // sets the timer here.
            TextView day = (TextView) offer_row.findViewById(R.id.specialOfferDay);
            TextView hour = (TextView) offer_row.findViewById(R.id.specialOfferHour);
            TextView minute = (TextView) offer_row.findViewById(R.id.specialOfferMinute);
            TextView second = (TextView) offer_row.findViewById(R.id.specialOfferSecond);
            // Only the first offer's end date drives the timer, so an empty specialOfferList
            // throws IndexOutOfBoundsException in this branch. The value is parsed as a double and
            // truncated to a long, for example "12345.9" becomes 12345.
            specialOfferEndTimeMS = (long) Double.parseDouble(specialOfferList.get(0).getEndDateMS());
            // specialOfferLay is looked up on the whole activity rather than on offer_row and is
            // passed to setTimerValues with the four countdown fields.
            setTimerValues(specialOfferEndTimeMS, day, hour, minute, second, findViewById(R.id.specialOfferLay));
            specialOfferItemSuperMaketGridProductAdapter = new SuperMaketGridProductAdapter(specialOfferList, MainActivity.this, MainActivity.this, true,"False");
            ((RecyclerView) offer_row.findViewById(R.id.lst_specialOffer)).setAdapter(specialOfferItemSuperMaketGridProductAdapter);
            ((RecyclerView) offer_row.findViewById(R.id.lst_specialOffer)).setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            ((RecyclerView) offer_row.findViewById(R.id.lst_specialOffer)).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) offer_row.findViewById(R.id.specialOfferHorizontalScrollView)).setVisibility(View.GONE);
        } else {
            ((RecyclerView) offer_row.findViewById(R.id.lst_specialOffer)).setVisibility(View.GONE);
            ((HorizontalScrollView) offer_row.findViewById(R.id.specialOfferHorizontalScrollView)).setVisibility(View.VISIBLE);
            // The non-quick-cart path also receives offer_row itself, so populateSpecialOfferList
            // can reach views outside the inner LinearLayout.
            populateSpecialOfferList(specialOfferList, (LinearLayout) offer_row.findViewById(R.id.specialOfferLinear), offer_row);

        }
        // Only the title is coloured in this section. No background or font call is made for the
        // offer row here.
        AppController.setTextviewTextColor((TextView) offer_row.findViewById(R.id.specialOfferTitle));
        // The offer section's direction follows the same setting as the other sections.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(offer_row.findViewById(R.id.specialOfferLay));
        }else {
            Constants.setRtl(offer_row.findViewById(R.id.specialOfferLay));

        }
    }

    private void push_articles() {
        // Articles are always drawn by hand into the row's LinearLayout. There is no quick-cart
        // variant.
        populateArticleList(articlesList, (LinearLayout) article_row.findViewById(R.id.articleItemsLinear));
        AppController.setTextviewTextColor((TextView) article_row.findViewById(R.id.articleItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) article_row.findViewById(R.id.articleItemsFullList));
        // The font is applied after populating, so it also reaches the article views just added.
        Snippets.setFontForActivity(article_row);
        // The article layout takes the configured text direction.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(article_row.findViewById(R.id.articleLay));
        }else {
            Constants.setRtl(article_row.findViewById(R.id.articleLay));
        }
    }

    private void push_news() {
        // News works the same way as articles, with the same styling order.
        populateNewsList(newsList, (LinearLayout) news_row.findViewById(R.id.newsItemsLinear));
        AppController.setTextviewTextColor((TextView) news_row.findViewById(R.id.newsItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) news_row.findViewById(R.id.newsItemsFullList));
        Snippets.setFontForActivity(news_row);
        // The news layout takes the configured text direction.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(news_row.findViewById(R.id.newsLay));
        }else {
            Constants.setRtl(news_row.findViewById(R.id.newsLay));

        }
    }

    private void push_lists() {
        // The lists section has no styling or direction step. Everything is left to
        // populateHomeLists.
        populateHomeLists(homeLists, (LinearLayout) list_row.findViewById(R.id.listsLinearLay));

    }

    private void push_pishnahadi() {
        // Same two-mode choice as push_top_products, applied to the pishnahadi row.
        if (AppController.settingModel.getAddToQuickCart()) {
            pishnahadiItemSuperMaketGridProductAdapter = new SuperMaketGridProductAdapter(pishnahadiItemList, MainActivity.this, MainActivity.this, true,"False");
            ((RecyclerView) pishnahadi_row.findViewById(R.id.lst_pishnahadiItems)).setAdapter(pishnahadiItemSuperMaketGridProductAdapter);
            ((RecyclerView) pishnahadi_row.findViewById(R.id.lst_pishnahadiItems)).setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            ((RecyclerView) pishnahadi_row.findViewById(R.id.lst_pishnahadiItems)).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) pishnahadi_row.findViewById(R.id.pishnahadItemsHorizontalScrollView)).setVisibility(View.GONE);
        } else {
            ((RecyclerView) pishnahadi_row.findViewById(R.id.lst_pishnahadiItems)).setVisibility(View.GONE);
            ((HorizontalScrollView) pishnahadi_row.findViewById(R.id.pishnahadItemsHorizontalScrollView)).setVisibility(View.VISIBLE);
            // The non-quick-cart path fills pishnahadItemsLinear inside the row's scroll view.
            populateHorizontalList(pishnahadiItemList, (LinearLayout) pishnahadi_row.findViewById(R.id.pishnahadItemsLinear), 0);

        }

        // Title and full-list views are found through the activity rather than pishnahadi_row, so
        // the first view with that id in the activity's hierarchy is the one styled.
        AppController.setTextviewTextColor((TextView) findViewById(R.id.pishnahadItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) findViewById(R.id.pishnahadItemsFullList));
        // For language "en" the title is commercial_name + "'s " + offer. Any other language puts
        // offer first, then a space, then commercial_name, so a new language needing another word
        // order has to be added here.
        if (AppController.settingModel.getLanguage().equals("en")) {
            ((TextView) findViewById(R.id.pishnahadItemsTitle)).setText(getResources().getString(R.string.commercial_name) + "'s " + getString(R.string.offer));
        } else {
            ((TextView) findViewById(R.id.pishnahadItemsTitle)).setText(getString(R.string.offer) + " " + getResources().getString(R.string.commercial_name));

        }
        // The font is applied to the row after the title text is set.
        Snippets.setFontForActivity(pishnahadi_row);
        // The pishnahadi layout takes the configured text direction.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(pishnahadi_row.findViewById(R.id.pishnahadItemsLay));
        }else {
            Constants.setRtl(pishnahadi_row.findViewById(R.id.pishnahadItemsLay));

        }
    }

    private void push_grid_group_List_with_product() {
        // Inflated against the base layout for its layout params. The row is appended only after
        // its adapter and layout manager are set up.
        grid_group_with_product_row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_grid_group_with_product_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        List<GroupModel> parents = new ArrayList<>();
        // The subgroups of parentId become the grid's data. Each cell is built by
        // GridGroupWithProductAdapter.
        List<GroupModel> subgroups = GroupModel.getGroupListByParentId(parentId);
        final GridGroupWithProductAdapter gridGroupWithProductAdapter = new GridGroupWithProductAdapter(subgroups, MainActivity.this);
        // This grid lives in a NestedRcyclerView, not a plain RecyclerView, because it sits inside
        // the scrolling home layout.
        NestedRcyclerView list_grid_with_product_group = (NestedRcyclerView) grid_group_with_product_row.findViewById(R.id.list_grid_with_product_group);
        list_grid_with_product_group.setAdapter(gridGroupWithProductAdapter);
        // A two-column grid, so subgroups wrap into rows of two.
        list_grid_with_product_group.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(grid_group_with_product_row);
        // The direction goes on the row's inner items layout.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(grid_group_with_product_row.findViewById(R.id.gridGroupWithPoductItemsLay));
        }else {
            Constants.setRtl(grid_group_with_product_row.findViewById(R.id.gridGroupWithPoductItemsLay));
        }
    }

    // Compares the installed version with the server's version part by part and offers an update.
    private void call_update() {
        // With no server version configured, null or empty, the check is skipped and no dialog
        // appears.
        if (AppController.settingModel.getAndroidVersion() != null && !AppController.settingModel.getAndroidVersion().equals("")) {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // The installed versionName must have at least three dot-separated numeric parts.
                // "1.2" throws ArrayIndexOutOfBoundsException and "1.2.b" throws
                // NumberFormatException, and both are swallowed at the catch, so no dialog
                // appears.
                String[] current_version = pInfo.versionName.toString().split("\\.");
                final String current1 = current_version[0];
                final String current2 = current_version[1];
                final String current3 = current_version[2];
                final int cur1 = Integer.parseInt(current1);
                final int cur2 = Integer.parseInt(current2);
                final int cur3 = Integer.parseInt(current3);

                // The server version string must meet the same three-numeric-part rule.
                String[] next_version = AppController.settingModel.getAndroidVersion().split("\\.");
                final String next1 = next_version[0];
                final String next2 = next_version[1];
                final String next3 = next_version[2];
                int nex1 = Integer.parseInt(next1);
                int nex2 = Integer.parseInt(next2);
                int nex3 = Integer.parseInt(next3);
                // The parts are tested in order and the first larger server part picks the dialog.
                // For example, installed 2.0.5 and server 2.1.0: 2 > 2 fails, 1 > 0 holds, so the
                // second dialog appears. A fully equal version shows nothing.
                if (nex1 > cur1) {
                    // A major-part dialog. setCancelable(false) means it can only be left through
                    // its two buttons.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                    // The colour is set on the dialog's progress bar, and the same value is used
                    // in all three dialogs.
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    // Title, confirm and cancel labels are the same literals in all three dialogs.
                    // Only the content text differs, and it embeds the server version string.
                    pDialog.setTitleText("\u0627\u0637\u0644\u0627\u0639\u06cc\u0647");
                    pDialog.setContentText("\u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u062f\u0627\u0645\u0647 \u06a9\u0627\u0631 \u0628\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0628\u0647 \u0646\u0633\u062e\u0647 " + AppController.settingModel.getAndroidVersion() + "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f \u061f");
                    pDialog.setConfirmText("\u062a\u0627\u06cc\u06cc\u062f");
                    pDialog.setCancelText("\u0631\u062f");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            // Spaces are removed from the download link before parsing it, and the
                            // link opens in whatever app handles ACTION_VIEW. The dialog is not
                            // dismissed, so it is still there on return.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppController.settingModel.getAndroidDownloadLink().replaceAll(" ", "")));
                            startActivity(browserIntent);
                        }
                    });
                    pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Declining this update closes MainActivity.
                            finish();
                        }
                    });
                    pDialog.show();
                } else if (nex2 > cur2) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("\u0627\u0637\u0644\u0627\u0639\u06cc\u0647");
                    pDialog.setContentText("\u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u062f\u0627\u0645\u0647 \u06a9\u0627\u0631 \u0628\u0627 \u0627\u067e\u0644\u06cc\u06a9\u0634\u0646 \u0628\u0647 \u0646\u0633\u062e\u0647" + AppController.settingModel.getAndroidVersion() + "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f \u061f");
                    pDialog.setConfirmText("\u062a\u0627\u06cc\u06cc\u062f");
                    pDialog.setCancelText("\u0631\u062f");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppController.settingModel.getAndroidDownloadLink().replaceAll(" ", "")));
                            startActivity(browserIntent);
                        }
                    });
                    pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });
                    pDialog.show();


                } else if (nex3 > cur3) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("\u0627\u0637\u0644\u0627\u0639\u06cc\u0647");
                    pDialog.setContentText("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0646\u0633\u062e\u0647" + AppController.settingModel.getAndroidVersion() + "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f \u061f");
                    pDialog.setConfirmText("\u062a\u0627\u06cc\u06cc\u062f");
                    pDialog.setCancelText("\u0631\u062f");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            // This branch parses the link as is, without removing spaces, and
                            // dismisses the dialog after starting the browser intent.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppController.settingModel.getAndroidDownloadLink()));
                            startActivity(browserIntent);
                            pDialog.dismiss();
                        }
                    });
                    pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Cancelling only dismisses the dialog, so the user stays in the
                            // activity.
                            pDialog.dismiss();
                        }
                    });
                    pDialog.show();
                }
            } catch (Exception e) {
                // Any failure in the check, such as a missing package info or a malformed version,
                // is printed and ignored, and the screen carries on without an update prompt.
                e.printStackTrace();
            }
        }
    }
}
