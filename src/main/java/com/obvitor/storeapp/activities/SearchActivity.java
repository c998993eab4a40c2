/*
 * Search screen: the user types a query, and pressing the keyboard search key, the search image or
 * the floating button opens ProductListActivity with a products link carrying the URL-encoded
 * query. The toolbar also shows a shopping cart icon and a close button that ends the screen. The
 * cart badge is read from shared preferences on create and again on every resume. Toolbar and
 * status bar colors come from AppController and a system bar tint manager.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.net.URLEncoder;

public class SearchActivity extends AppCompatActivity
        implements View.OnClickListener {


    /**
     * Kept as a field because onResume resets its background alpha after the screen is built.
     */
    private Toolbar toolbar;
    TextView toolbarShoppingCartBadge;
    ImageView toolbarShoppingCart;
    TextView toolbar_title;
    EditText editText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale is applied before super.onCreate so that the inflated layout and the
        // getString calls use the chosen language.
        AppController.setLocaleToActivity( AppController.settingModel.getLanguage(), getApplicationContext() );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_search );
        this.toolbar = (Toolbar) findViewById( R.id.toolbar );
        findViewById( R.id.fab ).setOnClickListener( this );
        findViewById( R.id.searchImg ).setOnClickListener( this );
        // The search icon in the shared toolbar layout is hidden on this screen, which is itself
        // the search.
        findViewById( R.id.toolbarSearch ).setVisibility( View.GONE );
        findViewById( R.id.toolbarClose ).setOnClickListener( this );
        toolbarShoppingCart = (ImageView) findViewById( R.id.toolbarShoppingCart );
        toolbarShoppingCartBadge = (TextView) findViewById( R.id.toolbarShoppingCartBadge );
        toolbarShoppingCart.setOnClickListener( this );
        toolbar_title = (TextView) findViewById( R.id.toolbar_title );

        Typeface tf = Typeface.createFromAsset( getAssets(), "fonts/theme.ttf" );
        editText = (EditText) findViewById( R.id.searchEditText );
        editText.setTypeface( tf );
        TextView textView = (TextView) findViewById( R.id.toolbar_title );
        textView.setText( getString( R.string.search ) );
        textView.setTypeface( tf );
        // Only the keyboard's search action runs the search; returning false for other actions
        // leaves them to the default editor handling.
        editText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
                                                @Override
                                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                    boolean handled = false;
                                                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                                        performSearch();
                                                        handled = true;
                                                    }
                                                    return handled;
                                                }
                                            }
        );

        SystemBarTintManager tintManager = new SystemBarTintManager( this );
        tintManager.setStatusBarTintEnabled( true );
        tintManager.setNavigationBarTintEnabled( true );
        // Context.getColor exists from API 23; older devices fall back to the Resources call.
        if (Build.VERSION.SDK_INT >= 23) {
            tintManager.setTintColor( getColor( R.color.colorPrimary ) );
        } else {
            tintManager.setTintColor( getResources().getColor( R.color.colorPrimary ) );
        }
        showShoppingCartIcon();
        AppController.changeStatusBarColor_ToolbarColor( this, toolbar );


        // INVISIBLE rather than GONE keeps the title's space in the toolbar while a logo is shown
        // instead.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility( View.INVISIBLE );
        }

    }

    /**
     * The stored cart size is either the FALSE marker or a number string. Example: "3" shows the
     * filled cart icon with badge 3, while "0" or the marker shows the empty icon and hides the
     * badge.
     */
    private void showShoppingCartIcon() {
        if (!Snippets.getSP( Constants.SP_SHOPPING_CART_SIZE ).equals( Constants.FALSE ) && Integer.parseInt( Snippets.getSP( Constants.SP_SHOPPING_CART_SIZE ) ) > 0) {

            toolbarShoppingCart.setImageResource( R.drawable.toolbar_shopping_cart_w );
            toolbarShoppingCartBadge.setText( Snippets.getSP( Constants.SP_SHOPPING_CART_SIZE ) );
            toolbarShoppingCartBadge.setVisibility( View.VISIBLE );
        } else {
            toolbarShoppingCart.setImageResource( R.drawable.toolbar_shopping_cart_empty_white );
            toolbarShoppingCartBadge.setVisibility( View.GONE );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores full toolbar opacity each time the screen returns, and refreshes the badge
        // because the cart may have changed in the cart screen.
        toolbar.getBackground().setAlpha( 255 );
        showShoppingCartIcon();
    }

    @Override
    public void onClick(View view) {
        // searchImg and fab share one case, so both buttons search exactly as the keyboard key
        // does.
        switch (view.getId()) {
            case R.id.searchImg:
            case R.id.fab:
                performSearch();
                break;
            case R.id.toolbarShoppingCart:
                Intent intent = new Intent( this, ProductShoppingCartActivity.class );
                startActivity( intent );

                break;
            case R.id.toolbarClose:
                finish();
                break;
        }
    }

    /**
     * Opens the list screen in search mode, with list type 0 and max number 0. The link's search
     * parameter is the encoded text, so "red shoes" becomes search=red+shoes.
     */
    private void performSearch() {
        Intent intent = new Intent( this, ProductListActivity.class );
        intent.putExtra( Constants.LIST_TYPE, 0 );
        intent.putExtra( Constants.TITLE, getString( R.string.search ) );
        intent.putExtra( Constants.MAX_NUMBER, 0 );
        intent.putExtra( Constants.LINK, "/api/products.ashx?search=" + URLEncoder.encode(editText.getText().toString()) );

        startActivity( intent );
    }

    private void changeStatusBarColor_ToolbarColor()
    {

        int[] colors = {android.graphics.Color.parseColor(AppController.settingModel.getColor2()),
                android.graphics.Color.parseColor(AppController.settingModel.getColor1())};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);

        //Set Toolbar Color
        toolbar.setBackground(gd);


        //Set Status Bar Color
        if (Build.VERSION.SDK_INT >= 21)
        {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }

    }



}
