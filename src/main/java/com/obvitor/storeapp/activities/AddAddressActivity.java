/*
 * Shows a form for entering a delivery address and returns it to the calling activity as JSON.
 * onCreate reads a province and city list from an asset file. It builds the views and listeners,
 * and pre-fills the form when an existing address arrives in the intent extras. The province and
 * city spinners, the map result and the text fields all feed one shared AddressModel.
 * attempSaveAddress validates that model, then returns it under "newAddress" with RESULT_OK. The
 * map screens are started with request code 15, and onActivityResult stores the picked coordinates
 * for the save step.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.CitySpinAdapter;
import com.obvitor.storeapp.adapters.SpinnerAdapter;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.model.ProvinceModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView toolbar_title;
    TextView lbl_province_title;
    FrameLayout fml_province;
    Spinner spin_province;
    TextView lbl_city_title;
    FrameLayout fml_city;
    Spinner spin_city;
    TextView lbl_postal_code;
    EditText edt_postal_code;
    TextView lbl_phone;
    EditText edt_phone;
    TextView lbl_mobile;
    EditText edt_mobile;
    TextView lbl_address_title;
    EditText edt_address;
    FrameLayout fml_address;
    Button btn_save_address;
    TextInputLayout til_deliver_name, til_postal_code, til_edt_phone, til_edt_mobile, til_edt_address;
    TextView lbl_deliver_name;
    EditText edt_deliver_name;
    EditText edt_lat_lon;
    LinearLayout lin_select_location;
    TextView lbl_address_on_map;
    ImageView img_select_address_on_map;

    /**
     * Whole asset file joined line by line with no separators, then parsed once into provices.
     */
    String cities_json = "";
    /**
     * Parsed province list; setAddress indexes it with positions from R.array.province_array, so
     * both must list provinces in the same order.
     */
    ArrayList<ProvinceModel> provices = new ArrayList<>();
    /**
     * Single model built up across the session: spinner listeners set its city, and the save step
     * fills the remaining fields.
     */
    AddressModel addressModel = new AddressModel();
    /**
     * Validation state, reset at the start of every save attempt; focusView ends up as the last
     * field that failed.
     */
    boolean cancle = false;
    View focusView = null;
    /**
     * Picked coordinates; 0.0 in both means no location has been chosen yet, and the save and
     * display code treat it that way.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * isFromMap tells the province listener to skip rebuilding the city list once, after
     * setAddress has already set province and city programmatically.
     */
    boolean isOpenMap = false, isFromMap = false;
    AddressModel chosenAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        // With delivery-range points configured, the range map opens straight away; its result
        // comes back through onActivityResult with code 15.
        if (Constants.HAS_ADDRESS_RANGE && AppController.mapPointModels.size() > 0 && !isOpenMap) {
            isOpenMap = true;
            final Intent intent = new Intent(AddAddressActivity.this, SupermarketMapActivity.class);
            startActivityForResult(intent, 15);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        lbl_province_title = (TextView) findViewById(R.id.lbl_province_title);
        fml_province = (FrameLayout) findViewById(R.id.fml_province);
        spin_province = (Spinner) findViewById(R.id.spin_province);
        lbl_city_title = (TextView) findViewById(R.id.lbl_city_title);
        fml_city = (FrameLayout) findViewById(R.id.fml_city);
        spin_city = (Spinner) findViewById(R.id.spin_city);
        lbl_postal_code = (TextView) findViewById(R.id.lbl_postal_code);
        edt_postal_code = (EditText) findViewById(R.id.edt_postal_code);
        lbl_phone = (TextView) findViewById(R.id.lbl_phone);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        lbl_mobile = (TextView) findViewById(R.id.lbl_mobile);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        lbl_address_title = (TextView) findViewById(R.id.lbl_address_title);
        edt_address = (EditText) findViewById(R.id.edt_address);
        fml_address = (FrameLayout) findViewById(R.id.fml_address);
        btn_save_address = (Button) findViewById(R.id.btn_save_address);


        lbl_deliver_name = (TextView) findViewById(R.id.lbl_deliver_name);
        edt_deliver_name = (EditText) findViewById(R.id.edt_deliver_name);
        edt_lat_lon = (EditText) findViewById(R.id.edt_lat_lon);
        lin_select_location = (LinearLayout) findViewById(R.id.lin_select_location);
        img_select_address_on_map = (ImageView) findViewById(R.id.img_select_address_on_map);
        lbl_address_on_map = (TextView) findViewById(R.id.lbl_address_on_map);

        til_deliver_name = (TextInputLayout) findViewById(R.id.til_deliver_name);
        til_postal_code = (TextInputLayout) findViewById(R.id.til_postal_code);
        til_edt_phone = (TextInputLayout) findViewById(R.id.til_edt_phone);
        til_edt_mobile = (TextInputLayout) findViewById(R.id.til_edt_mobile);
        til_edt_address = (TextInputLayout) findViewById(R.id.til_edt_address);

        //read the cities list from the asset text file
        BufferedReader reader = null;
        // An IOException leaves cities_json with whatever was read so far, and parsing then
        // proceeds on that text.
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("texts/cities.txt"), "UTF-8"));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                cities_json = cities_json.concat(mLine);
            }
        } catch (IOException e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        Gson gson = new Gson();
        Type CommentType = new TypeToken<ArrayList<ProvinceModel>>() {
        }.getType();
        // Gson syntax or state errors are only logged, leaving provices as it was before the call.
        try {
            provices = gson.fromJson(cities_json, CommentType);
        } catch (JsonSyntaxException | IllegalStateException ex) {
            ex.printStackTrace();
        }
        // Views are styled before listeners are bound, and both happen before setValue so that
        // pre-filling triggers the bound listeners.
        initialView();
        BindViewControl();
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);

        // Missing latitude or longitude extras read as 0.0, which counts as no location.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            latitude = extra.getDouble("latitude");
            longitude = extra.getDouble("longitude");
            String chosenAddressJson = extra.getString("addressModel");
            // A non-empty JSON address is decoded and copied into the spinners and fields for
            // editing.
            if (!chosenAddressJson.equals("") && addressModel != null) {
                chosenAddress = gson.fromJson(chosenAddressJson, AddressModel.class);
                setValue(chosenAddress);
            }
        }

    }

    /**
     * Applies the shared font, loads the province names into the province spinner and sets text
     * direction from the language setting.
     */
    private void initialView() {
        toolbar_title.setTypeface(AppController.Fontiran);
        lbl_province_title.setTypeface(AppController.Fontiran);
        lbl_city_title.setTypeface(AppController.Fontiran);
        lbl_postal_code.setTypeface(AppController.Fontiran);
        edt_postal_code.setTypeface(AppController.Fontiran);
        lbl_phone.setTypeface(AppController.Fontiran);
        edt_phone.setTypeface(AppController.Fontiran);
        lbl_mobile.setTypeface(AppController.Fontiran);
        edt_mobile.setTypeface(AppController.Fontiran);
        lbl_address_title.setTypeface(AppController.Fontiran);
        edt_address.setTypeface(AppController.Fontiran);
        btn_save_address.setTypeface(AppController.Fontiran);

        lbl_deliver_name.setTypeface(AppController.Fontiran);
        edt_deliver_name.setTypeface(AppController.Fontiran);
        lbl_address_on_map.setTypeface(AppController.Fontiran);
        edt_lat_lon.setTypeface(AppController.Fontiran);
        edt_deliver_name.requestFocus();

        // Province entries come from a string resource, not from provices; the province listener
        // matches the two by name.
        SpinnerAdapter spinAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, java.util.Arrays.asList(getResources().getStringArray(R.array.province_array)));
        spin_province.setAdapter(spinAdapter);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (Constants.ShowLogoInToolbar)
            toolbar_title.setVisibility(View.INVISIBLE);

        edt_phone.setError(null);
        edt_mobile.setError(null);
        edt_address.setError(null);
        edt_postal_code.setError(null);
        edt_deliver_name.setError(null);
        // Layout direction of the whole container follows the app's LTR setting, with RTL as the
        // fallback.
        if (AppController.settingModel.getLtr())
            Constants.setLtr(findViewById(R.id.lin_container));
        else
            Constants.setRtl(findViewById(R.id.lin_container));
    }

    /**
     * Wires the two map launchers, the save button and the chained province-to-city spinner
     * listeners.
     */
    private void BindViewControl() {

        // Tapping the coordinate field opens a map only when GPS is enabled; otherwise it shows a
        // warning dialog.
        edt_lat_lon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (manager != null) {
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        final SweetAlertDialog pDialog;
                        pDialog = new SweetAlertDialog(AddAddressActivity.this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("لطفا GPSخود را روشن کنید");
                        pDialog.setConfirmText("روشن کردن");

                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.dismiss();
                                AddAddressActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                        // The dialog cannot be dismissed by back or outside taps; its confirm
                        // button opens the system location settings.
                        pDialog.setCancelable(false);
                        pDialog.show();
                    } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // The delivery-range map is used only when range points exist; otherwise
                        // the plain map opens. Both return through request code 15.
                        if (Constants.HAS_ADDRESS_RANGE && AppController.mapPointModels.size() > 0) {
                            final Intent intent = new Intent(AddAddressActivity.this, SupermarketMapActivity.class);
                            startActivityForResult(intent, 15);
                        } else {
                            final Intent intent = new Intent(AddAddressActivity.this, MapsActivity.class);
                            startActivityForResult(intent, 15);
                        }
                    }
                }
            }
        });
        // Same GPS check and map choice as the coordinate field, bound to the map icon.
        img_select_address_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (manager != null) {
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        final SweetAlertDialog pDialog;
                        pDialog = new SweetAlertDialog(AddAddressActivity.this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("لطفا GPSخود را روشن کنید");
                        pDialog.setConfirmText("روشن کردن");

                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.dismiss();
                                AddAddressActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                        pDialog.setCancelable(false);
                        pDialog.show();
                    } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if (Constants.HAS_ADDRESS_RANGE && AppController.mapPointModels.size() > 0) {
                            final Intent intent = new Intent(AddAddressActivity.this, SupermarketMapActivity.class);
                            startActivityForResult(intent, 15);
                        } else {
                            final Intent intent = new Intent(AddAddressActivity.this, MapsActivity.class);
                            startActivityForResult(intent, 15);
                        }
                    }
                }
            }
        });
        btn_save_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attempSaveAddress();
            }
        });

        // Rebuilds the city spinner whenever a province is picked by the user.
        spin_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Scans every parsed province. A name match builds a city adapter for it and
                // presets the model's city to its first entry. Selecting the prompt entry swaps in
                // the hint list and clears the city.
                for (int i = 0; i < provices.size(); ++i) {
                    if (parent.getSelectedItem().equals(provices.get(i).getName())
                            && !isFromMap && !parent.getSelectedItem().equals("لطفا یک استان انتخاب کنید")) {
                        final CitySpinAdapter cityAdapter = new CitySpinAdapter(AddAddressActivity.this, android.R.layout.simple_spinner_item, provices.get(i).getCitites());
                        spin_city.setAdapter(cityAdapter);
                        // Presets the city, so a user who never touches the city spinner still
                        // saves that province's first city.
                        CityModel cm = (CityModel) cityAdapter.getItem(0);
                        addressModel.setCity(cm.getName());
                    } else if (parent.getSelectedItem().equals(
                            "لطفا یک استان انتخاب کنید")) {
                        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(
                                AddAddressActivity.this, android.R.layout.simple_spinner_item,
                                java.util.Arrays.asList(getResources().getStringArray(R.array.hint_array)));
                        spin_city.setAdapter(spinnerAdapter);
                        addressModel.setCity("");
                    }
                }
                // The skip applies to a single selection event: after one pass the flag is
                // cleared, so later user picks rebuild the list again.
                if (isFromMap)
                    isFromMap = false;



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Copies the chosen city's name into the model. Any failure, such as a selected item that
        // is not a CityModel, clears the city instead.
        spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CityModel cm = (CityModel) parent.getSelectedItem();
                    addressModel.setCity(cm.getName());
                } catch (Exception ex) {
                    addressModel.setCity("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Hides the keyboard, validates the name, mobile and address fields, then either focuses the
     * last invalid field or fills and returns the address.
     */
    private void attempSaveAddress() {
        final InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            if (inputManager.isActive() && getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Clears earlier error marks so that only this attempt's failures are shown.
        edt_phone.setError(null);
        edt_mobile.setError(null);
        edt_address.setError(null);
        edt_postal_code.setError(null);
        edt_deliver_name.setError(null);
        cancle = false;
        focusView = null;

        if (edt_deliver_name.getText().toString().equals("")) {

            // On API 23 and above the message goes on the wrapping TextInputLayout; below that, on
            // the EditText itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                til_deliver_name.setError("این فیلد نمی تواند خالی بماند");
            else
                edt_deliver_name.setError("این فیلد نمی تواند خالی بماند");

            cancle = true;
            focusView = edt_deliver_name;
        }
        // The mobile number must be exactly 11 characters long, for example "09123456789". A
        // 10-character entry fails and gets the error.
        if (edt_mobile.getText().toString().equals("") || edt_mobile.getText().length()!=11) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                til_edt_mobile.setError("این فیلد به درستی پر نشده است");
            else
                edt_mobile.setError("این فیلد به درستی پر نشده است");

            cancle = true;
            focusView = edt_mobile;
        }
        // Checks run in order name, mobile, address, and each failure overwrites focusView. With
        // both name and address empty, focus lands on the address field.
        if (edt_address.getText().toString().equals("")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                til_edt_address.setError("این فیلد نمی تواند خالی بماند");
            else
                edt_address.setError("این فیلد نمی تواند خالی بماند");

            cancle = true;
            focusView = edt_address;
        }

        if (cancle) {

            focusView.requestFocus();

        } else {
            // An empty city or the literal text "null" blocks saving with a toast, even when all
            // fields are valid.
            if (addressModel.getCity().equals("") || addressModel.getCity().equals("null")) {
                Toast.makeText(this, "لطفا یک شهر و استان انتخاب کنید", Toast.LENGTH_LONG).show();
            } else if (!cancle) {
                // The province is taken from the spinner's visible text, not from the model.
                addressModel.setProvince(""
                        + spin_province.getSelectedItem().toString());
                addressModel.setTel(edt_phone.getText().toString());
                addressModel.setTel2(edt_mobile.getText().toString());
                addressModel.setAddress(edt_address.getText().toString());
                addressModel.setPostCode(edt_postal_code.getText()
                        .toString());
                addressModel.setReciver(
                        "" + edt_deliver_name.getText().toString());
                // Coordinates go into the model only when both are non-zero, so the model keeps
                // its own values if no map point was picked.
                if (latitude != 0.0 && longitude != 0.0) {
                    addressModel.setLat(latitude);
                    addressModel.setLon(longitude);
                }
                addressModel.setIs_selected(false);

                // With delivery-range points configured, a location is mandatory. Without one, a
                // snackbar is shown and the activity stays open.
                if (Constants.HAS_ADDRESS_RANGE && AppController.mapPointModels.size() > 0 && (latitude==0 && longitude==0)) {
                    Snackbar.make(findViewById(R.id.rootLayout), "باید حتما مکان خود را روی نقشه مشخص کنید", Snackbar.LENGTH_LONG).show();
                } else {
                    Gson gson = new Gson();
                    Intent intent = new Intent();
                    // The caller receives the whole model as a Gson JSON string under
                    // "newAddress".
                    intent.putExtra("newAddress", gson.toJson(addressModel));
                    // set result to intent object
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }

    }

    /**
     * Handles map results for request code 15 only. A cancelled map leaves the earlier coordinates
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 15:
                    // Absent extras read as 0.0, which keeps the coordinate field unchanged.
                    latitude = data.getDoubleExtra("latitude", 0.000000);
                    longitude = data.getDoubleExtra("longitude", 0.000000);
                    if (latitude != 0.0 && longitude != 0.0) {
                        // Each coordinate is rounded to four decimals for display, e.g. 35.6891975
                        // becomes "35.6892". The full-precision values stay in latitude and
                        // longitude.
                        DecimalFormat form = new DecimalFormat("0.0000");
                        edt_lat_lon.setText(form.format(latitude) + " , " + form.format(longitude));
                    }
                    break;
            } // switch
        } // if result ok
    }

    /**
     * Returns RESULT_CANCELED with an empty intent, so the caller gets no address.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Selects the province and city spinners to match the given names, and fills the address text
     * when one is given.
     */
    private void setAddress(String province, String city, String address) {

        // Province index i from the resource array is reused as the index into provices, which
        // relies on both lists sharing order.
        List<String> defualt_array = java.util.Arrays.asList(getResources().getStringArray(R.array.province_array));
        if (province != null && city != null) {
            for (int i = 0; i < defualt_array.size(); ++i) {

                if (defualt_array.get(i).equals(province)) {
                    // The flag is set before the selection so that the province listener does not
                    // replace this city adapter and reset the city to the first entry.
                    isFromMap = true;
                    spin_province.setSelection(i, false);

                    // Each city whose name equals the given one is selected and stored; with
                    // duplicate names, the last match wins.
                    ArrayList<CityModel> city_list = provices.get(i).getCitites();
                    final CitySpinAdapter cityAdapter = new CitySpinAdapter(AddAddressActivity.this, android.R.layout.simple_spinner_item, city_list);
                    spin_city.setAdapter(cityAdapter);
                    for (int j = 0; j < city_list.size(); ++j) {
                        if (city_list.get(j).getName().equals(city)) {
                            spin_city.setSelection(j);
                            addressModel.setCity(city_list.get(j).getName());
                        }
                    }
                }
            }
        } else {
            // With no province, every province is searched for the city name, and the province
            // holding the match is selected along with the city.
            if (city != null) {
                for (int i = 0; i < defualt_array.size(); ++i) {
                    ArrayList<CityModel> city_list = provices.get(i).getCitites();
                    final CitySpinAdapter cityAdapter = new CitySpinAdapter(AddAddressActivity.this, android.R.layout.simple_spinner_item, city_list);
                    for (int j = 0; j < city_list.size(); ++j) {
                        if (city_list.get(j).getName().equals(city)) {
                            isFromMap = true;
                            spin_province.setSelection(i, false);
                            spin_city.setAdapter(cityAdapter);
                            spin_city.setSelection(j);
                            addressModel.setCity(city_list.get(j).getName());
                        }
                    }
                }
            }
        }
        // A null address leaves the address field as it is.
        if (address != null) {
            edt_address.setText(address);
        }

    }

    /**
     * Pre-fills the form from an existing address. Province, city and address go through
     * setAddress; phone, mobile, postal code and receiver are copied straight into their fields.
     */
    private void setValue(AddressModel addressModel) {
        setAddress(addressModel.getProvince(), addressModel.getCity(), addressModel.getAddress());
        edt_phone.setText(addressModel.getTel());
        edt_mobile.setText(addressModel.getTel2());
        edt_postal_code.setText(addressModel.getPostCode());
        edt_deliver_name.setText(addressModel.getReciver());
    }

}
