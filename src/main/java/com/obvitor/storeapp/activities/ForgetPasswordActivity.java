/*
 * Sets up the password-resend screen: it binds the email and cellphone inputs, their layouts, the
 * resend button and the toolbar. It then applies the AppController font to them and colours the
 * status bar and toolbar through AppController. The toolbar title is hidden when
 * Constants.ShowLogoInToolbar is set. The shown code attaches no listeners, so the screen only
 * lays out its views.
 */
package com.obvitor.storeapp.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

public class ForgetPasswordActivity extends AppCompatActivity{


    EditText edt_resend_email, edt_resend_cellphone;
    TextInputLayout til_resend_email, til_resend_cellphone;
    Button btn_resend_password;
    Toolbar toolbar;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the configured language before super.onCreate and before the layout is inflated.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage() , getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        til_resend_email = (TextInputLayout) findViewById(R.id.til_resend_email);
        til_resend_cellphone = (TextInputLayout) findViewById(R.id.til_resend_cellphone);
        edt_resend_email = (EditText)findViewById(R.id.edt_resend_email);
        edt_resend_cellphone = (EditText)findViewById(R.id.edt_resend_cellphone);
        btn_resend_password = (Button)findViewById(R.id.btn_resend_password);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);



        initialView();
        // Runs after initialView so that toolbar is already bound. The shared AppController helper
        // is used, not this class's private method.
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    private void initialView(){
        til_resend_email.setTypeface(AppController.Fontiran);
        til_resend_cellphone.setTypeface(AppController.Fontiran);
        edt_resend_email.setTypeface(AppController.Fontiran);
        edt_resend_cellphone.setTypeface(AppController.Fontiran);
        btn_resend_password.setTypeface(AppController.Fontiran);

        // INVISIBLE rather than GONE keeps the title's space in the toolbar layout.
        if(Constants.ShowLogoInToolbar){
            toolbar_title.setVisibility(View.INVISIBLE);
        }
    }

    private void changeStatusBarColor_ToolbarColor() {
        int colors[] = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0);

        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
