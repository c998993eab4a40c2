/*
 * Shows a vertical list of product groups for the parent id passed in the intent, defaulting to 0,
 * with each group's subgroups listed directly under it. It also builds a navigation drawer whose
 * login, sign-up and server-defined menu items depend on stored preferences. onCreate sets up the
 * toolbar and drawer and loads groupList and sub_group_list, then calls populateHomeGroups,
 * initNavigationView and, when menu pages are stored, populateMainMenu. Every group card uses the
 * same click handler, which finds the group in sub_group_list by the index stored in the card's
 * tag, so that list and the tags must always be rebuilt together. Tapping a group either drills
 * down, in place or through MainActivity, or opens a product list.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    /**
     * Groups whose parent is parentId; these become the gray top-level rows.
     */
    List<GroupModel> groupList;

    DrawerLayout drawerLayout;

    /**
     * Parent whose groups are shown; 0 unless the intent carries PARENT_ID.
     */
    int parentId = 0;

    /**
     * Reassigned for every inflated row, so it only ever refers to the last row built.
     */
    RelativeLayout rlt_group_item;
    /**
     * The list that card tags index into; it holds both the shown parents and their children, and
     * onClick reads groups only from it.
     */
    List<GroupModel> sub_group_list = new ArrayList<>();
    List<GroupModel> subgroupList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate so that the layout and strings loaded
        // afterwards use the configured language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Alpha 255 makes the toolbar background fully opaque.
        toolbar.getBackground().setAlpha(255);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);

        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.all_groups));

        // setup navigation drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle links the drawer to the toolbar's navigation icon, and syncState makes that
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // Context.getColor(int) exists only from API 23, so older versions fall back to the
        // Resources variant.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        }else
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and above, where layout direction is supported, the whole window is forced
            // to right-to-left whatever the device locale.
            this.getWindow().getDecorView().setLayoutDirection((View.LAYOUT_DIRECTION_RTL));
        }
        if (getIntent().getExtras() != null)
            parentId = getIntent().getExtras().getInt(Constants.PARENT_ID, 0);
        groupList = GroupModel.getGroupListByParentId(parentId);
        // For these two APP_ID values, subgroups come from the full group list stored as JSON in
        // preferences. Otherwise sub_group_list is the very same list object as groupList.
        if(Constants.APP_ID.equals("kaakaa") || Constants.APP_ID.equals("peoxin")) {
            sub_group_list = JSON.parseArray(Snippets.getSP(Constants.SP_GROUPS), GroupModel.class);
        }else{
            sub_group_list = groupList;
        }


        // A null groupList builds no cards at all, not even the empty-list row.
        if (groupList != null)
            populateHomeGroups(groupList);
        initNavigationView();
        // Menu pages are skipped when the stored value is the FALSE marker, and then the drawer's
        // progress view is not hidden here.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE))
            populateMainMenu();
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(GroupListActivity.this,toolbar);
        TextView toolbar_title =(TextView) findViewById(R.id.toolbar_title);
        // INVISIBLE rather than GONE keeps the title's space in the toolbar while the logo shows.
        if(Constants.ShowLogoInToolbar)
            toolbar_title.setVisibility(View.INVISIBLE);
        AppController.setToolbarTitle(toolbar_title);
    }

    /**
     * Rebuilds the drawer header and its three fixed items from the login state in preferences. It
     * runs again after logout and after login or sign-up return, so each branch sets both text and
     * visibility instead of relying on the layout defaults.
     */
    private void initNavigationView() {
        // for change icons color to themes colorAccent
        int colorAccent = getResources().getColor(R.color.colorAccent);
        // Each channel is taken from the packed ARGB int. For example, accent 0xFF3366CC gives red
        // 0x330000 / 0xFFFF = 3342336 / 65535 = 51 (0x33), green 0x6600 / 0xFF = 102 (0x66) and
        // blue 0xCC = 204.
        int red = (colorAccent & 0xFF0000) / 0xFFFF;
        int green = (colorAccent & 0x00FF00) / 0xFF;
        int blue = colorAccent & 0x0000FF;

        // The first three rows ignore the source colour and use only the offset column, while the
        // fourth keeps the source alpha. Every pixel therefore becomes the accent colour with its
        // original transparency.
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        View navigation = findViewById(R.id.navigation);
        // When logged in, item 1 becomes log out, the header shows the stored email and name
        // unless they hold the FALSE marker, and the sign-up item is hidden.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            TextView textView = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.log_out));
            TextView textView1 = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE))
                textView1.setText(Snippets.getSP(Constants.USER_EMAIL));
            else
                textView1.setVisibility(View.GONE);
            textView1 = (TextView) navigation.findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE))
                textView1.setText(Snippets.getSP(Constants.USER_NAME));
            else
                textView1.setVisibility(View.GONE);
            ((ImageView) navigation.findViewById(R.id.nav_item_1_img)).setImageResource(R.drawable.nav_logout);
            navigation.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
        } else {
            // When logged out, item 1 becomes sign in, the sign-up item is shown again, and the
            // header texts are emptied.
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);
            TextView textView = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.action_sign_in));
            findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
            TextView view = ((TextView) navigation.findViewById(R.id.nav_item_2_txt));
            TextView view1 =((TextView) navigation.findViewById(R.id.nav_item_0_txt));
            TextView textView1 = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            textView1.setText("");
            textView1.setVisibility(View.VISIBLE);
            textView1 = (TextView) navigation.findViewById(R.id.navHeaderName);
            textView1.setText("");
            textView1.setVisibility(View.VISIBLE);


        }

        ImageView imageview = (ImageView) navigation.findViewById(R.id.nav_item_1_img);
        // The catch leaves an icon untinted when it has no drawable, since getDrawable then
        // returns null; the same holds for the two icons below.
        try {
            imageview.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable ignored) {
        }
        imageview = (ImageView) navigation.findViewById(R.id.nav_item_2_img);
        try {
            imageview.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable ignored) {
        }
        imageview = (ImageView) navigation.findViewById(R.id.nav_item_0_img);
        try {
            imageview.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable ignored) {
        }
        // The numbers passed match the cases in navigationItemClick: 0 is home, 1 is login or
        // logout, 2 is sign up.
        View item = navigation.findViewById(R.id.nav_item_1_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationItemClick(1);
            }
        });
        item = navigation.findViewById(R.id.nav_item_2_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationItemClick(2);
            }
        });
        item = navigation.findViewById(R.id.nav_item_0_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationItemClick(0);
            }
        });
        Snippets.setFontForActivity(navigation);
    }
    /**
     * Dispatches a drawer item by number; any number other than 0, 1 or 2 does nothing.
     */
    private void navigationItemClick(int item) {
        switch (item) {
            case 0:
                // home
                Intent intent = new Intent(GroupListActivity.this, MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
                // this one included, are closed instead of a new copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;
            case 1:
                // log out if logged in, otherwise log in
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Logging out writes the FALSE marker over the login flag, the user info and
                    // both shopping-cart keys.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The drawer is rebuilt 200 ms later through a handler on the main thread
                    // rather than straight after closeDrawer.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initNavigationView();
                        }
                    }, 200);
                } else {
                    Intent intent2 = new Intent(GroupListActivity.this, LoginActivity.class);
                    // Request codes 100 and 101 are the ones onActivityResult checks before
                    // refreshing the drawer.
                    startActivityForResult(intent2, 100);
                }
                break;
            case 2:
                // sign up
                if(!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    Intent intent1 = new Intent(GroupListActivity.this, SignUpActivity.class);
                    startActivityForResult(intent1, 101);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The drawer is rebuilt for either request code whatever the result code, so a cancelled
        // login just redraws the same state.
        if (requestCode == 100 || requestCode == 101)
            initNavigationView();
    }

    /**
     * Returns the position of the group with the same id in sub_group_list, appending the group
     * when none matches, so the result is always a valid index for a card tag. For example, with
     * ids [7, 9], group 9 returns 1, while group 12 is appended and returns 2.
     */
    private int subGroupIndexOf(GroupModel group) {
        for (int j = 0; j < sub_group_list.size(); j++)
            if (sub_group_list.get(j).getId() == group.getId())
                return j;
        sub_group_list.add(group);
        return sub_group_list.size() - 1;
    }

    /**
     * Rebuilds the drawer's page rows from the JSON array stored under MAIN_MENU_PAGES.
     */
    private void populateMainMenu() {
        // for change icons color to themes colorAccent
        int colorAccent = getResources().getColor(R.color.colorAccent);
        int red = (colorAccent & 0xFF0000) / 0xFFFF;
        int green = (colorAccent & 0x00FF00) / 0xFF;
        int blue = colorAccent & 0x0000FF;
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};
        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

        Gson gson = new Gson();
        List<MainMenuPageModel> modelList = null;
        Type listType = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        try {
            // A parse failure is swallowed and leaves modelList null. No rows are added then, but
            // the progress view is still hidden at the end.
            modelList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
        } catch (Exception e) {
        }
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.navBodyLinLay);
        baseLinear.removeAllViews();
        if (modelList != null) {
            for (final MainMenuPageModel model : modelList) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, baseLinear, false);
                TextView textView = (TextView) row.findViewById(R.id.navItemTxt);
                textView.setText(model.getTitle());
                ImageView imageView = (ImageView) row.findViewById(R.id.navItemImg);
                // A null image path, or one of 5 characters or fewer, falls back to the built-in
                // about icon.
                if (model.getImage() != null && model.getImage().length() > 5) {
                    //set image to imageview
                    try {
                        URLEncoder.encode(Constants.WEB_SERVER + model.getImage(), "utf-8");
                        Picasso.with(this)
                                .load(Constants.WEB_SERVER + model.getImage())
                                .into(imageView);
                    } catch (UnsupportedEncodingException e) {
                        Picasso.with(this)
                                .load(Constants.WEB_SERVER + model.getImage())
                                .into(imageView);
                    }
                    Picasso.with(this)
                            .load(Constants.WEB_SERVER + model.getImage())
                            .into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.nav_about);
                }
                try {
                    imageView.getDrawable().setColorFilter(colorFilter);
                } catch (Throwable ignored) {
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(GroupListActivity.this, MenuPageActivity.class);
                        // The API key is appended with "&", so a stored link is expected to
                        // already contain a query string.
                        intent.putExtra(Constants.LINK, Constants.WEB_SERVER + model.getLink() + "&apikey=" + Constants.API_KEY);
                        intent.putExtra(Constants.TITLE, model.getTitle());
                        startActivity(intent);
                    }
                });
                baseLinear.addView(row);
            }
        }
        Snippets.setFontForActivity(baseLinear);
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }

    /**
     * Clears and refills the group column from groupList, adding each group's children from
     * sub_group_list directly under it.
     */
    private void populateHomeGroups(List<GroupModel> groupList) {

        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.groupsBaseLinearLay);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        baseLinear.removeAllViews();
        // Each tile is half the screen width minus 11 dp. For example, on a 1080 px wide screen
        // where 11 dp is 33 px, images are resized to 540 − 33 = 507 px squares.
        screenWidth = ((screenWidth/2)- (Snippets.dpToPixels(this, 11)));
        // An empty list shows a single placeholder row, tile height plus 35 dp tall.
        if (groupList.size()==0) {
            View row = LayoutInflater.from(this).inflate(R.layout.empty_list, baseLinear, false);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth + Snippets.dpToPixels(this, 35)));
            baseLinear.addView(row);
        } else {
            for (int i = 0; i < groupList.size(); i++) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_group_vertical, baseLinear, false);
                rlt_group_item = (RelativeLayout) row.findViewById(R.id.rlt_group_item);
                // Parent rows are gray and child rows below are white, which separates the levels.
                rlt_group_item.setBackgroundColor(getResources().getColor(R.color.gray_light_2));
                ImageView image = (ImageView) row.findViewById(R.id.image2);
                //noinspection SuspiciousNameCombination
                Picasso.with(this)
                        .load(groupList.get(i).getImage())
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image)
                        .resize(screenWidth, screenWidth)
                        .centerCrop()
                        .into(image);
                TextView title = (TextView) row.findViewById(R.id.title2);
                title.setText(groupList.get(i).getTitle());
                CardView cardView = (CardView) row.findViewById(R.id.cv2);
                // Parent cards are tagged with the index of the same group in sub_group_list,
                // which is the list onClick reads.
                cardView.setTag(subGroupIndexOf(groupList.get(i)));
                cardView.setOnClickListener(GroupListActivity.this);
                baseLinear.addView(row);
                // Every entry whose parentId equals this group's id gets a row, and its card tag
                // is its own index j. The bound is read on each pass because subGroupIndexOf may
                // have just appended to the list.
                for(int j=0; j<sub_group_list.size();j++){
                    if(sub_group_list.get(j).getParentId()==groupList.get(i).getId()){
                        View row1 = LayoutInflater.from(this).inflate(R.layout.item_group_vertical, baseLinear, false);
                        rlt_group_item = (RelativeLayout) row1.findViewById(R.id.rlt_group_item);
                        rlt_group_item.setBackgroundColor(getResources().getColor(R.color.white));
                        ImageView image1 = (ImageView) row1.findViewById(R.id.image2);
                        //noinspection SuspiciousNameCombination
                        Picasso.with(this)
                                .load(sub_group_list.get(j).getImage())
                                .placeholder(R.drawable.ic_no_image)
                                .error(R.drawable.ic_no_image)
                                .resize(screenWidth, screenWidth)
                                .centerCrop()
                                .into(image1);
                        TextView title1 = (TextView) row1.findViewById(R.id.title2);
                        title1.setText(sub_group_list.get(j).getTitle());
                        CardView cardView1 = (CardView) row1.findViewById(R.id.cv2);
                        cardView1.setTag(j);
                        cardView1.setOnClickListener(GroupListActivity.this);
                        baseLinear.addView(row1);

                    }
                }

            }
        }

        Snippets.setFontForActivity(baseLinear);
    }

    /**
     * The "is_super_market" extra is only added when the setting is true; otherwise the receiver
     * finds it absent.
     */
    private void openProductListActivity(int listType, int groupId, String title, int maxNumber, String link) {
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, listType);
        intent.putExtra(Constants.GROUP_ID, groupId);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.MAX_NUMBER, maxNumber);
        intent.putExtra(Constants.LINK, link);
        if (AppController.settingModel.getShopSuperMarket())
            intent.putExtra("is_super_market", true);
        startActivity(intent);
    }

    /**
     * Sends the same extras as openProductListActivity except the super-market flag.
     */
    private void openAhanyabProductListActivity(int listType, int groupId, String title, int maxNumber, String link) {
        Intent intent = new Intent(this, AhanyabProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, listType);
        intent.putExtra(Constants.GROUP_ID, groupId);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.MAX_NUMBER, maxNumber);
        intent.putExtra(Constants.LINK, link);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // cv2 is the id shared by every group card, so all card taps arrive here and are told
        // apart only by their tag.
        switch (view.getId()) {
            case R.id.cv2:
                // The tapped group has subgroups. If PRODUCT_LIST_TYPE is neither 1 nor 2 and
                // super-market mode is off, nothing happens.
                if(GroupModel.groupHasSubgroup(sub_group_list.get((int) view.getTag()).getId())) {
                    // Drills down by opening MainActivity for the tapped group as the new parent.
                    if (Constants.PRODUCT_LIST_TYPE == 2 || AppController.settingModel.getShopSuperMarket()){
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(Constants.PARENT_ID, sub_group_list.get((int) view.getTag()).getId());
                        intent.putExtra(Constants.TITLE, sub_group_list.get((int) view.getTag()).getTitle());
                        startActivity(intent);

                    }
                    else if (Constants.PRODUCT_LIST_TYPE == 1) {
                        // Drills down in place: the children of the tapped group replace
                        // sub_group_list, and the column is rebuilt, so new tags index into the
                        // new list. The right-hand side reads the old list before the assignment.
                        subgroupList = new ArrayList<>();
                        subgroupList = GroupModel.getGroupListByParentId(sub_group_list.get((int) view.getTag()).getId());
                        sub_group_list =GroupModel.getGroupListByParentId(sub_group_list.get((int) view.getTag()).getId());
                        populateHomeGroups(subgroupList);
                    }

                }
                else {
                    // Leaf group: type 1 without super-market mode uses
                    // AhanyabProductListActivity, and every other case uses ProductListActivity,
                    // both with list type 0.
                    if (Constants.PRODUCT_LIST_TYPE == 1 && !AppController.settingModel.getShopSuperMarket()) {
                        openAhanyabProductListActivity(0, sub_group_list.get((int) view.getTag()).getId(),
                                sub_group_list.get((int) view.getTag()).getTitle(), sub_group_list.get((int) view.getTag()).getKalaCount(),
                                sub_group_list.get((int) view.getTag()).getLink());
                    }
                    else {
                        openProductListActivity(0, sub_group_list.get((int) view.getTag()).getId(),
                                sub_group_list.get((int) view.getTag()).getTitle(), sub_group_list.get((int) view.getTag()).getKalaCount(),
                                sub_group_list.get((int) view.getTag()).getLink());
                    }
                }
                break;
            case R.id.toolbarShoppingCart:
                Intent intent1 = new Intent(this, ProductShoppingCartActivity.class);
                startActivity(intent1);
                break;
            case R.id.toolbarSearch:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Paints the toolbar with a left-to-right gradient from color2 to color1 and, on API 21 and
     * above, the status bar with color1. Color.parseColor throws IllegalArgumentException on a
     * string it cannot read.
     */
    private void changeStatusBarColor_ToolbarColor() {
        final int[] colors = {Color.parseColor(AppController.settingModel.getColor2())
                , Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // A status bar colour only takes effect once translucency is cleared and the window
            // draws the system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
