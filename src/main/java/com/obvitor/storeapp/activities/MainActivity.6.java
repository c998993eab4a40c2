/*
 * Builds the home screen's scrolling rows and sends the user to the right screen when something on
 * it is tapped. Product lists held in fields are inflated into horizontal rows by
 * populateHorizontalList, and group rows are built from the group tree by populateCoworkerList and
 * populateFactoryList. Each product card gets two tags: a position index, and a keyed tag naming
 * its source list. The shared onClick reads both tags to look the item up again in the matching
 * field list. Those lists must still hold the same items, in the same order, as when the cards
 * were built.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.model.ArticleListModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.NewsListModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductSpecialListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen activity: populates the home screen lists (horizontal product rows,
 * coworker and factory group rows) and routes clicks from the home screen to the
 * other activities.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, Interfaces.NetworkListeners, ProductShoppingCartDrawerAdapter.ShowAlertInterface,
        SuperMaketGridProductAdapter.SelectedProdctFunctions {

    /**
     * Source lists for the home rows. Each card built from one of them stores its index, and
     * onClick reads that index back into the same list.
     */
    List<ProductSpecialListModel> specialOfferList = new ArrayList<>();
    List<ProductListModel> newItemsList = new ArrayList<>();
    /**
     * Raw array because Java cannot create generic arrays. Its length is fixed when the activity
     * is constructed, from AppController.selected_group's size at that moment. Slot n holds the
     * products for group row n, and group_products_row holds the matching row view at the same
     * index.
     */
    ArrayList<ProductListModel> groupProductsItemsList[] = new ArrayList[AppController.selected_group.size()];
    List<ProductListModel> pishnahadiItemList = new ArrayList<>();
    List<ProductListModel> topItemsList = new ArrayList<>();
    List<GroupModel> coworkerItemList = new ArrayList<>();

    List<ArticleListModel> articlesList = new ArrayList<>();
    List<NewsListModel> newsList = new ArrayList<>();

    ImageView toolbarShoppingCart;
    View top_row;
    View new_row;
    View coworker_row;
    View pishnahadi_row;
    /**
     * Indexed by the tags on the cv1 and cv2 group cards, so it must match the order those cards
     * were created in.
     */
    List<GroupModel> groupList = new ArrayList<>();
    /**
     * Group id for this screen. onClick appends it as the groupid query parameter and passes it on
     * to the group list screen. For articles and news, 0 means no filter is added.
     */
    int parentId;

    /**
     * Row views for the per-group product rows, indexed by the same numOfRow used for
     * groupProductsItemsList.
     */
    ArrayList<View> group_products_row = new ArrayList<>();
    /**
     * Inflates one card per model into layOut, then hides spinners and schedules a scroll for the
     * row. numOfRow is used only for group product rows, to pick both the data slot and the row
     * view.
     */
    private void populateHorizontalList(List<ProductListModel> modelList, LinearLayout layOut, int numOfRow) {
        for (int i = 0; i < modelList.size(); i++) {
            View row;
            // The condition short-circuits, so prices are parsed only when the flag is on and the
            // model asks to show its previous price. Both prices must then be integer strings, or
            // Integer.parseInt throws. The struck-through layout is used only for an available
            // item (availability 0) whose current price is below a nonzero previous price, for
            // example 900 against 1200.
            if (Constants.ShowPrvPriceMainPage
                    && modelList.get(i).getShowPrevPrice()
                    && Integer.parseInt(modelList.get(i).getPrice()) <
                    Integer.parseInt(modelList.get(i).getPrevPrice())
                    && modelList.get(i).getAvailability() == 0
                    && !modelList.get(i).getPrevPrice().equals("0"))
                row = LayoutInflater.from(this).inflate(R.layout.item_product_vertical, layOut, false);
            else
                row = LayoutInflater.from(this).inflate(R.layout.item_product_vertical_without_prvprice, layOut, false);

            ProductListModel model = modelList.get(i);


            ImageView image = (ImageView) row.findViewById(R.id.image);
            if (model.getThumbnail() != null && !model.getThumbnail().equals("")) {

                Picasso.with(this)
                        .load(Constants.WEB_SERVER + model.getThumbnail())
                        .placeholder(R.drawable.default_product)
                        .error(R.drawable.default_product)

                        .into(image);
            } else
                image.setImageResource(R.drawable.default_product);

            // The image's tag is set to the same position index as the card's.
            image.setTag(i);

            TextView title = (TextView) row.findViewById(R.id.title);
            title.setText(model.getTitle());

            TextView caption = (TextView) row.findViewById(R.id.price);
            // A price of "0" hides the price label. The availability switch below may still change
            // its text, but it never makes the label visible again.
            if (model.getPrice().equals("0"))
                caption.setVisibility(View.INVISIBLE);
            else
                caption.setText(
                        Constants.persianNumbers(Constants.formatPrice(model.getPrice())) +
                                getString(R.string.rial));
            // This is the layout test above without the nonzero previous-price check, so a
            // previous price of "0" reaches the inner branch and is hidden there.
            if (Constants.ShowPrvPriceMainPage
                    && modelList.get(i).getShowPrevPrice()
                    && Integer.parseInt(modelList.get(i).getPrice()) <
                    Integer.parseInt(modelList.get(i).getPrevPrice())
                    && modelList.get(i).getAvailability() == 0) {
                TextView preprice = (TextView) row.findViewById(R.id.preprice);
                if (model.getPrevPrice().equals("0"))
                    preprice.setVisibility(View.INVISIBLE);
                else {
                    int prvprice = Integer.parseInt(model.getPrevPrice());
                    int cprice = Integer.parseInt(model.getPrice());

                    // Repeats the comparison already guaranteed by the outer condition, so in
                    // practice the else branch only runs if the prices change between the two
                    // checks.
                    if (cprice < prvprice) {

                        preprice.setText(
                                Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())) +
                                        getString(R.string.rial));
                        // OR-ing the flag keeps whatever paint flags the view already has and adds
                        // strike-through.
                        preprice.setPaintFlags(preprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        preprice.setVisibility(View.VISIBLE);
                    } else {
                        preprice.setVisibility(View.INVISIBLE);

                    }
                }
            }
            // Availability 0 keeps the price text. Codes 1 to 3 replace the price with a fixed
            // status label and colour. Any other code leaves the label as set above.
            switch (model.getAvailability()) {
                case 0:
                    break;
                case 1:
                    caption.setText("ناموجود");
                    caption.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 2:
                    caption.setText("به زودی");
                    caption.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case 3:
                    caption.setText("توقف تولید");
                    caption.setTextColor(getResources().getColor(R.color.gray));
                    break;
            }


            CardView cardView = (CardView) row.findViewById(R.id.productCV);
            // Position index read back by onClick, and by the group-row listener below, to find
            // the model.
            cardView.setTag(i);

            // the keyed tag tells onClick which list the card belongs to
            if (layOut.getId() == R.id.newItemsLinear) {
                cardView.setTag(R.id.productCV, 0);
                cardView.setOnClickListener(this);

            } else if (layOut.getId() == R.id.topItemsLinear) {
                cardView.setTag(R.id.productCV, 1);
                cardView.setOnClickListener(this);

            } else if (layOut.getId() == R.id.pishnahadItemsLinear) {
                cardView.setTag(R.id.productCV, 2);
                cardView.setOnClickListener(this);

            } else if (layOut.getId() == R.id.groupProductItemsLinear) {
                // Group rows are never handled by the shared onClick, because its productCV case
                // checks only 0 to 2. So these cards get their own listener.
                cardView.setTag(R.id.productCV, 3);

                // The listener captures the card and numOfRow. When tapped, it reads the card's
                // index tag to look up the product in this row's slot of groupProductsItemsList.
                CardView finalCardView = cardView;
                cardView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        openProductActivity(
                                groupProductsItemsList[numOfRow]
                                        .get((Integer) finalCardView.getTag()).getId(),
                                groupProductsItemsList[numOfRow]
                                        .get((Integer) finalCardView.getTag()).getTitle(),
                                groupProductsItemsList[numOfRow]
                                        .get((Integer) finalCardView.getTag()).getThumbnail(),
                                groupProductsItemsList[numOfRow]
                                        .get((Integer) finalCardView.getTag()).getLink(), false
                        );
                    }
                });
            }


            // The row is inflated with attachToRoot false, so it is added here explicitly, in list
            // order.
            layOut.addView(row);

        }
        // Applied after every row is added, so the newly inflated cards get the font too.
        Snippets.setFontForActivity(layOut);
        // Each call hides the spinner of every row whose list is already non-empty, not just the
        // row that was filled. A later call can therefore clear spinners for rows filled earlier.
        if (topItemsList.size() > 0)
            top_row.findViewById(R.id.topItemsPb).setVisibility(View.GONE);
        if (newItemsList.size() > 0)
            new_row.findViewById(R.id.newItemsPb).setVisibility(View.GONE);
        if (pishnahadiItemList.size() > 0)
            pishnahadi_row.findViewById(R.id.pishnahadItemsPb).setVisibility(View.GONE);
        if (coworkerItemList.size() > 0)
            coworker_row.findViewById(R.id.coworkerItemsPb).setVisibility(View.GONE);

        // Tests only the array length, not this row's list, so group row numOfRow loses its
        // spinner whenever any group slot exists. This dereferences group_products_row at
        // numOfRow, so that row view must already be in the list.
        if (groupProductsItemsList.length > 0)
            group_products_row.get(numOfRow).findViewById(R.id.groupProductItemsPb).setVisibility(View.GONE);

        if (layOut.getId() == R.id.newItemsLinear) {

            if (newItemsList.size() > 0) {
                final HorizontalScrollView scrollview = (HorizontalScrollView) new_row.findViewById(R.id.newItemsHorizontalScrollView);
                // The scroll is posted rather than done at once, so it runs after the just-added
                // cards have been laid out and the scroll view knows its full width. It then jumps
                // to the right edge.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
            }
        } else if (layOut.getId() == R.id.topItemsLinear) {
            if (topItemsList.size() > 0) {

                final HorizontalScrollView scrollview = (HorizontalScrollView) top_row.findViewById(R.id.topItemsHorizontalScrollView);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });

            }
        } else if (layOut.getId() == R.id.coworkerItemsLinear) {
            if (coworkerItemList.size() > 0) {
                final HorizontalScrollView scrollview = (HorizontalScrollView) coworker_row.findViewById(R.id.coworkerItemsHorizontalScrollView);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
            }
        } else if (layOut.getId() == R.id.pishnahadItemsLinear) {
            if (pishnahadiItemList.size() > 0) {

                final HorizontalScrollView scrollview = (HorizontalScrollView) pishnahadi_row.findViewById(R.id.pishnahadItemsHorizontalScrollView);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
            }
        } else if (layOut.getId() == R.id.groupProductItemsLinear) {
            if (groupProductsItemsList.length > 0) {

                final HorizontalScrollView scrollview = (HorizontalScrollView) group_products_row.get(numOfRow).findViewById(R.id.groupProducsItemsHorizontalScrollView);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
            }
        }
    }

    /**
     * Builds one row for every leaf group under groupid, tinted with the configured accent colour.
     * Each row hands its list, spinner and date label to downloadProductList to fill.
     */
    private void populateCoworkerList(LinearLayout layOut, int groupid) {
        int iColor;
        try {
            // If anything goes wrong parsing the configured colour, such as a malformed or missing
            // string, colorAccent is used instead.
            iColor = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {
            iColor = getResources().getColor(R.color.colorAccent);
        }
        List<GroupModel> groupList;
        List<GroupModel> withoutSubGroupList = new ArrayList<>();
        // This result is replaced on the next line before it is read.
        groupList = JSON.parseArray(Snippets.getSP(Constants.SP_GROUPS), GroupModel.class);
        groupList = GroupModel.getGroupListByParentId(groupid);
        // size() is re-read on every pass, so children appended here are visited too, and the list
        // grows level by level into every descendant. For example, [A, B] where A has child A1
        // becomes [A, B, A1], and then A1's children are appended as well.
        for (int k = 0; k < groupList.size(); k++)
            groupList.addAll(GroupModel.getGroupListByParentId(groupList.get(k).getId()));

        // Keeps only groups with no children. In the example above, B and A1 would get rows, but A
        // would not.
        for (int j = 0; j < groupList.size(); j++) {

            int count = GroupModel.getGroupListByParentId(groupList.get(j).getId()).size();
            if (count == 0) {
                withoutSubGroupList.add(groupList.get(j));
            }
        }
        for (int i = 0; i < withoutSubGroupList.size(); i++) {

            View row = LayoutInflater.from(this).inflate(R.layout.item_coworker_vertical, layOut, false);

            GroupModel model = withoutSubGroupList.get(i);
            RelativeLayout Rltcoworker = (RelativeLayout) row.findViewById(R.id.Rltcoworker);
            CardView coworkerCV = (CardView) row.findViewById(R.id.coworkerCV);
            Rltcoworker.setBackgroundColor(iColor);
            coworkerCV.setBackgroundColor(iColor);

            TextView lbl_coworker_title = (TextView) row.findViewById(R.id.lbl_coworker_title);
            TextView lbl_coworker_date = (TextView) row.findViewById(R.id.lbl_coworker_date);
            RecyclerView list_coworker = (RecyclerView) row.findViewById(R.id.list_coworker);
            ProgressBar pb_coworker_loading = (ProgressBar) row.findViewById(R.id.pb_coworker_loading);
            pb_coworker_loading.setBackgroundColor(iColor);
            Button btn_all_products = (Button) row.findViewById(R.id.btn_all_products);
            btn_all_products.setBackgroundColor(iColor);
            lbl_coworker_date.setTypeface(AppController.BoldFontiran);
            lbl_coworker_title.setText(model.getTitle());
            downloadProductList(withoutSubGroupList.get(i).getId(), list_coworker, pb_coworker_loading, lbl_coworker_date, withoutSubGroupList.get(i));

            // Copied into an effectively final local so the click listener can capture the index.
            int finalI22 = i;
            btn_all_products.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProductListActivity2(0,
                            withoutSubGroupList.get(finalI22).getTitle(),
                            withoutSubGroupList.get(finalI22).getKalaCount(),
                            withoutSubGroupList.get(finalI22).getLink(),
                            withoutSubGroupList.get(finalI22).getId());
                }
            });


            layOut.addView(row);

        }


        Snippets.setFontForActivity(layOut);
        // The outer coworker row may not have been inflated, in which case its spinner and scroll
        // steps are skipped.
        if (coworker_row != null) {
            coworker_row.findViewById(R.id.coworkerItemsPb).setVisibility(View.GONE);

            final HorizontalScrollView scrollview = (HorizontalScrollView) coworker_row.findViewById(R.id.coworkerItemsHorizontalScrollView);
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * Does the same descendant walk and leaf filter as populateCoworkerList, but starts from the
     * fixed parent id 23493 and applies no colour tinting.
     */
    private void populateFactoryList(LinearLayout layOut) {
        List<GroupModel> withoutSubGroupList = new ArrayList<>();
        List<GroupModel> groupList;
        // Unlike the coworker version, this does not use the stored group list, only
        // GroupModel.getGroupListByParentId.
        groupList = GroupModel.getGroupListByParentId(23493);
        for (int k = 0; k < groupList.size(); k++)
            groupList.addAll(GroupModel.getGroupListByParentId(groupList.get(k).getId()));

        for (int j = 0; j < groupList.size(); j++) {

            int count = GroupModel.getGroupListByParentId(groupList.get(j).getId()).size();
            if (count == 0) {
                withoutSubGroupList.add(groupList.get(j));
            }
        }
        for (int i = 0; i < withoutSubGroupList.size(); i++) {

            View row = LayoutInflater.from(this).inflate(R.layout.item_coworker_vertical, layOut, false);
            GroupModel model = withoutSubGroupList.get(i);
            TextView lbl_coworker_title = (TextView) row.findViewById(R.id.lbl_coworker_title);
            TextView lbl_coworker_date = (TextView) row.findViewById(R.id.lbl_coworker_date);
            RecyclerView list_coworker = (RecyclerView) row.findViewById(R.id.list_coworker);
            ProgressBar pb_coworker_loading = (ProgressBar) row.findViewById(R.id.pb_coworker_loading);
            Button btn_all_products = (Button) row.findViewById(R.id.btn_all_products);
            lbl_coworker_date.setTypeface(AppController.BoldFontiran);
            lbl_coworker_title.setText(model.getTitle());
            downloadProductList(withoutSubGroupList.get(i).getId(), list_coworker, pb_coworker_loading, lbl_coworker_date, withoutSubGroupList.get(i));
            int finalI1 = i;
            btn_all_products.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProductListActivity2(0,
                            withoutSubGroupList.get(finalI1).getTitle(),
                            withoutSubGroupList.get(finalI1).getKalaCount(),
                            withoutSubGroupList.get(finalI1).getLink(),
                            withoutSubGroupList.get(finalI1).getId());
                }
            });


            layOut.addView(row);

        }


        Snippets.setFontForActivity(layOut);
        // Skipped while factory_row is unset. The rows are still added to layOut.
        if (factory_row != null) {
            factory_row.findViewById(R.id.factoryItemsPb).setVisibility(View.GONE);

            final HorizontalScrollView scrollview = (HorizontalScrollView) factory_row.findViewById(R.id.factoryItemsHorizontalScrollView);
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * Outer row holding the factory spinner and scroll view. populateFactoryList(LinearLayout)
     * updates it only when it is non-null.
     */
    View factory_row;

    private void populateFactoryList() {

    }

    /**
     * Shared click handler for toolbar buttons, the "full list" buttons and cards. Cards rely on
     * their integer tags being valid indexes into the field lists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarShoppingCart:

                Intent intent = new Intent(MainActivity.this, ProductShoppingCartActivity.class);
                startActivity(intent);

                break;


            case R.id.newItemsFullList:
                // groupid is always appended here, even when parentId is 0. For example, parentId
                // 12 gives PRODUCTS_LINK + "?groupid=12". The first argument, 0, 1 or 2, matches
                // the list kind used by the card tags.
                String new_list_url = Constants.PRODUCTS_LINK + "?groupid=" + parentId;

                openProductListActivity(
                        0,
                        getString(R.string.new_products),
                        0,
                        new_list_url
                );
                break;

            case R.id.topItemsFullList:
                String top_list_url = Constants.PRODUCTS_LINK + "?groupid=" + parentId;
                openProductListActivity(
                        1,
                        getString(R.string.top_selling_products),
                        0,
                        top_list_url
                );
                break;
            case R.id.pishnahadItemsFullList:
                String pishnahadi_list_url = Constants.PRODUCTS_LINK + "?groupid=" + parentId;
                openProductListActivity(
                        2,
                        "پیشنهاد " + getResources().getString(R.string.commercial_name),
                        0,
                        pishnahadi_list_url
                );
                break;

            case R.id.articleItemsFullList:
                String url;
                // The groupid filter is added only for a nonzero parentId. The root screen uses
                // the bare article endpoint.
                if (parentId != 0)
                    url = Constants.HOME_ARTICLES + "?groupid=" + parentId;
                else
                    url = Constants.HOME_ARTICLES;
                openArticleListActivity(
                        0,
                        getString(R.string.latest_articles),
                        0,
                        url);
                break;

            case R.id.newsItemsFullList:
                String url2;
                if (parentId != 0)
                    url2 = Constants.HOME_NEWS + "?groupid=" + parentId;
                else
                    url2 = Constants.HOME_NEWS;

                openNewsListActivity(
                        0,
                        getString(R.string.latest_articles),
                        0,
                        url2);
                break;

            case R.id.viewAllGroupsBtn:

                Intent i = new Intent(this, GroupListActivity.class);
                // The group list screen opens under this screen's parent group.
                i.putExtra(Constants.PARENT_ID, parentId);
                startActivity(i);
                break;
            case R.id.articleCV:
                // When APP_ID has that exact value, the article opens in its own activity.
                // Otherwise its document id is put into a DocsPage URL and shown in a
                // FinestWebView with accent-coloured bars.
                if (Constants.APP_ID.equals("monotell")) {
                    openArticleActivity(articlesList.get((Integer) v.getTag()));
                } else {


                    String PageUrl = Constants.WEB_SERVER + "/DocsPage.aspx?dId=" + articlesList.get((Integer) v.getTag()).getDocumentId();

                    new FinestWebView.Builder(this)
                            .titleDefault(articlesList.get((Integer) v.getTag()).getTitle())
                            .toolbarColorRes(R.color.colorAccent)
                            .statusBarColorRes(R.color.colorAccent)

                            .show(PageUrl);
                }
                break;
            case R.id.newsCV:
                openNewsActivity(newsList.get((Integer) v.getTag()));
                break;
            case R.id.cv1:
            case R.id.cv2:
                // A group with subgroups opens another MainActivity with that group as parent, so
                // nested home screens stack up as the user drills down. Leaf groups open a product
                // list in the style chosen by PRODUCT_LIST_TYPE. Values other than 1 or 2 do
                // nothing.
                if (GroupModel.groupHasSubgroup(groupList.get((Integer) v.getTag()).getId())) {
                    Intent j = new Intent(this, MainActivity.class);
                    j.putExtra(Constants.PARENT_ID, groupList.get((Integer) v.getTag()).getId());
                    j.putExtra(Constants.TITLE, groupList.get((Integer) v.getTag()).getTitle());
                    startActivity(j);
                } else {
                    if (Constants.PRODUCT_LIST_TYPE == 2)
                        openProductListActivity(
                                0,
                                groupList.get((Integer) v.getTag()).getTitle(),
                                groupList.get((Integer) v.getTag()).getKalaCount(),
                                groupList.get((Integer) v.getTag()).getLink()
                        );
                    else if (Constants.PRODUCT_LIST_TYPE == 1)
                        openProductListActivity2(
                                0,
                                groupList.get((Integer) v.getTag()).getTitle(),
                                groupList.get((Integer) v.getTag()).getKalaCount(),
                                groupList.get((Integer) v.getTag()).getLink(), groupList.get((Integer) v.getTag()).getId()
                        );

                }
                break;
            case R.id.productCV:
                // The keyed tag picks the source list: 0 for new items, 1 for top sellers and 2
                // for the suggested items. Group-row cards, tagged 3, have their own listener and
                // never reach this case.
                if ((Integer) v.getTag(R.id.productCV) == 0) {
                    openProductActivity(
                            newItemsList.get((Integer) v.getTag()).getId(),
                            newItemsList.get((Integer) v.getTag()).getTitle(),
                            newItemsList.get((Integer) v.getTag()).getThumbnail(),
                            newItemsList.get((Integer) v.getTag()).getLink(),
                            false
                    );
                } else if ((Integer) v.getTag(R.id.productCV) == 1) {
                    openProductActivity(
                            topItemsList.get((Integer) v.getTag()).getId(),
                            topItemsList.get((Integer) v.getTag()).getTitle(),
                            topItemsList.get((Integer) v.getTag()).getThumbnail(),
                            topItemsList.get((Integer) v.getTag()).getLink(),
                            false
                    );
                } else if ((Integer) v.getTag(R.id.productCV) == 2) {
                    openProductActivity(
                            pishnahadiItemList.get((Integer) v.getTag()).getId(),
                            pishnahadiItemList.get((Integer) v.getTag()).getTitle(),
                            pishnahadiItemList.get((Integer) v.getTag()).getThumbnail(),
                            pishnahadiItemList.get((Integer) v.getTag()).getLink(),
                            false
                    );
                }
                break;


            case R.id.productSpecialCV:
                // Special-offer cards are the only path that passes true as the last argument to
                // openProductActivity.
                openProductActivity(
                        specialOfferList.get((Integer) v.getTag()).getId(),
                        specialOfferList.get((Integer) v.getTag()).getTitle(),
                        specialOfferList.get((Integer) v.getTag()).getThumbnail(),
                        specialOfferList.get((Integer) v.getTag()).getLink(),
                        true
                );
                break;
            case R.id.toolbarSearch:
                Intent in = new Intent(this, SearchActivity.class);
                startActivity(in);
                break;
        }
    }
}
