package com.obvitor.storeapp.activities;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.ImageGalleryModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.FormatHelper;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import java.util.List;

/**
 * Hosts the product screen and handles clicks on the header image, the add-to-cart button and
 * slider images, and alert requests from the cart drawer adapter.
 */
public class ProductActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ProductShoppingCartDrawerAdapter.ShowAlertInterface {

    String setting ;
    SliderLayout slider;
    List<ImageGalleryModel> imageGallery;
    ImageView headerImage;
    ProgressView progressBar;
    TextView lbl_status_sentence, btn_f_1 ;

    String url;

    private ProductModel model;
    double Extra_Inventory = 0 ;

    boolean SpecialOffer = false ;

    // Fills the product screen with the downloaded product data: images, titles, prices, availability and related items.
    private void showDownloadedInfo() {
        boolean isLongDesc = false;
        boolean isBrandInfo = false;
        boolean isPriceHeader = false;
        boolean isFields = false;

        int quantity = 0 ;

        // The button is shown only for this app ID and only when both the label (F1) and the link
        // (F2) exist. The click listener is attached either way.
        if(model.getF2() != null && model.getF1() != null && Constants.APP_ID.equals("tantoshop")) {
            btn_f_1.setText(model.getF1());
            btn_f_1.setVisibility(View.VISIBLE);
            btn_f_1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }

        btn_f_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                String finalurl = model.getF2();
                if (Constants.DEBUG) Log.w(Constants.LOG_TAG, "url: " + finalurl);
                browserIntent.setData(Uri.parse(finalurl));
                startActivity(browserIntent);
            }
        });

        if (model.getImageGallery() != null && model.getImageGallery().size() > 0) {
            imageGallery = model.getImageGallery();
            // Puts the main product image at position 0 so the slider starts with it. The POSITION
            // values stored below are indices into this combined list.
            imageGallery.add(0, new ImageGalleryModel(model.getImage()));
            // Adds the most specific variant pictures. Material pictures are used when there are
            // colors, sizes and materials. Sizes are used when there are colors and sizes but no
            // materials. Colors are used when there are colors only. Any exception stops adding
            // pictures and keeps those already added.
            try {
                if (model.getColorList().size() > 0) {
                    if (model.getAllSizes().size() > 0) {
                        if (model.getMaterialsAvailable().size() > 0) {
                            for (int i = 0; i < model.getMaterialsAvailable().size(); i++) {
                                if (!model.getMaterialsAvailable().get(i).getPicture().equals("") &&
                                        model.getMaterialsAvailable().get(i).getPicture() != null)
                                    imageGallery.add(new ImageGalleryModel(model.getMaterialsAvailable().get(i).getPicture()));
                            }
                        } else {
                            for (int j = 0; j < model.getAllSizes().size(); j++) {
                                if (!model.getAllSizes().get(j).getPicture().equals("") &&
                                        model.getAllSizes().get(j).getPicture() != null)
                                    imageGallery.add(new ImageGalleryModel(model.getAllSizes().get(j).getPicture()));
                            }
                        }
                    } else {
                        for (int k = 0; k < model.getColorList().size(); k++) {
                            if (!model.getColorList().get(k).getPicture().equals("") &&
                                    model.getColorList().get(k).getPicture() != null)
                                imageGallery.add(new ImageGalleryModel(model.getColorList().get(k).getPicture()));
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            for (int i = 0; i < imageGallery.size(); i++) {
                ImageGalleryModel slide = imageGallery.get(i);
                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView
                        .image(Constants.WEB_SERVER + slide.getImage())
                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                        .setOnSliderClickListener(this);

                //add your extra information
                Bundle bundle = new Bundle();
                bundle.putString(Constants.LINK, slide.getImage());
                bundle.putInt(Constants.POSITION, i);
                sliderView.bundle(bundle);

                slider.addSlider(sliderView);
            }

            slider.setPresetTransformer(SliderLayout.Transformer.Default);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setDuration(6000);
            // Auto-cycling waits 10 s before the first slide change, then changes every 8 s, and
            // resumes after the user touches the slider.
            slider.startAutoCycle(10000, 8000, true);
            slider.setVisibility(View.VISIBLE);
            headerImage.bringToFront();
            // The header image stays on top for 3 s while the slider loads. Then the slider jumps
            // to slide 0, and 1.5 s later it is raised and the header fades out over 200 ms, so no
            // half-loaded slide is shown.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    //TO RUN FIRST IMAGE
                    slider.setCurrentPosition(0);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            slider.bringToFront();
                            Snippets.showFade(headerImage, false, 200);
                        }
                    }, 1500);
                }
            }, 3000);
        } else {
            // resize uses the header's current size. Before layout both dimensions can be 0, which
            // Picasso rejects, so the catch loads the image again without resizing.
            try {
                Picasso.with(this)
                        .load(Constants.WEB_SERVER + model.getImage())
                        .resize(headerImage.getWidth(), headerImage.getHeight())
                        .centerInside()
                        .placeholder(headerImage.getDrawable())
                        .into(headerImage);
            } catch (Exception e) {
                Picasso.with(this)
                        .load(Constants.WEB_SERVER + model.getImage())
                        .placeholder(headerImage.getDrawable())
                        .into(headerImage);
            }

            // Without a gallery, the header image itself takes the click instead of the slider.
            headerImage.setOnClickListener(this);
        }
        checkIfSpecialOffer();

        setIconColors();


        // Mark image paths of 10 characters or fewer are treated as absent.
        if (model.getMarkImage() != null && model.getMarkImage().length() > 10) {
            Picasso.with(this)
                    .load(Constants.WEB_SERVER + model.getMarkImage())
                    .resize(0, Snippets.dpToPixels(this, 80))
                    .noPlaceholder()
                    .into((ImageView) findViewById(R.id.brandImage));
            isBrandInfo = true;
        }
        TextView textView = (TextView) findViewById(R.id.brandValue);
        // When there is no brand name, only the brand title row is hidden; the brand card can
        // still show if a mark image was loaded.
        if (model.getMark() != null && model.getMark().length() > 0) {
            textView.setText(model.getMark());
            textView = (TextView) findViewById(R.id.brandTitle);
            if (Constants.APP_ID.equals("donyayemive")) textView.setText("برند :");
            if (Constants.APP_ID.equals("adabsara")) textView.setText("ناشر :");
            isBrandInfo = true;
        } else {
            (findViewById(R.id.brandTitleLay)).setVisibility(View.GONE);
        }
        textView = (TextView) findViewById(R.id.title);
        if (model.getTitle() != null && model.getTitle().length() > 0) {
            textView.setText(model.getTitle());
            isPriceHeader = true;
        } else {
            textView.setVisibility(View.GONE);
        }
        textView = (TextView) findViewById(R.id.englishName);
        if (model.getEnglishTitle() != null && model.getEnglishTitle().length() > 0) {
            textView.setText(model.getEnglishTitle());
            isPriceHeader = true;
        } else {
            textView.setVisibility(View.GONE);
        }
        if (!model.getStatus().equals("") && model.getStatus().length() > 0) {
            lbl_status_sentence.setVisibility(View.VISIBLE);
            lbl_status_sentence.setText(model.getStatus());
        } else {
            lbl_status_sentence.setVisibility(View.GONE);
        }


        Boolean ColorAndSize;

        ColorAndSize = false ;

        // quantity comes from the first color's summed quantity and stays 0 when there are no
        // colors. The order check below relies on it.
        if(model.getColorList() != null){
            if(model.getColorList().size() > 0){
                ColorAndSize = true ;
                quantity = model.getColorList().get(0).getsumQty() ;
            }
        }


        if (model.getColorList() != null && model.getColorList().size() > 0) {
            showColorOptions();
        }


        textView = (TextView) findViewById(R.id.shortDescription);
        if (model.getDesc() != null && model.getDesc().length() > 0) {
            // The plain-text line breaks become <br/> so Html.fromHtml keeps them. This also
            // rewrites the description stored in the model.
            model.setDesc(model.getDesc().replace("\r\n", "<br/>"));
            textView.setText(Html.fromHtml(model.getDesc()));
            isPriceHeader = true;
        } else {
            textView.setVisibility(View.GONE);
        }
        WebView webView = (WebView) findViewById(R.id.longDescription);
        if (model.getLongDesc() != null && model.getLongDesc().length() > 0) {
            String html = FormatHelper.MakeHtmlFile(model.getLongDesc());
            webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
            isLongDesc = true;
        } else {
            (findViewById(R.id.longDescCV)).setVisibility(View.GONE);
        }
        textView = (TextView) findViewById(R.id.priceValue);
        if (model.getPrice() != null && model.getPrice().length() > 0) {
            // Prices marked "not-price" are filtered out here, before any Integer.parseInt on the
            // price below; a non-numeric price other than that marker would throw.
            if (!model.getPrice().contains("not-price")) {
                Extra_Inventory = Calculatequantity(model.getAllSizes());
                if (model.getColorList() != null) {
                    for (ColorModel colorModel : model.getColorList()) {
                        // Only colors with no size and a name other than "false" add to the count,
                        // so stock already counted through sizes is not added twice.
                        if (colorModel.getSize() == null && !colorModel.getColorName().equals("false"))
                            Extra_Inventory += (double) colorModel.getQty();
                    }
                }
                // Extra_Inventory ends up as the first color's summed quantity minus the per-size
                // and color-only quantities counted above. For example, a sum of 10, sizes
                // totalling 5 and color-only entries totalling 3 give 10 - 8 = 2.
                if(model.getColorList() != null && model.getColorList().size() > 0)
                Extra_Inventory = model.getColorList().get(0).getsumQty() - Extra_Inventory ;


                // Defaults a missing setting to "False" so the equals call in the next condition
                // cannot hit a null.
                if(setting == null) setting = "False" ;
                // Precedence groups this as (quantity != 0 || setting is "True") && ColorAndSize,
                // OR'd with !ColorAndSize. A product with colors is orderable only when the first
                // color's quantity is nonzero or the setting allows it; a product without colors
                // skips that check. Price must also parse to a positive int and availability must
                // be 0.
                if (Integer.parseInt(model.getPrice()) > 0 && model.getAvailability() == 0 && ((quantity != 0 || setting.equals("True")) && ColorAndSize || !ColorAndSize)) {
                    textView.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrice())) + getString(R.string.rial));
                    (((TextView) findViewById(R.id.priceBottom))).setText(R.string.order);
                    textView = (TextView) findViewById(R.id.prevPrice);
                    TextView lbl_consumer_price = (TextView) findViewById(R.id.lbl_cunsomer_price);
                    // A nonzero consumer price takes precedence: the previous-price branch is
                    // reached only when the consumer price is "0".
                    if (!model.getConsumerPrice().equals("0") && model.getConsumerPrice() != null) {
                        lbl_consumer_price.setText(R.string.consumer_price);
                        lbl_consumer_price.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(Constants.persianNumbers(Constants.formatPrice(model.getConsumerPrice())) + getString(R.string.rial));
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    else if (Constants.ShowPrvPrice && model.getShowPrevPrice() || SpecialOffer) {
                        // The previous price is struck through only when it is non-empty, not "0",
                        // differs from the price and is strictly higher than it.
                        if (model.getPrevPrice() != null && model.getPrevPrice().length() > 0
                                && !model.getPrevPrice().equals("0") && !model.getPrevPrice().equals(model.getPrice()) &&
                                Integer.parseInt(model.getPrice()) < Integer.parseInt(model.getPrevPrice())) {
                            lbl_consumer_price.setText("قیمت قبلی:");
                            lbl_consumer_price.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())) + getString(R.string.rial));
                            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            lbl_consumer_price.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);
                        }
                    }
                    TextView textView2 = (TextView) findViewById(R.id.priceTitle);
                    textView2.setVisibility(View.VISIBLE);

                    isPriceHeader = true;
                } else {
                    // This branch covers every case that is not orderable: unavailable stock,
                    // color stock checks that failed, or a price that is not positive.
                    if (model.getAvailability() == 0 && Integer.parseInt(model.getPrice()) > 0) {
                        TextView priceBottom = (TextView) findViewById(R.id.priceBottom);
                        priceBottom.setVisibility(View.VISIBLE);
                        priceBottom.setText("این کالا در حال حاضر در انبار " + getString(R.string.unavailabe) + " است");
                        priceBottom.setClickable(false);
                    } else if ((model.getAvailability() == 1)) {
                        TextView priceBottom = (TextView) findViewById(R.id.priceBottom);
                        priceBottom.setVisibility(View.VISIBLE);
                        priceBottom.setText("این کالا " + getString(R.string.unavailabe) + " است");
                        priceBottom.setClickable(false);
                    }
                    else if (model.getAvailability() == 2) {
                        TextView priceBottom = (TextView) findViewById(R.id.priceBottom);
                        priceBottom.setVisibility(View.VISIBLE);
                        priceBottom.setText(getString(R.string.coming_soon));
                        priceBottom.setClickable(false);
                    } else if (model.getAvailability() == 3) {
                        TextView priceBottom = (TextView) findViewById(R.id.priceBottom);
                        priceBottom.setVisibility(View.VISIBLE);
                        priceBottom.setText(getString(R.string.out_production));
                        priceBottom.setClickable(false);
                    }
                    textView.setVisibility(View.GONE);
                    (findViewById(R.id.priceTitle)).setVisibility(View.GONE);
                    (findViewById(R.id.prevPrice)).setVisibility(View.GONE);
                    (findViewById(R.id.addToCart)).setEnabled(false);
                    findViewById(R.id.addToCart).setBackgroundColor(getResources().getColor(R.color.gray));

                    // Runs after the cart button was disabled and greyed above, so call-for-price
                    // products get it enabled again with a different color. The order of these
                    // steps decides the final button state.
                    if (model.getcallForPrice()) {
                        TextView txtname = (TextView) findViewById(R.id.priceBottom);
                        txtname.setVisibility(View.VISIBLE);
                        txtname.setText("تماس بگیرید");
                        txtname.setTextColor(Color.parseColor("#ffffff"));

                        ((RelativeLayout) findViewById(R.id.addToCart)).setEnabled(true);
                        findViewById(R.id.addToCart).setBackgroundColor(getResources().getColor(R.color.articlecolor));
                    }
                    // Availability 4 is handled last, so its blue, clickable button overrides the
                    // call-for-price styling when both apply.
                    if (model.getAvailability() == 4) {
                        TextView priceBottom = (TextView) findViewById(R.id.priceBottom);
                        priceBottom.setVisibility(View.VISIBLE);
                        priceBottom.setText("به من اطلاع بده");
                        findViewById(R.id.addToCart).setBackgroundColor(getResources().getColor(R.color.blue));
                        priceBottom.setClickable(true);
                        (((RelativeLayout) findViewById(R.id.addToCart))).setEnabled(true);
                    }
                    // For these app IDs the price and the consumer or previous price are still
                    // shown even though the product cannot be ordered.
                    if (Constants.APP_ID.equals("arshacatalog")||Constants.APP_ID.equals("hypertime")){
                        TextView lbl_priceTitle = ((TextView) findViewById(R.id.priceTitle));
                        TextView lbl_priceVlue = ((TextView) findViewById(R.id.priceValue));
                        lbl_priceVlue.setVisibility(View.VISIBLE);
                        lbl_priceTitle.setVisibility(View.VISIBLE);
                        lbl_priceVlue.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrice())) + getString(R.string.rial));
                        TextView lbl_prevPrice = ((TextView) findViewById(R.id.prevPrice));
                        TextView lbl_consumer_price = ((TextView) findViewById(R.id.lbl_cunsomer_price));
                        if (!model.getConsumerPrice().equals("0") && model.getConsumerPrice() != null) {
                            lbl_consumer_price.setText(R.string.consumer_price);
                            lbl_consumer_price.setVisibility(View.VISIBLE);
                            lbl_prevPrice.setVisibility(View.VISIBLE);
                            lbl_prevPrice.setText(Constants.persianNumbers(Constants.formatPrice(model.getConsumerPrice())) + getString(R.string.rial));
                            lbl_prevPrice.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        else if (Constants.ShowPrvPrice && model.getShowPrevPrice() || SpecialOffer) {
                            if (model.getPrevPrice() != null && model.getPrevPrice().length() > 0
                                    && !model.getPrevPrice().equals("0") && !model.getPrevPrice().equals(model.getPrice()) &&
                                    Integer.parseInt(model.getPrice()) < Integer.parseInt(model.getPrevPrice())) {
                                lbl_consumer_price.setText("قیمت قبلی:");
                                lbl_consumer_price.setVisibility(View.VISIBLE);
                                lbl_prevPrice.setVisibility(View.VISIBLE);
                                lbl_prevPrice.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())) + getString(R.string.rial));
                                lbl_prevPrice.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                lbl_consumer_price.setVisibility(View.GONE);
                                lbl_prevPrice.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                (findViewById(R.id.prevPrice)).setVisibility(View.GONE);
                textView.setText("تماس بگیرید");
            }
        } else {
            textView.setVisibility(View.GONE);
            (findViewById(R.id.priceTitle)).setVisibility(View.GONE);
            (findViewById(R.id.prevPrice)).setVisibility(View.GONE);
            (findViewById(R.id.addToCart)).setEnabled(false);
            findViewById(R.id.addToCart).setBackgroundColor(getResources().getColor(R.color.gray));
        }
        textView = (TextView) findViewById(R.id.availability);
        // Availability codes 0 to 4 are mapped to labels and colors; any other value leaves the
        // text as laid out.
        switch (model.getAvailability()) {
            case 0:
                textView.setText(getString(R.string.availabe));
                break;
            case 1:
                textView.setText(getString(R.string.unavailabe));
                // Context.getColor exists only from API 23; older devices use the Resources
                // method.
                if (Build.VERSION.SDK_INT >= 23)
                    textView.setTextColor(getColor(R.color.red));
                else
                    textView.setTextColor(getResources().getColor(R.color.red));
                break;
            case 2:
                textView.setText(getString(R.string.coming_soon));
                if (Build.VERSION.SDK_INT >= 23)
                    textView.setTextColor(getColor(R.color.red));
                else
                    textView.setTextColor(getResources().getColor(R.color.red));
                break;
            case 3:
                textView.setText(getString(R.string.out_production));
                if (Build.VERSION.SDK_INT >= 23)
                    textView.setTextColor(getColor(R.color.gray));
                else
                    textView.setTextColor(getResources().getColor(R.color.gray));


                break;
            case 4:
                textView.setText("به من اطلاع بده");
                if (Build.VERSION.SDK_INT >= 23)
                    textView.setTextColor(getColor(R.color.blue));
                else
                    textView.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
        (findViewById(R.id.techSpecs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.APP_ID.equals("matisa")) {
                    Intent i = new Intent(ProductActivity.this, MenuPageActivity.class);
                    i.putExtra(Constants.LINK, "http://shop.example/api/pages.ashx?do=get&pageid=8886&apikey=YOUR_API_KEY");
                    i.putExtra(Constants.TITLE, model.getTitle());
                    startActivity(i);


                } else if (model.hasTechSpec()) {


                    Intent i = new Intent(ProductActivity.this, TechnicalSpecsActivity.class);
                    // The tech-spec page is the product's url with a query suffix added, so url
                    // must already carry a query string.
                    i.putExtra(Constants.LINK, url + "&do=technicalspecifications");
                    startActivity(i);
                } else
                    Toast.makeText(ProductActivity.this, "این کالا مشخصات فنی ندارد", Toast.LENGTH_SHORT).show();
            }
        });

        (findViewById(R.id.comments)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadComments();
            }
        });

        // Comparing needs technical specs, so the button is hidden when there are none.
        if (model.hasTechSpec()) {
            (findViewById(R.id.compare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    compare();
                }
            });
        } else
            (findViewById(R.id.compare)).setVisibility(View.GONE);

        // For these two app names the brand card is hidden and the previous price text is cleared,
        // whatever was set above.
        if (getString(R.string.app_name).equals("فروشگاه ایران فلای شاپ") || getString(R.string.app_name).equals("Zehne Bartar")) {
            isBrandInfo = false;
            TextView textView2 = (TextView) findViewById(R.id.prevPrice);
            textView2.setText("");
        }


        if(Constants.APP_ID.equals("matisa"))
        {

            TextView textView2 = (TextView) findViewById(R.id.techSpecsTxt);
            textView2.setText("راهنمای سایز ها");

        }

        // Each card is shown only if at least one of its fields was filled in above.
        if (isPriceHeader) {
            (findViewById(R.id.priceCV)).setVisibility(View.VISIBLE);
        } else
            (findViewById(R.id.priceCV)).setVisibility(View.GONE);

        if (isBrandInfo) {
            (findViewById(R.id.brandCV)).setVisibility(View.VISIBLE);
        } else
            (findViewById(R.id.brandCV)).setVisibility(View.GONE);

        if (isFields) {
            (findViewById(R.id.fieldsCV)).setVisibility(View.VISIBLE);
        } else
            (findViewById(R.id.fieldsCV)).setVisibility(View.GONE);

        if (isLongDesc) {
            (findViewById(R.id.longDescCV)).setVisibility(View.VISIBLE);
        } else
            (findViewById(R.id.longDescCV)).setVisibility(View.GONE);

        // The info panel is revealed, and the cart button is made clickable, only when at least
        // one card has content.
        if (isLongDesc || isFields || isBrandInfo || isPriceHeader) {
            Snippets.showSlideUp(findViewById(R.id.infoLay), true, this);
            Snippets.showFade(findViewById(R.id.addToCart), true, 400);
            findViewById(R.id.addToCart).setOnClickListener(this);
        }

        if (model.getRelatedProducts() != null && model.getRelatedProducts().size() > 0) {

            populateHorizontalList(model.getRelatedProducts(), (LinearLayout) findViewById(R.id.relatedItemsLinear));
        } else
            findViewById(R.id.relatedItemsLay).setVisibility(View.GONE);

        // The progress indicator stops last, after all views are filled.
        progressBar.stop();
    }}
