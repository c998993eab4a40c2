/*
 * Shows the member's saved delivery addresses in a list and keeps them in
 * AppController.saved_addresses, which other screens share and which outlives this activity.
 * onCreate builds a default address from the stored user profile. Only when the shared list is
 * empty does it fetch the list from the server, append the default address unless an address with
 * the same text is already there, and cache the result in shared preferences under the request
 * URL. onResume rebinds the adapter to the shared list each time, so addresses added or edited
 * through AddAddressActivity (onActivityResult, replaceAddress) show on return. A failed or
 * offline download raises a Snackbar whose retry action runs the download again.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.AddressListAdapter;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.OrderModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends AppCompatActivity {

    AddressListAdapter addressListAdapter;
    RecyclerView list_address;

    /**
     * Replaced by the server list on a status-1 reply; while it is still this initial empty list,
     * a reply with another status leads to a list holding only the default address.
     */
    ArrayList<AddressModel> addressList = new ArrayList<>();
    Toolbar toolbar;
    TextView select_address_title,lbl_add_address,lbl_save;
    Button btn_add_address;
    /**
     * JSON of the downloaded list plus any default address, written to shared preferences with url
     * as the key.
     */
    String addressListJson;
    /**
     * Address-list endpoint with the member id appended; set in onCreate before any download and
     * reused by every retry.
     */
    String url;
    /**
     * Filled from the stored user profile in onCreate, then matched by address text against the
     * downloaded list and appended when no match is found.
     */
    AddressModel defualt_address = new AddressModel();
    /**
     * Reset and recomputed on each status-1 reply; true when a downloaded address has the same
     * text as defualt_address.
     */
    boolean repeated_address = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The locale is applied before super.onCreate and setContentView so that the layout
        // inflates with the chosen language's resources.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        list_address = (RecyclerView) findViewById(R.id.list_address);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        select_address_title = (TextView) findViewById(R.id.select_address_title);
        lbl_add_address = (TextView) findViewById(R.id.lbl_add_address);
        lbl_save= (TextView) findViewById(R.id.btn_save);
        btn_add_address = (Button) findViewById(R.id.btn_add_address);

        // Example: a stored membership id of 42 gives Constants.ADDRESSES followed by
        // &membershipId=42.
        url = Constants.ADDRESSES + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);


        // Needs the views found above; calling it before the findViewById calls would dereference
        // null fields.
        intialView();

        //======cretae newAddress Model======
        String userInfo = Snippets.getSP(Constants.USER_INFO);
        Gson infogson = new Gson();
        Type collectionType = new TypeToken<UserModel>() {}.getType();
        UserModel defualt_user = null;
        try
        {
            // Malformed JSON throws JsonSyntaxException, and a value of the wrong JSON shape can
            // throw IllegalStateException; both are only logged.
            defualt_user = infogson.fromJson(userInfo,collectionType);

        }catch (JsonSyntaxException | IllegalStateException e1){
            e1.printStackTrace();
        }

        // If the stored user info failed to parse, defualt_user is still null here and these calls
        // are skipped.
        if (defualt_user != null) {
        defualt_address.setAddress(defualt_user.getAddress());
        defualt_address.setTel(defualt_user.getTell());
        defualt_address.setTel2(defualt_user.getMobile());
        defualt_address.setPostCode(defualt_user.getPostalCode());
        // Concatenating with an empty string turns a null city, province or name into the text
        // "null" rather than leaving the field null.
        defualt_address.setCity("" + defualt_user.getCityName());
        defualt_address.setProvince("" + defualt_user.getProvinceName());
        defualt_address.setReciver("" + defualt_user.getFullName());
        defualt_address.setLat(defualt_user.getLat());
        defualt_address.setLon(defualt_user.getLon());
        }
        // The default address starts unselected whether or not the profile parsed.
        defualt_address.setIs_selected(false);

        // The default address becomes the chosen one only while AppController.selected_address
        // equals the empty string; an address already chosen is kept.
        if(AppController.selected_address.equals(""))
            AppController.selected_address = defualt_address;


        BindViewControl();

        // The shared list outlives this screen, so the server is asked only while it holds
        // nothing; otherwise onResume shows the addresses already held.
        if(AppController.saved_addresses.size() == 0 )
            downloadAddressList();

        AppController.changeStatusBarColor_ToolbarColor(this,toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //====== set address adapter =======
        layoutManager = new LinearLayoutManager(this);
        list_address.setLayoutManager(layoutManager);
        addressListAdapter = new AddressListAdapter(AppController.saved_addresses, this);
        list_address.setAdapter(addressListAdapter);
        // Scrolls to the last row, where a newly added address sits. With an empty list the
        // progress bar stays until downloadAddressList hides it.
        if (AppController.saved_addresses.size() > 0) {
            ((RecyclerView) list_address).scrollToPosition(((RecyclerView) list_address).getAdapter().getItemCount() - 1);
            Snippets.showFade(findViewById(R.id.progressBar), false, 500);
            Snippets.showFade(findViewById(R.id.nodata), false, 10);
        }

    }

    private void intialView() {

        select_address_title.setTypeface(AppController.Fontiran);
        lbl_add_address.setTypeface(AppController.Fontiran);
        lbl_save.setTypeface(AppController.Fontiran);
        btn_add_address.setTypeface(AppController.Fontiran);
        // The root layout direction follows the language setting: left-to-right or right-to-left.
        if (AppController.settingModel.getLtr())
            Constants.setLtr(findViewById(R.id.rootLayout));
        else
            Constants.setRtl(findViewById(R.id.rootLayout));
    }

    public void BindViewControl() {

        // This button closes the screen; the add form is opened by lbl_add_address below.
        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lbl_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
                // Request code 1 marks a new address in onActivityResult; edits arrive with codes
                // from 2 upward.
                startActivityForResult(intent, 1);
            }
        });


    }


    /**
     * The address saved in AddAddressActivity joins the list (onResume shows it) and is stored on the server; an edited
     * one (request code 2 + its position, AddressListAdapter) replaces the address it was opened from (replaceAddress).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: request code 5 with RESULT_OK replaces the address at position 3, while a
        // cancelled result changes nothing for any code.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The same JSON extra is parsed for the list and posted unchanged as the request body.
            AppController.saved_addresses.add(new Gson().fromJson(data.getStringExtra("newAddress"), AddressModel.class));
            NetworkRequests.postRequest(Constants.CHANGE_ADDRESS + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID), null, Constants.CHANGE_ADDRESS, data.getStringExtra("newAddress"));
        } else if (requestCode >= 2 && resultCode == RESULT_OK)
            replaceAddress(AppController.saved_addresses, requestCode - 2, data.getStringExtra("newAddress"));
    }

    /**
     * An address edited in AddAddressActivity (here and at the checkout) takes the place of the one at position: in the
     * list, as the chosen address when it is that row, in SP_ADDRESS_LIST where the old address is kept there, and on the
     * server, which replaces the saved address that has the old address text.
     */
    public static void replaceAddress(ArrayList<AddressModel> addresses, int position, String addressJson) {
        Gson gson = new Gson();
        AddressModel address = gson.fromJson(addressJson, AddressModel.class);
        // List.set returns the element it replaced, kept to find stored copies of it and to name
        // it to the server.
        AddressModel oldAddress = addresses.set(position, address);
        // When the edited row is the chosen one, the chosen address follows the edit so the
        // checkout sees the new values.
        if (AppController.selected_position == position)
            AppController.selected_address = address;
        // When SP_ADDRESS_LIST holds Constants.FALSE or is empty, the stored copy is skipped and
        // only the list and server are updated.
        if (!Snippets.getSP(Constants.SP_ADDRESS_LIST).equals(Constants.FALSE) && !Snippets.getSP(Constants.SP_ADDRESS_LIST).equals("")) {
            ArrayList<AddressModel> savedAddressList = gson.fromJson(Snippets.getSP(Constants.SP_ADDRESS_LIST), new TypeToken<ArrayList<AddressModel>>() {}.getType());
            // Every stored entry whose text equals the old address is replaced, so duplicates of
            // that text all take the new address.
            for (int i = 0; i < savedAddressList.size(); i++)
                if (savedAddressList.get(i).getAddress().equals(oldAddress.getAddress()))
                    savedAddressList.set(i, address);
            Snippets.setSP(Constants.SP_ADDRESS_LIST, gson.toJson(savedAddressList));
        }
        // Uri.encode escapes spaces and reserved characters in the old address so it travels
        // intact as a query value.
        NetworkRequests.postRequest(Constants.CHANGE_ADDRESS + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID)
                + "&oldAddress=" + Uri.encode(oldAddress.getAddress()), null, Constants.CHANGE_ADDRESS, addressJson);
    }

    /*****************************
     * downloading
     ***************************/
    LinearLayoutManager layoutManager;

    private void downloadAddressList() {

        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<AddressModel>>() {}.getType();
                FeedBackModel<AddressModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }

                // Status 1 marks a successful reply; any other status or a parse failure skips
                // this block.
                if (feedBack != null && feedBack.getStatus() == 1 ) {

                    addressList = (ArrayList<AddressModel>) feedBack.getValueList();
                    repeated_address = false;

                    // Compares by address text only, so a server address with the profile's text
                    // keeps the default from appearing twice.
                    for (int i = 0; i < addressList.size() ; i++)
                        if(addressList.get(i).getAddress().equals(defualt_address.getAddress()))
                            repeated_address = true;

                    if(!repeated_address)
                        addressList.add(defualt_address);

                    // The shared list and addressList become the same object, so changes made
                    // through either are seen by both.
                    AppController.saved_addresses = addressList;

                    addressListJson = gson.toJson(addressList);
                    // The request URL doubles as the preference key, so each member id gets its
                    // own cached copy.
                    Snippets.setSP(url, addressListJson);

                    list_address.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(AddressActivity.this);
                    list_address.setLayoutManager(layoutManager);
                    Type listType = new TypeToken<List<OrderModel>>() {}.getType();
                    addressListAdapter = new AddressListAdapter(addressList, AddressActivity.this);
                    list_address.setAdapter(addressListAdapter);
                    Snippets.showSlideUp(list_address, true, AddressActivity.this);
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                }

                // After a status-1 reply addressList holds at least one address, so this branch
                // runs for another status while addressList is still empty, showing just the
                // default address.
                if(feedBack != null && addressList.size() == 0){
                    Snippets.showSlideUp(list_address, true, AddressActivity.this);
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                    addressList.clear();
                    addressList.add(defualt_address);
                    AppController.saved_addresses = addressList;
                    layoutManager = new LinearLayoutManager(AddressActivity.this);
                    list_address.setLayoutManager(layoutManager);
                    addressListAdapter = new AddressListAdapter(AppController.saved_addresses,AddressActivity.this);
                    list_address.setAdapter(addressListAdapter);

                }
                else if(feedBack == null)
                    networkError(0, url);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley calls this for error responses and after the timeout and its one retry
                // both fail.
                networkError(0, url);

            }
        });

        // 25-second first timeout and one retry; Volley grows the retry's timeout by the
        // multiplier 1.0, to 50 seconds. Offline, the request is never queued and the error shows
        // at once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        //get request to volley network queue
        if (Snippets.isOnline(AddressActivity.this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else
            networkError(0, url);

    }

    /*********** network error ****************/
    private void networkError(final int type, final String url) {

        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        // LENGTH_INDEFINITE keeps the message up until the retry action is tapped or it is
        // dismissed; type and url are captured for that action.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDownload(type, url);
            }
        });
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();

    }

    /************* retryDownload *************/
    private void retryDownload(int type, String url) {
        // Type 0 reruns downloadAddressList, which reads the url field; any other type does
        // nothing.
        if (type == 0)
            downloadAddressList();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void changeStatusBarColor_ToolbarColor() {

        // Gradient runs from color2 on the left to color1 on the right; Color.parseColor throws on
        // a colour string it cannot parse.
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);

        // setStatusBarColor exists from API 21; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and
        // the translucent flag cleared for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }

    }
}
