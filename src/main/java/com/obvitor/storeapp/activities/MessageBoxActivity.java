/*
 * Displays a list of messages in a RecyclerView through MessageListAdapter, fed from an in-memory
 * list built at creation. onCreate binds the toolbar, title and list, and styles the title. It
 * then fills messageList with fixed entries and only after that attaches the adapter with a
 * vertical LinearLayoutManager. Toolbar colors and the title are applied through AppController
 * once the list is set up.
 */
package com.obvitor.storeapp.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.MessageListAdapter;
import com.obvitor.storeapp.model.MessageModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.ArrayList;

public class MessageBoxActivity extends AppCompatActivity {
    RecyclerView list_messages;

    MessageListAdapter messageListAdapter;
    /**
     * The list is created at declaration so fill_with_data can append to it before the adapter
     * exists; the adapter is then handed this same list instance.
     */
    ArrayList<MessageModel> messageList = new ArrayList<>();

    Toolbar toolbar;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        list_messages = (RecyclerView) findViewById(R.id.list_messages);

        initialView();
        BindViewControl();
        // Data is added before fill_list creates the adapter, and no change notification is sent
        // afterward, so this order is what gives the first layout its rows.
        fill_with_data();
        fill_list();

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }

    private void initialView() {

        toolbar_title.setTypeface(AppController.Fontiran);

        // INVISIBLE keeps the title's place in the toolbar while a logo is shown.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
    }

    private void BindViewControl() {

    }

    private void fill_list() {
        messageListAdapter = new MessageListAdapter(messageList, this);
        list_messages.setLayoutManager(new LinearLayoutManager(this));
        list_messages.setAdapter(messageListAdapter);
    }

    /**
     * Builds four entries with types 1, 2 and 3. The first object is added twice, so positions 0
     * and 1 hold the same instance, and a change made through either position shows in both.
     */
    private void fill_with_data() {
        MessageModel messageModel = new MessageModel();
        messageModel.setTitle("پیام جدید");
        messageModel.setDesc("لورم ایپسوم یا طرح‌نما به متنی آزمایشی و بی‌معنی در صنعت چاپ، صفحه‌آرایی و طراحی گرافیک گفته می‌شود. طراح گرافیک از این متن به عنوان عنصری از ترکیب بندی برای پر کردن صفحه و ارایه اولیه شکل ظاهری و کلی طرح سفارش گرفته شده استفاده می نماید");
        messageModel.setType(1);
        messageList.add(messageModel);
        messageList.add(messageModel);
        MessageModel messageModel1 = new MessageModel();
        messageModel1.setTitle("پیام جدید");
        messageModel1.setDesc("یک لینک جدید");
        messageModel1.setType(2);
        messageList.add(messageModel1);
        MessageModel messageModel2 = new MessageModel();
        messageModel2.setTitle("پیام جدید");
        messageModel2.setDesc("یک دسته بندی جدید");
        messageModel2.setType(3);
        messageList.add(messageModel2);
    }

    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = new int[]{
                Color.parseColor(AppController.settingModel.getColor2()),
                Color.parseColor(AppController.settingModel.getColor1())
        };

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0);
        toolbar.setBackground(gd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
