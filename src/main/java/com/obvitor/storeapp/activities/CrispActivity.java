/*
 * Shows a live chat screen. The stored language is applied as the locale, the layout is inflated
 * and the toolbar title and colours are styled. The back image finishes the screen. A new
 * CrispFragment is placed in crisp_container only on the first creation.
 */
package com.obvitor.storeapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;

import im.crisp.sdk.ui.CrispFragment;

/**
 * Live chat (MainActivity's chat button): hosts Crisp's chat fragment; the website id is set by
 * AppController from the shop's settings.
 */
public class CrispActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView toolbar_crisp_title;
    ImageView btn_crisp_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the layout inflated
        // below already uses the stored language's resources.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crisp);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_crisp_title = (TextView) findViewById(R.id.toolbar_crisp_title);
        btn_crisp_back = (ImageView) findViewById(R.id.btn_crisp_back);

        toolbar_crisp_title.setTypeface(AppController.Fontiran);
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        btn_crisp_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // After a re-creation such as a rotation, the fragment manager restores the chat fragment
        // itself, so adding a new one here would stack a second fragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.crisp_container, new CrispFragment())
                    .commit();
        }
    }
}
