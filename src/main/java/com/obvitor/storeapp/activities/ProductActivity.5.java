package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.CallMeModel;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.MaterialModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.SizeModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ProductShoppingCartDrawerAdapter.ShowAlertInterface {
	private ProductModel model;
	View selectedColorRing;
	String url;
	/**
	 * -1 means no stock count has been read from the colour list yet.
	 */
	double InventoryCount = -1;

	private void call_me_on_available(final int kid) {

		// Requires a logged-in user, since the request carries the stored membership id; otherwise
		// the login prompt is shown instead.
		if(Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {

			String url = Constants.CALL_ME_ON_AVAILABLE;

			if (Constants.DEBUG) {
				Log.w("call me", "url: " + url);
			}
			CallMeModel callMeModel = new CallMeModel();

			callMeModel.setKid(kid);
			callMeModel.setUid(Snippets.getSP("USER_MEMBERSHIP_ID"));

			//Converting normal classes to json
			Gson gson = new Gson();
			final String jsonData = gson.toJson(callMeModel);

			if (Constants.DEBUG)
				Log.w(Constants.LOG_TAG, "json post data: " + jsonData);


			StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (Constants.DEBUG)
						Log.e(Constants.LOG_TAG, "response: " + response);
					// The server answers "1" or "0", and both get the same confirmation message.
					// Any other body counts as a connection error.
					if (response.equals("1")) {
						Snackbar.make(findViewById(R.id.rootLayout), "ارسال شد موجود شدن این کالا از طریق ایمیل یا پیامک به اطلاع شما خواهد رسید", Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).show();
				} else if(response.equals("0"))
					Snackbar.make(findViewById(R.id.rootLayout), "ارسال شد موجود شدن این کالا از طریق ایمیل یا پیامک به اطلاع شما خواهد رسید", Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).show();
				else
					Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_LONG).
						setAction(getString(R.string.retry), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry repeats the whole call, including the login check, with
								// the same product id.
								call_me_on_available(kid);
							}
						}).setActionTextColor(Color.YELLOW).show();
			}
		}) {

			@Override
			public String getBodyContentType() {
				// The body is raw JSON, so the content type names JSON with the same charset used
				// to encode the bytes below.
				return "application/json; charset=" + getParamsEncoding();
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return jsonData.getBytes(getParamsEncoding());
				} catch (UnsupportedEncodingException uee) {
					uee.printStackTrace();
					// With a null body the POST goes out empty.
					return null;
				}
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// With getBody overridden, Volley does not send these form parameters.
				Map<String, String> params = new HashMap<>();
				params.put("text", "2");
				return params;
			}
		};
		// 25 seconds per attempt, with Volley's default retry count and backoff multiplier.
		strReq.setRetryPolicy(new DefaultRetryPolicy(25000,//time out
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//try one time
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			// When the device is offline, the request is dropped without any message to the user.
			if (Snippets.isOnline(this)) {
				AppController.getInstance().addToRequestQueue(strReq, "request");
			}

		}else {
			loginPrompt();
		}
	}

	private void showColorOptions() {
		final LinearLayout colorLinLay = (LinearLayout) findViewById(R.id.colorsLinLay);
		final View colorLay = findViewById(R.id.colorLay);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));

		Iterator<ColorModel> iterator = model.getColorList().iterator();
		while (iterator.hasNext()) {
			ColorModel colorModel = iterator.next();
			// A placeholder entry has the name "false" and no sizes, and either zero quantity or
			// is the only entry. It is dropped from the list, and its summed quantity is kept as
			// the stock count for the product.
			if (colorModel.getColorName().equals("false")&&colorModel.getSize()==null&&(colorModel.getQty()==0||(model.getColorList().size()==1))) {
				// Removing through the iterator keeps the loop valid; the list removal below then
				// finds nothing left to remove.
				iterator.remove();
				// This stays -1 when no placeholder entry matched, so -1 means no count was taken
				// from the list.
				InventoryCount = colorModel.getsumQty();
				model.getColorList().remove(colorModel);
			}
		}

		for (final ColorModel colorModel : model.getColorList()) {

			// Codes longer than six characters are taken as hex colours such as "#RRGGBB". A code
			// that still fails to parse leaves the swatch unfiltered rather than aborting the
			// loop.
			if (colorModel.getColorCode() != null && colorModel.getColorCode().length() > 6) {//check to see if it is a valid hex code
				final View row = LayoutInflater.from(this).inflate(R.layout.item_color_option, colorLinLay, false);
				try {
					Snippets.setColorFilter(Color.parseColor(colorModel.getColorCode()), (ImageView) row.findViewById(R.id.colorOption));
				} catch (Exception e) {
				}
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Tapping a swatch records its ring view and tags it with the colour id,
						// then rebuilds the size row from that colour's sizes.
						selectedColorRing = row.findViewById(R.id.colorSelectedRing);
						selectedColorRing.setTag(colorModel.getColorId());
						showSizeOptionsForSelectedColor(colorModel.getSize());
					}
				});
				colorLinLay.addView(row);

				final TextView lbl_variant_one = (TextView) findViewById(R.id.lbl_variant_one);
				lbl_variant_one.setText(model.getkVariant1() + " : ");
				lbl_variant_one.setTypeface(AppController.LightFontiran);
				lbl_variant_one.setVisibility(View.VISIBLE);
				findViewById(R.id.colorLay).setVisibility(View.VISIBLE);
			} else if (colorModel.getColorName() != null && !colorModel.getColorName().equals("false")) {//not a color code but a color name

				// An alpha of exactly 1 with VISIBLE means the row is already fully shown, so only
				// the chip is added and the label is left as it is.
				if (colorLay.getVisibility() == View.VISIBLE && colorLay.getAlpha() == 1f) { //options row already shown

					final TextView colorTextView = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						colorTextView.setTextAppearance(R.style.sizeOptionStyle);
					else
						colorTextView.setTextAppearance(this, R.style.sizeOptionStyle);
					colorTextView.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					colorTextView.setBackgroundColor(getResources().getColor(R.color.silver_light));
					colorTextView.setText(colorModel.getColorName());
					colorTextView.setTextSize(16f);
					colorTextView.setLayoutParams(lp);

					colorLinLay.addView(colorTextView);


				} else {
					final TextView colorTextView = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						colorTextView.setTextAppearance(R.style.sizeOptionStyle);
					else
						colorTextView.setTextAppearance(this, R.style.sizeOptionStyle);
					colorTextView.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					colorTextView.setBackgroundColor(getResources().getColor(R.color.silver_light));
					colorTextView.setText(colorModel.getColorName());
					colorTextView.setTextSize(16f);
					colorTextView.setLayoutParams(lp);

					colorLinLay.addView(colorTextView);
					final TextView lbl_variant_one = (TextView) findViewById(R.id.lbl_variant_one);
					lbl_variant_one.setTypeface(AppController.LightFontiran);
					lbl_variant_one.setText(model.getkVariant1() + " : ");
					lbl_variant_one.setVisibility(View.VISIBLE);
					colorLay.setVisibility(View.VISIBLE);
				}
			}
		}
		try {
			// A single option whose name equals the product title adds nothing, so the label and
			// row are hidden. A null name throws here and is ignored, which leaves the row shown.
			if (model.getColorList().size() == 1) {
				if (model.getColorList().get(0).getColorName().equals(model.getTitle())) {
					findViewById(R.id.lbl_variant_one).setVisibility(View.GONE);
					findViewById(R.id.colorLay).setVisibility(View.GONE);
				}
			}
		}catch (Exception e){

		}
		// The first size row comes from the product-wide size list, not from any colour; the tap
		// handler above swaps in per-colour sizes.
		showSizeOptionsForSelectedColor(model.getSizesAvailable());

	}

	private void showSizeOptionsForSelectedColor(List<SizeModel> sizeModels) {
		final View sizeLay = findViewById(R.id.sizeLay);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));

		// An empty or null list hides the whole row, so old chips never stay on screen.
		if (sizeModels != null && sizeModels.size() > 0) {
			final LinearLayout sizeLinLay = (LinearLayout) findViewById(R.id.sizeLinLay);
			if (sizeLay.getVisibility() == View.VISIBLE && sizeLay.getAlpha() == 1f) {
				// Old chips are cleared first, so picking a different colour replaces the sizes
				// instead of appending them.
				sizeLinLay.removeAllViews();

				for (final SizeModel sizeModel : sizeModels) {
					final TextView sizeOption = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						sizeOption.setTextAppearance(R.style.sizeOptionStyle);
					else
						sizeOption.setTextAppearance(this, R.style.sizeOptionStyle);
					sizeOption.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					sizeOption.setBackgroundColor(getResources().getColor(R.color.silver_light));
					sizeOption.setText(sizeModel.getTitle());
					sizeOption.setTextSize(16f);
					sizeOption.setLayoutParams(lp);

					sizeLinLay.addView(sizeOption);

				}
			} else {
				sizeLinLay.removeAllViews();
				for (final SizeModel sizeModel : sizeModels) {
					final TextView sizeOption = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						sizeOption.setTextAppearance(R.style.sizeOptionStyle);
					else
						sizeOption.setTextAppearance(this, R.style.sizeOptionStyle);
					sizeOption.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					sizeOption.setBackgroundColor(getResources().getColor(R.color.silver_light));
					sizeOption.setText(sizeModel.getTitle());
					sizeOption.setTextSize(16f);
					sizeOption.setLayoutParams(lp);

					sizeLinLay.addView(sizeOption);

				}

				final TextView lbl_variant_two = (TextView) findViewById(R.id.lbl_variant_two);
				lbl_variant_two.setTypeface(AppController.LightFontiran);
				lbl_variant_two.setText(model.getkVariant2() + " : ");
				lbl_variant_two.setVisibility(View.VISIBLE);
				sizeLay.setVisibility(View.VISIBLE);

			}
		} else {
			findViewById(R.id.sizeLay).setVisibility(View.GONE);
		}
		// Materials always come from the product, whichever colour or size list was shown, and are
		// rebuilt after every size refresh.
		showMaterialOptionsForSelectedSize(model.getMaterialsAvailable());
	}

	private void showMaterialOptionsForSelectedSize(List<MaterialModel> materialModels) {
		final View materialLay = findViewById(R.id.materialLay);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));

		if (materialModels != null && materialModels.size() > 0) {
			final LinearLayout materialLinLay = (LinearLayout) findViewById(R.id.materialLinLay);

			// Both branches clear and rebuild the chips; only the branch for a hidden row also
			// sets the label and makes the row visible.
			if (materialLay.getVisibility() == View.VISIBLE && materialLay.getAlpha() == 1f) { //options row already shown
				materialLinLay.removeAllViews();
				for (final MaterialModel materialModel : materialModels) {
					final TextView sizeOption = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						sizeOption.setTextAppearance(R.style.sizeOptionStyle);
					else
						sizeOption.setTextAppearance(this, R.style.sizeOptionStyle);
					sizeOption.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					sizeOption.setBackgroundColor(getResources().getColor(R.color.silver_light));
					sizeOption.setText(materialModel.Gettitle());
					sizeOption.setTextSize(16f);
					sizeOption.setLayoutParams(lp);

					materialLinLay.addView(sizeOption);

				}
			} else {
				materialLinLay.removeAllViews();
				for (final MaterialModel materialModel : materialModels) {
					final TextView sizeOption = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						sizeOption.setTextAppearance(R.style.sizeOptionStyle);
					else
						sizeOption.setTextAppearance(this, R.style.sizeOptionStyle);
					sizeOption.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					sizeOption.setBackgroundColor(getResources().getColor(R.color.silver_light));
					sizeOption.setText(materialModel.Gettitle());
					sizeOption.setTextSize(16f);
					sizeOption.setLayoutParams(lp);

					materialLinLay.addView(sizeOption);

				}

				final TextView lbl_variant_three = (TextView) findViewById(R.id.lbl_variant_three);
				lbl_variant_three.setTypeface(AppController.LightFontiran);
				lbl_variant_three.setText(model.getkVariant3() + " : ");
				lbl_variant_three.setVisibility(View.VISIBLE);
				materialLay.setVisibility(View.VISIBLE);

			}
		} else {
			findViewById(R.id.materialLay).setVisibility(View.GONE);
		}
	}

	private void setIconColors() {
		int iColor = getResources().getColor(R.color.colorAccent);

		ImageView imgView = (ImageView) findViewById(R.id.commentsIcon);
		Snippets.setColorFilter(iColor, imgView);

		ImageView imgView2 = (ImageView) findViewById(R.id.techSpecsIcon);
		Snippets.setColorFilter(iColor, imgView2);

		ImageView imgView3 = (ImageView) findViewById(R.id.compareIcon);
		Snippets.setColorFilter(iColor, imgView3);
	}

	private void compare() {

		Intent intent = new Intent(this, CompareProductActivity.class);
		intent.putExtra(Constants.TITLE, model.getTitle());
		intent.putExtra(Constants.IMAGE, Constants.WEB_SERVER + model.getImage());
		intent.putExtra(Constants.GROUP_ID, model.getGroupId());
		// The compare screen gets the product page URL with the technical specifications query
		// appended, which assumes the URL already has a query string.
		intent.putExtra(Constants.LINK, url + "&do=technicalspecifications");
		startActivity(intent);
	}

	private void checkIfSpecialOffer() {
		// Assumes the launching intent has extras; if it has none, getExtras() returns null and
		// this line throws.
		boolean isOffer = getIntent().getExtras().getBoolean(Constants.IS_SPECIAL_OFFER, false);

		if (isOffer) {
			findViewById(R.id.specialOfferTimer).setVisibility(View.VISIBLE);

			TextView dayTV = (TextView) findViewById(R.id.specialOfferDay);
			TextView hourTV = (TextView) findViewById(R.id.specialOfferHour);
			TextView minuteTV = (TextView) findViewById(R.id.specialOfferMinute);
			TextView secondTV = (TextView) findViewById(R.id.specialOfferSecond);

			// The remaining time is in seconds and defaults to 0 when the extra is absent.
			long remaining = getIntent().getExtras().getLong(Constants.IS_SPECIAL_OFFER_REMAINING, 0);

			setTimerValues(remaining, dayTV, hourTV, minuteTV, secondTV, findViewById(R.id.specialOfferTimer));
		} else {
			findViewById(R.id.specialOfferTimer).setVisibility(View.GONE);
		}
	}

	private void setTimerValues(long endTimeMS, final TextView day, final TextView hour, final TextView minute, final TextView second, final View timerLay) {
		// The argument is a duration in seconds, not an end time: it is scaled by 1000 into
		// milliseconds, ticking once a second. Example: 90061 seconds shows 01 day, 01 hour, 01
		// minute, 01 second. A remaining value of 0 gives a zero-length timer, so no tick ever
		// hides the row.
		CountDownTimer aCountDownTimer = new CountDownTimer(endTimeMS * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				// Below 1.5 seconds the row is hidden, not shown as 00:00:00:00, since the last
				// tick may land anywhere inside the final second.
				if (millisUntilFinished < 1500) {
					timerLay.setVisibility(View.GONE);
				} else {
					long temp = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
					String tempString;
					// Days are zero-padded to two digits and capped at 99 so the field never grows
					// past two characters; 150 days still shows 99.
					if (temp < 10)
						tempString = "0" + temp;
					else if (temp > 99)
						tempString = "99";
					else
						tempString = String.valueOf(temp);
					day.setText(tempString);

					// Only the hours left over after whole days are shown; e.g. 50 hours shows as
					// 02 days and 02 hours.
					temp = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));

					if (temp < 10)
						tempString = "0" + temp;
					else
						tempString = String.valueOf(temp);
					hour.setText(tempString);

					// Minutes left over after whole hours, always in 0..59.
					temp = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
					if (temp < 10)
						tempString = "0" + temp;
					else
						tempString = String.valueOf(temp);
					minute.setText(tempString);

					// Seconds left over after whole minutes, always in 0..59.
					temp = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
					if (temp < 10)
						tempString = "0" + temp;
					else
						tempString = String.valueOf(temp);
					second.setText(tempString);

				}
			}

			public void onFinish() {
			}
		};
		aCountDownTimer.start();
	}

}
