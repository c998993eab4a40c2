/*
 * Shows the signed-in user's profile in an editable form and posts changes to the server as JSON.
 * onCreate fills the fields from the profile JSON in shared preferences, builds the province
 * spinner from a string array and the city lists from the cities.txt asset, and restores the saved
 * province and city. The spinner listeners and the result from MapsActivity keep the shared fields
 * provice_name, provice_id, city_name, city_id, lat and lon current, and attemptEdit reads them to
 * build the posted UserModel. On a success reply the returned profile is written back to
 * preferences, and the screen closes once the dialog is confirmed.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.CitySpinAdapter;
import com.obvitor.storeapp.adapters.SpinnerAdapter;
import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ProvinceModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.obvitor.storeapp.utilities.Constants.DEBUG;
import static com.obvitor.storeapp.utilities.Constants.EDIT_PROFILE;
import static com.obvitor.storeapp.utilities.Constants.FALSE;
import static com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN;
import static com.obvitor.storeapp.utilities.Constants.LOG_TAG;
import static com.obvitor.storeapp.utilities.Constants.USER_EMAIL;
import static com.obvitor.storeapp.utilities.Constants.USER_INFO;
import static com.obvitor.storeapp.utilities.Constants.USER_MEMBERSHIP_ID;
import static com.obvitor.storeapp.utilities.Constants.USER_NAME;

public class ProfileActivity extends AppCompatActivity {
	private AutoCompleteTextView mEmailView;
	private EditText mNameView, mAddressView, mPostalCodeView, mTellView, mMobileView;
	TextInputLayout til_name, til_email, til_address, til_postalCode, til_tell,
			til_mobile;
	Button mEmailSignInButton;
	UserModel userModel;
	/**
	 * Accumulates the asset text with line breaks dropped; it stays empty if the asset cannot be
	 * opened or read.
	 */
	String cities_json = "";
	/**
	 * Provinces parsed from cities_json, each with its own city list; onCreate indexes it by the
	 * position in R.array.province_array, so both must list provinces in the same order.
	 */
	ArrayList<ProvinceModel> provices = new ArrayList<>();
	String provice_name = "", city_name = "";
	TextView lbl_province_title, lbl_city_title, lbl_select_location;
	Spinner spin_province, spin_city;
	LinearLayout lin_select_location;
	Toolbar toolbar;
	/**
	 * Counts the province selections that matched a parsed province; the first match keeps the
	 * city list restored in onCreate, and each later one rebuilds it.
	 */
	int count = 0;
	/**
	 * Coordinates sent with the profile; they start from the saved profile and are replaced by the
	 * values returned from MapsActivity.
	 */
	double lat = 0, lon = 0;
	/**
	 * Zero means no province or city is chosen; attemptEdit will not post while city_id is 0.
	 */
	int city_id, provice_id;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Called ahead of super.onCreate and setContentView so that any locale change it makes is
		// in place before the layout is inflated.
		AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_activity_profile);
		// Keeps the keyboard hidden on entry even though initialView requests focus on the name
		// field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Publishes this activity through a static field on AppController, where other code can
		// reach it.
		AppController.applicationContext = this;

		mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
		mNameView = (EditText) findViewById(R.id.name);
		mAddressView = (EditText) findViewById(R.id.address);
		mPostalCodeView = (EditText) findViewById(R.id.postalCode);
		mTellView = (EditText) findViewById(R.id.tell);
		mMobileView = (EditText) findViewById(R.id.mobile);


		til_name = (TextInputLayout) findViewById(R.id.til_name);
		til_email = (TextInputLayout) findViewById(R.id.til_email);
		til_address = (TextInputLayout) findViewById(R.id.til_address);
		til_postalCode = (TextInputLayout) findViewById(R.id.til_postalCode);
		til_tell = (TextInputLayout) findViewById(R.id.til_tell);
		til_mobile = (TextInputLayout) findViewById(R.id.til_mobile);

		mEmailSignInButton = (Button) findViewById(R.id.signUpBtn);
		lbl_province_title = (TextView) findViewById(R.id.lbl_province_title);
		spin_province = (Spinner) findViewById(R.id.spin_province);
		lbl_city_title = (TextView) findViewById(R.id.lbl_city_title);
		spin_city = (Spinner) findViewById(R.id.spin_city);
		lin_select_location = (LinearLayout) findViewById(R.id.lin_select_location);
		lbl_select_location = (TextView) findViewById(R.id.lbl_select_location);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Must run after every findViewById above, since it styles those views and sets the
		// province adapter that the restore loop below selects from.
		initialView();

		String user_info = Snippets.getSP(USER_INFO);
		// The profile is parsed only when the stored value differs from the FALSE constant; the
		// lines after this block read userModel in either case.
		if (!user_info.equals(FALSE)) {
			Gson gson = new Gson();
			Type collectionType = new TypeToken<UserModel>() {
			}.getType();
			userModel = gson.fromJson(user_info, collectionType);
		}
		// Email and name come from their own preference keys rather than from the parsed profile.
		mEmailView.setText(Snippets.getSP(USER_EMAIL));
		mNameView.setText(Snippets.getSP(USER_NAME));
		mAddressView.setText(userModel.getAddress());
		mPostalCodeView.setText(userModel.getPostalCode());
		mTellView.setText(userModel.getTell());
		mMobileView.setText(userModel.getMobile());

		lat = userModel.getLat();
		lon = userModel.getLon();

		mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptEdit();
			}
		});


		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(
							getAssets().open("texts/cities.txt"),
							"UTF-8"
					)
			);
			String mLine;
			while ((mLine = reader.readLine()) != null) {
				cities_json += mLine;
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


		// If the asset was not read, cities_json is empty and Gson returns null here instead of
		// throwing; malformed JSON is caught and leaves provices as the empty list it started
		// with.
		Gson gson = new Gson();
		Type collectionType2 = new TypeToken<ArrayList<ProvinceModel>>() {
		}.getType();

		try {
			provices =  gson.fromJson(cities_json, collectionType2);
		} catch (JsonSyntaxException | IllegalStateException e) {
			e.printStackTrace();
		}

		//populate the provice cities
		List<String> defualt_array = Arrays.asList(getResources().getStringArray(R.array.province_array));
		// Concatenating with an empty string turns a null name into "null", so this test skips the
		// restore when no province was saved.
		if (!("" + userModel.getProvinceName()).equals("null")) {
			for (int i = 0; i < defualt_array.size(); i++) {
				if (defualt_array.get(i).equals(userModel.getProvinceName())) {
					spin_province.setSelection(i);
					provice_name = userModel.getProvinceName();
					provice_id = userModel.getProvinceId();
					//populate the cities
					ArrayList<CityModel> city_list = provices.get(i).getCitites();

					final CitySpinAdapter cityAdapter = new CitySpinAdapter(
							this, android.R.layout.simple_spinner_item, city_list);
					spin_city.setAdapter(cityAdapter);
					// The loop does not stop at the first match, so with duplicate city names the
					// last one wins.
					for (int j = 0; j < city_list.size(); j++) {
						if (city_list.get(j).getName().equals(userModel.getCityName())) {
							spin_city.setSelection(j);
							city_name = userModel.getCityName();
							city_id = userModel.getCityId();
						}
					}

				}
			}
		}

		// Bound after the restore above so that the restore's setSelection calls are already
		// applied; the province listener's first callback then sees count equal to 1.
		BindViewControl();


		// Paints the toolbar with the light primary color first; the AppController call that
		// follows may set its own colors over it.
		findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
		AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

		TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);

		if (Constants.ShowLogoInToolbar) {
			toolbar_title.setVisibility(View.INVISIBLE);
		}

		AppController.setToolbarTitle(toolbar_title);

	}


	/**
	 * Validates the form, then builds a UserModel from the fields and the stored profile and posts
	 * it as a JSON body to EDIT_PROFILE with the membership id appended to the URL.
	 */
	private void attemptEdit() {
		final Gson gson = new Gson();

		// Reset errors.
		mEmailView.setError(null);
		mNameView.setError(null);
		mAddressView.setError(null);
		mPostalCodeView.setError(null);
		mTellView.setError(null);
		mMobileView.setError(null);


		// Store values at the time of the edit attempt.
		String email = mEmailView.getText().toString();
		String name = mNameView.getText().toString();
		String address = mAddressView.getText().toString();
		String postalCode = mPostalCodeView.getText().toString();
		String tell = mTellView.getText().toString();
		String mobile = mMobileView.getText().toString();


		boolean cancel = false;
		View focusView = null;
		// The checks run top to bottom and each failing one overwrites focusView, so the lowest
		// empty field gets focus; with name and tell empty, the focus goes to tell while both show
		// errors.
		if (TextUtils.isEmpty(name)) {
			mNameView.setError(getString(R.string.please_input_name));
			focusView = mNameView;
			cancel = true;
		}

		if (TextUtils.isEmpty(address)) {
			mAddressView.setError(getString(R.string.please_input_address));
			focusView = mAddressView;
			cancel = true;
		}

		if (TextUtils.isEmpty(postalCode)) {
			mPostalCodeView.setError(getString(R.string.please_input_postal_code));
			focusView = mPostalCodeView;
			cancel = true;
		}

		if (TextUtils.isEmpty(tell)) {
			mTellView.setError(getString(R.string.please_input_tell));
			focusView = mTellView;
			cancel = true;
		}

		if (TextUtils.isEmpty(mobile)) {
			mMobileView.setError(getString(R.string.please_input_mobile));
			focusView = mMobileView;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else if (city_id == 0) {
			Toast.makeText(this, "لطفا یک شهر و استان انتخاب کنید", Toast.LENGTH_LONG).show();
		} else {
			// Hides the keyboard before the form is swapped for the loading view.
			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			String url = EDIT_PROFILE;
			url += "&membershipid=" + Snippets.getSP(USER_MEMBERSHIP_ID);

			if (DEBUG) {
				Log.w(LOG_TAG, "url: " + url);
			}


			// Email is taken from the field as it stands; it is not validated above.
			UserModel model = new UserModel(
					name,
					email,
					"Nothing",
					address,
					postalCode,
					tell,
					mobile,
					""
			);

			// Copies the server-side fields from the stored profile so the post carries them
			// unchanged.
			model.setUserId(userModel.getUserId());
			model.setCredit(userModel.getCredit());
			model.setDebt(userModel.getDebt());
			model.setMembershipId(userModel.getMembershipId());
			model.setCityId(userModel.getCityId());
			model.setProvinceId(userModel.getProvinceId());
			model.setIsEnable(userModel.isEnable());
			model.setNationalId(userModel.getNationalId());

			// These four calls come after the copies above and override the stored city and
			// province ids with the current spinner choice.
			model.setCityName(city_name);
			model.setCityId(city_id);
			model.setProvinceName(provice_name);
			model.setProvinceId(provice_id);

			model.setLon(lon);
			model.setLat(lat);

			final String jsonData = gson.toJson(model);
			if (DEBUG) {
				Log.w(LOG_TAG, "json post data: " + jsonData);
			}

			StringRequest strReq = new StringRequest(Request.Method.POST,
					url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (DEBUG) {
						Log.e(LOG_TAG, "response: " + response);
					}


					Gson gson = new Gson();
					Type collectionType = new TypeToken<FeedBackModel<UserModel>>() {
					}.getType();
					FeedBackModel<UserModel> feedBack = null;
					try {
						// Only JsonSyntaxException is caught; an empty body makes Gson return
						// null, which is handled just below.
						feedBack = gson.fromJson(response, collectionType);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (feedBack == null) {
						showFormAgain();
						return;
					}

					// Status 1 means success. An empty or non-JSON body leaves feedBack null and
					// brings the form back.
					if (feedBack.getStatus() == 1) {

						Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
						Snippets.showSlideUp(findViewById(R.id.email_login_form), true
								, ProfileActivity.this);

						// The local lat and lon are put on the returned profile before it is
						// saved, so the stored coordinates are the ones this screen sent.
						UserModel model = feedBack.getValue();
						model.setLon(lon);
						model.setLat(lat);


						// Rewrites the login flag, the profile JSON and the display name so the
						// rest of the app reads the edited values.
						Snippets.setSP(IS_LOGGED_IN, Constants.TRUE);
						Snippets.setSP(USER_INFO, gson.toJson(model));
						Snippets.setSP(USER_NAME, model.getFullName());

						// Both ways out of this screen, this success path and onBackPressed, reset
						// the shared coordinates to -1.
						AppController.lon = -1;
						AppController.lat = -1;

						final SweetAlertDialog pDialog = new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.SUCCESS_TYPE);
						pDialog.setTitleText("تبریک");
						pDialog.setContentText("ویرایش موفقیت امیز بود.");
						pDialog.show();
						// The listener is attached after show, so the activity closes only when
						// the user confirms the dialog.
						pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								finish();
							}
						});


					} else {

						// A non-success status shows the server's message and returns to the form
						// so the user can edit and resubmit.
						SnackbarManager.show(
								Snackbar.with(ProfileActivity.this).type(SnackbarType.SINGLE_LINE).textTypeface(AppController.Fontiran).textColor(Color.YELLOW)
										.text(feedBack.getMessage()).duration(Snackbar.SnackbarDuration.LENGTH_SHORT).animation(false),
								ProfileActivity.this);

						Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
						Snippets.showSlideUp(findViewById(R.id.email_login_form), true
								, ProfileActivity.this);

					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Network errors and timeouts only restore the form; no message is shown.
					showFormAgain();
				}
			}) {

				@Override
				public String getBodyContentType() {
					// Declares JSON so the server reads the body from getBody rather than form
					// fields.
					return "application/json; charset=" + getParamsEncoding();
				}

				@Override
				public byte[] getBody() throws AuthFailureError {
					byte[] body = null;
					try {
						// Encodes jsonData with the request's parameter encoding, the same charset
						// named in getBodyContentType.
						body = jsonData.getBytes(getParamsEncoding());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return body;
				}

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("text", "2");
					return params;
				}
			};

			// Allows 25000 ms per attempt, with Volley's default retry count and backoff
			// multiplier.
			strReq.setRetryPolicy(new DefaultRetryPolicy(
					25000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
			));

			// When offline the request is not queued and the form stays visible with no message.
			if (Snippets.isOnline(this)) {
				AppController.getInstance().addToRequestQueue(strReq, "request");
				// The form fades out and the loading layout slides in; onResponse, onErrorResponse
				// and showFormAgain swap them back.
				Snippets.showFade(findViewById(R.id.email_login_form), false, 400);
				Snippets.showSlideUp(findViewById(R.id.loadingLay), true, this);
			}
		}


	}


	/**
	 * Applies the shared font to every input, label and button, then fills the province spinner
	 * from the same string array that onCreate's restore loop indexes.
	 */
	private void initialView() {
		mEmailView.setTypeface(AppController.Fontiran);
		mNameView.setTypeface(AppController.Fontiran);
		mAddressView.setTypeface(AppController.Fontiran);
		mPostalCodeView.setTypeface(AppController.Fontiran);
		mTellView.setTypeface(AppController.Fontiran);
		mMobileView.setTypeface(AppController.Fontiran);


		til_name.setTypeface(AppController.Fontiran);
		til_email.setTypeface(AppController.Fontiran);
		til_address.setTypeface(AppController.Fontiran);
		til_postalCode.setTypeface(AppController.Fontiran);
		til_tell.setTypeface(AppController.Fontiran);
		til_mobile.setTypeface(AppController.Fontiran);

		mEmailSignInButton.setTypeface(AppController.Fontiran);
		lbl_province_title.setTypeface(AppController.Fontiran);
		lbl_city_title.setTypeface(AppController.Fontiran);
		lbl_select_location.setTypeface(AppController.Fontiran);


		//populate the provices
		List<String> spn_data_province = Arrays.asList(getResources().getStringArray(R.array.province_array));

		SpinnerAdapter spinAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, spn_data_province);
		spin_province.setAdapter(spinAdapter);

		mNameView.requestFocus();

		setColor();
	}


	private void BindViewControl() {

		// For each parsed province, a match on the selected name stores its name and id; selecting
		// the prompt entry instead puts the hint array into the city spinner and clears all four
		// choice fields.
		spin_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			                           int position, long id) {

				for (int i = 0; i < provices.size(); i++) {

					if (parent.getSelectedItem().equals(provices.get(i).getName())
							&& !parent.getSelectedItem().equals("لطفا یک استان انتخاب کنید")) {
						provice_name = provices.get(i).getName();
						provice_id = provices.get(i).getID();
						count = count + 1;

						// the first selection restores the saved city; later ones reset it
						if (("" + userModel.getCityName()).equals("null") || count > 1) {
							//populate the cities
							ArrayList<CityModel> city_list = provices.get(i).getCitites();

							final CitySpinAdapter cityAdapter = new CitySpinAdapter(
									ProfileActivity.this, android.R.layout.simple_spinner_item, city_list);
							spin_city.setAdapter(cityAdapter);

							CityModel cityModel = cityAdapter.getItem(0);
							city_name = cityModel.getName();
							city_id = cityModel.getID();

						}
					} else if (parent.getSelectedItem().equals("لطفا یک استان انتخاب کنید")) {

						List<String> spn_data_default = Arrays.asList(getResources().getStringArray(R.array.hint_array));
						SpinnerAdapter spinnerAdapter = new SpinnerAdapter(
								ProfileActivity.this, android.R.layout.simple_spinner_item, spn_data_default);
						spin_city.setAdapter(spinnerAdapter);

						city_name = "";
						city_id = 0;
						provice_id = 0;
						provice_name = "";
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});


		spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			                           int position, long id) {

				try {
					// The cast fails while the hint adapter is set, because its items are strings
					// rather than CityModel, and the catch then clears the choice.
					CityModel cityModel = (CityModel) parent.getSelectedItem();
					city_name = cityModel.getName();
					city_id = cityModel.getID();

				} catch (Exception ex) {
					// the hint is showing: no city chosen
					city_name = "";
					city_id = 0;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		lin_select_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With GPS off the user is offered the location settings screen; with it on,
				// MapsActivity opens with request code 1 and its result arrives in
				// onActivityResult.
				LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (manager != null) {
					if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						final SweetAlertDialog pDialog = new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.WARNING_TYPE);
						// The dialog cannot be dismissed by touching outside or back; only its
						// confirm button closes it.
						pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
						pDialog.setTitleText("لطفا GPSخود را روشن کنید");
						pDialog.setConfirmText("روشن کردن");
						pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								pDialog.dismiss();
								startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						});
						pDialog.setCancelable(false);
						pDialog.show();

					} else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						Intent myIntent = new Intent(ProfileActivity.this, MapsActivity.class);

						startActivityForResult(myIntent, 1);
					}

				}
			}

		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppController.lon = -1;
		AppController.lat = -1;
	}


	/**
	 * Paints the toolbar with a left-to-right gradient from color2 to color1 of the settings, and
	 * on API 21 and above sets the status bar to color1.
	 */
	private void changeStatusBarColor_ToolbarColor() {
		int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);
		gd.setCornerRadius(0f);
		toolbar.setBackground(gd);

		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
		}
	}


	/**
	 * Takes the button background from the shared app settings via AppController.
	 */
	private void setColor() {
		Button signInBtn = (Button) findViewById(R.id.signUpBtn);
		AppController.setButtonBackgroundColor(signInBtn);
	}

	/**
	 * Reverses the swap made when the request was queued: the loading layout fades out and the
	 * form slides back in.
	 */
	private void showFormAgain() {
		Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
		Snippets.showSlideUp(findViewById(R.id.email_login_form), true, ProfileActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code is not checked, so any RESULT_OK result updates the coordinates; a
		// missing extra yields 0.
		if (resultCode == Activity.RESULT_OK) {

			lat = data.getDoubleExtra("latitude", 0);
			lon = data.getDoubleExtra("longitude", 0);

		}
	}
}
