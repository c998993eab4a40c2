/*
 * Shows the logged-in user's name, e-mail and mobile, read from the USER_INFO JSON in shared
 * preferences. It offers one row per account screen: profile, password, addresses, orders, wallet
 * and messages. The labels are filled in onResume rather than onCreate, so edits made in the
 * opened screens show on return. The wallet row is hidden when the credit is -1.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;

/**
 * The account hub opened from the drawer's profile row (logged in): the stored user and the way
 * into the account screens.
 */
public class OrderedProfileActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView btn_profile_back;
    TextView lbl_user_name, lbl_user_email, lbl_user_mobile;
    /**
     * Each row is a TextView that acts as a button and opens one account screen.
     */
    TextView lbl_edit_profile, lbl_change_password, lbl_addresses, lbl_orders, lbl_wallet, lbl_messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordered_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_profile_back = (ImageView) findViewById(R.id.btn_profile_back);
        lbl_user_name = (TextView) findViewById(R.id.lbl_user_name);
        lbl_user_email = (TextView) findViewById(R.id.lbl_user_email);
        lbl_user_mobile = (TextView) findViewById(R.id.lbl_user_mobile);
        lbl_edit_profile = (TextView) findViewById(R.id.lbl_edit_profile);
        lbl_change_password = (TextView) findViewById(R.id.lbl_change_password);
        lbl_addresses = (TextView) findViewById(R.id.lbl_addresses);
        lbl_orders = (TextView) findViewById(R.id.lbl_orders);
        lbl_wallet = (TextView) findViewById(R.id.lbl_wallet);
        lbl_messages = (TextView) findViewById(R.id.lbl_messages);

        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        // The click handlers only start screens, so binding them before the data is read in
        // onResume is enough.
        BindViewControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // read again on every return: ProfileActivity rewrites USER_INFO
        Gson gson = new Gson();
        Type collectionType = new TypeToken<UserModel>() {
        }.getType();
        // The screen expects USER_INFO to hold the JSON that LoginActivity wrote with gson.toJson,
        // as it does after a login; fromJson reverses that write.
        UserModel userModel = gson.fromJson(Snippets.getSP(Constants.USER_INFO), collectionType);

        lbl_user_name.setText(userModel.getFullName());
        lbl_user_email.setText(userModel.getEmail());
        lbl_user_mobile.setText(userModel.getMobile());
        // as in the drawer, the wallet exists only for a user with a credit account
        lbl_wallet.setVisibility(userModel.getCredit() != -1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Every row starts its screen without a request code; on return onResume runs again and
     * redraws the labels.
     */
    private void BindViewControl() {
        btn_profile_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lbl_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrderedProfileActivity.this, ProfileActivity.class));
            }
        });
        lbl_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrderedProfileActivity.this, ChangePasswordActivity.class));
            }
        });
        lbl_addresses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrderedProfileActivity.this, AddressActivity.class));
            }
        });
        lbl_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrderedProfileActivity.this, OrderListActivity.class));
            }
        });
        lbl_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrderedProfileActivity.this, WalletActivity.class));
            }
        });
        lbl_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrderedProfileActivity.this, MessageBoxActivity.class));
            }
        });
    }
}
