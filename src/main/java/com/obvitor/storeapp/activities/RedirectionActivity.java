/*
 * Entry point for incoming view links. It reads the link's path, pulls a product number out of it
 * and opens the product screen, closing itself on any link it cannot parse. onCreate does all the
 * routing in one pass, while onNewIntent reapplies the app's language before passing a later link
 * to handleIntent.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.List;

public class RedirectionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );


        setContentView( R.layout.activity_redirection );

        // Get the intent that started this activity
        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();
        // A launch without link data has nothing to route, so the screen closes at once; return is
        // needed because finish() does not end onCreate.
        if (appLinkData == null) {
            finish();
            return;
        }


        String utm_source = appLinkData.getQueryParameter( "utm_source" );
        String utm_campaign = appLinkData.getQueryParameter( "utm_campaign" );


        List<String> pathSegments_list = appLinkData.getPathSegments();
        // The product number sits in the third segment, so shorter paths are dropped before get(2)
        // could throw.
        if (pathSegments_list.size() < 3) {
            finish();
            return;
        }


        //for urls of the form: .../id/gi-<group>/pi-<product>/
        Integer pi;
        Integer gi;
        try {
            // Example: path /id/gi-12/pi-345 gives segments id, gi-12 and pi-345, and stripping
            // the prefixes yields pi 345 and gi 12. A segment such as pi-abc throws, and the
            // screen closes.
            pi = Integer.parseInt( pathSegments_list.get( 2 ).replace( "pi-", "" ) );
            gi = Integer.parseInt( pathSegments_list.get( 1 ).replace( "gi-", "" ) );
        } catch (NumberFormatException e) {
            finish();
            return;
        }


        handleIntent( getIntent() );

        // opens the product by its id, as its cards do, and closes this screen
        startActivity( new Intent( this, ProductActivity.class ).putExtra( Constants.PRODUCT_ID, pi ) );
        finish();
    }


    @Override
    protected void onNewIntent
            (Intent intent) {
        AppController.setLocaleToActivity( AppController.settingModel.getLanguage(), getApplicationContext() );

        super.onNewIntent( intent );
        handleIntent( intent );
    }

    private void handleIntent
            (Intent intent) {
        String appLinkAction = intent.getAction();
        Uri appLinkData = intent.getData();
        if (Intent.ACTION_VIEW.equals( appLinkAction ) && appLinkData != null) {
            String recipeId = appLinkData.getLastPathSegment();
            Uri myUri = Uri.parse( "content://com.recipe_app/recipe/" ).buildUpon()
                    .appendPath( recipeId )
                    .build();
        }
    }


}
