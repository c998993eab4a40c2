package com.obvitor.storeapp.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.rey.material.widget.Spinner;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.ImageGalleryModel;
import com.obvitor.storeapp.model.MaterialModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.SizeModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;
import java.util.List;

import static com.obvitor.storeapp.utilities.Constants.CALL_LINK;
import static com.obvitor.storeapp.utilities.Constants.HEADER_IMAGE;
import static com.obvitor.storeapp.utilities.Constants.IMAGE;
import static com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN;
import static com.obvitor.storeapp.utilities.Constants.LINK;
import static com.obvitor.storeapp.utilities.Constants.MAX_NUMBER;
import static com.obvitor.storeapp.utilities.Constants.PRODUCT_ID;
import static com.obvitor.storeapp.utilities.Constants.TITLE;
import static com.obvitor.storeapp.utilities.Constants.TRUE;
import static com.obvitor.storeapp.utilities.Constants.USER_ID;
import static com.obvitor.storeapp.utilities.Constants.WEB_SERVER;
import static com.obvitor.storeapp.utilities.Constants.persianNumbers;

/**
 * Product detail screen: handles header, toolbar and related-product clicks, slider clicks and the
 * add-to-cart dialog whose color, size and material spinners narrow the choice down to one priced
 * variant.
 */
public class ProductActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ProductShoppingCartDrawerAdapter.ShowAlertInterface {
    private DrawerLayout drawerLayout;

    private ProductModel model;

    List<ImageGalleryModel> imageGallery;

    SliderLayout slider;
    LayoutInflater inflater;

    TextView AddToCartPriceValue;
    String setting;

    Spinner colorSpinner;
    Spinner sizeSpinner;
    Spinner MaterialSpinner;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 reports the login result and 101 the signup result. Both read the
        // stored logged-in flag rather than resultCode, so a cancelled screen is reported from the
        // flag alone.
        switch (requestCode) {
            case 100:
                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                    SnackbarManager.show(
                            com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .type(SnackbarType.SINGLE_LINE)
                                    .textTypeface(AppController.Fontiran)
                                    .textColor(Color.GREEN)
                                    .text(getString(R.string.login_successful))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(false), this);
                } else {
                    SnackbarManager.show(
                            com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .type(SnackbarType.SINGLE_LINE)
                                    .textTypeface(AppController.Fontiran)
                                    .textColor(Color.YELLOW)
                                    .text(getString(R.string.login_unsuccessful))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(false), this);
                }
                break;
            case 101:
                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                    SnackbarManager.show(
                            com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .type(SnackbarType.SINGLE_LINE)
                                    .textTypeface(AppController.Fontiran)
                                    .textColor(Color.GREEN)
                                    .text(getString(R.string.signup_successful))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(false), this);
                } else {
                    SnackbarManager.show(
                            com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .type(SnackbarType.SINGLE_LINE)
                                    .textTypeface(AppController.Fontiran)
                                    .textColor(Color.YELLOW)
                                    .text(getString(R.string.signup_unsuccessful))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(false), this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headerImage:
                Intent intent = new Intent(this, ImageGalleryActivity.class);
                intent.putExtra(MAX_NUMBER, 1);
                // When there is no gallery the slider has no useful position, so the gallery opens
                // at index 0.
                if (imageGallery != null) {
                    intent.putExtra("sliderNumber", slider.getCurrentPosition());
                } else {
                    intent.putExtra("sliderNumber", 0);
                }
                // Only the header image is passed, under the key IMAGE+"0", matching MAX_NUMBER of
                // 1.
                intent.putExtra(IMAGE + 0, WEB_SERVER + model.getImage());
                startActivity(intent);
                break;
            case R.id.addToCart:
                // Availability 4 means a different flow from the normal one. Instead of the cart
                // or call options, the user is asked to be notified for this product id. With a
                // null model the click does nothing.
                if ((view.getId() == R.id.addToCart) && (model != null && model.getAvailability() != 4)) {
                    // Call-for-price products go to the store's contact page instead of the cart
                    // dialog.
                    if (!model.getcallForPrice()) {
                        addToCartPrompt();
                    } else {
                        call_store();
                    }
                } else if ((view.getId() == R.id.addToCart) && (model != null && model.getAvailability() == 4)) {
                    call_me_on_available(model.getId());
                }
                break;
            case R.id.productCV:
                // The related-product card carries its list index as an Integer tag. A tag that is
                // missing or not an Integer throws here.
                openProductActivity(model.getRelatedProducts().get((Integer) view.getTag()).getId(), model.getRelatedProducts().get((Integer) view.getTag()).getTitle(), model.getRelatedProducts().get((Integer) view.getTag()).getThumbnail(), model.getRelatedProducts().get((Integer) view.getTag()).getLink());
                break;
            case R.id.toolbarToggle:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.toolbarShoppingCart:
                intent = new Intent(this, ProductShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbarSearch:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbarShare:
                // Sharing needs a login because the affiliate link embeds the user's id. A share
                // link of five characters or fewer is treated as absent, and the click then does
                // nothing.
                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                    if (model != null && model.getShareLink() != null && model.getShareLink().length() > 5) {
                        if (AppController.settingModel.getAffiliatePlan()) {
                            // Spaces in the title become hyphens to form the URL path. For
                            // example, group 3, id 12 and title "Red Cup" give
                            // "product/gi-3/pi-12/Red-Cup" under the web server.
                            String shared_link = WEB_SERVER + "product/gi-" + model.getGroupId() + "/pi-" + model.getId() + "/" + model.getTitle().replaceAll(" ", "-") + "?utm_source=affilate&utm_campaign=" + Snippets.getSP(USER_ID);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            share.putExtra(Intent.EXTRA_TEXT, " سلام \n"
                                    + "برو این لینک رو ببین" + "\n" + shared_link);
                            startActivity(Intent.createChooser(share, "با چی بفرستیم؟!"));
                        } else {
                            String shared_link = WEB_SERVER + "product/gi-" + model.getGroupId() + "/pi-" + model.getId() + "/" + model.getTitle().replaceAll(" ", "-");
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            share.putExtra(Intent.EXTRA_TEXT, " سلام \n"
                                    + "برو این لینک رو ببین" + "\n" + shared_link);
                            startActivity(Intent.createChooser(share, "با چی بفرستیم؟!"));
                        }
                    }
                } else {
                    loginPrompt();
                }
                break;
        }
    }


    private void call_store() {
        String PageUrl = WEB_SERVER + CALL_LINK;
        new FinestWebView.Builder(this).toolbarColorRes(R.color.colorAccent).statusBarColorRes(R.color.colorAccent).show(PageUrl);
    }

    /**
     * This opens a new instance of this same activity for a related product. It passes the id,
     * title, thumbnail and link extras.
     */
    private void openProductActivity(int id, String title, String thumbnail, String link) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra(PRODUCT_ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(HEADER_IMAGE, thumbnail);
        intent.putExtra(LINK, link);
        startActivity(intent);
    }

    @Override
    public void onSliderClick(BaseSliderView sliderview) {
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        // The gallery receives every image under the keys IMAGE+"0" to IMAGE+(n-1), with n as
        // MAX_NUMBER, and opens at the slider's current index.
        intent.putExtra(MAX_NUMBER, model.getImageGallery().size());
        for (int i = 0; i < model.getImageGallery().size(); i++) {
            intent.putExtra(IMAGE + i, WEB_SERVER + model.getImageGallery().get(i).getImage());
        }
        intent.putExtra("sliderNumber", slider.getCurrentPosition());
        startActivity(intent);
    }

    boolean ColorUsed = false;
    boolean SizeUsed = false;
    boolean Materialused = false;
    private boolean sizeNeeded = false;

    @SuppressLint("SetTextI18n")
    private void addToCartPrompt() {
        // The dialog is only built for a logged-in user. Otherwise the login prompt is shown and
        // no spinner or selection field changes.
        if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
            final View convertView = inflater.inflate(R.layout.dialog_add_to_cart, null);
            AddToCartPriceValue = ((TextView) convertView.findViewById(R.id.priceValue));
            ((TextView) convertView.findViewById(R.id.title)).setText(model.getTitle().replace("<br />", ""));
            ((TextView) convertView.findViewById(R.id.desc)).setText(model.getDesc().replace("<br />", ""));
            Picasso.with(this).load(WEB_SERVER + model.getImage()).into(((ImageView) convertView.findViewById(R.id.image)));
            final RelativeLayout addToCartly = ((RelativeLayout) convertView.findViewById(R.id.addToCart));
            final TextView btnkharid = ((TextView) convertView.findViewById(R.id.priceBottom2));
            final ImageView img = ((ImageView) convertView.findViewById(R.id.image));

            initSpiners(convertView);
            // A product with no colors has no variants, so every spinner is hidden and the
            // product's own price is shown.
            if (model.getColorListSize() == 0) {
                ShowOrHideSpinners(convertView, false, false, false);
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice(model.getPrice())) + getString(R.string.rial));
                sizeNeeded = false;
                showBuyOptions(convertView);
            } else {
                // With colors present, the first color is preselected. Its first size and that
                // size's first material follow when they exist, so the image, price and selected
                // fields always describe the deepest preselected level.
                FillColorSpiner(convertView);
                ColorModel NowColor = model.getColorList().get(0);
                Picasso.with(this).load(WEB_SERVER + NowColor.getPicture()).into(((ImageView) convertView.findViewById(R.id.image)));
                // Each deeper level replaces this click listener, so a tap on the image opens only
                // the picture of the most specific preselected variant.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                        intent.putExtra(Constants.MAX_NUMBER, 1);
                        intent.putExtra(Constants.IMAGE + 0, Constants.WEB_SERVER + model.getColorList().get(0).getPicture());
                        startActivity(intent);

                    }
                });
                // The Used flags and selected fields are only set here, never reset in this
                // method. A second dialog opened without colors keeps the values from an earlier
                // one.
                ColorUsed = true;
                selectedColor = NowColor;
                // The size spinner is shown only when the first color has sizes. The material
                // spinner becomes visible only further down, once the first size also has
                // materials.
                if (NowColor.GetSizeCount() > 0) {
                    ShowOrHideSpinners(convertView, true, true, false);
                    FillSizeSpiner(convertView, NowColor);
                    SizeModel FirstSize = NowColor.getSize().get(0);

                    Picasso.with(this).load(WEB_SERVER + FirstSize.getPicture()).into(((ImageView) convertView.findViewById(R.id.image)));
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                            intent.putExtra(Constants.MAX_NUMBER, 1);
                            intent.putExtra(Constants.IMAGE + 0, Constants.WEB_SERVER + model.getColorList().get(0).getSize().get(0).getPicture());
                            startActivity(intent);

                        }
                    });
                    selectedSize = FirstSize;
                    SizeUsed = true;
                    // When a material is preselected, its price is shown and no stock check is
                    // made on this path. Quantity is only checked for a size or color without a
                    // deeper level.
                    if (FirstSize.getMaterialsCount() > 0) {
                        FillMaterialSpiner(convertView, FirstSize);
                        MaterialModel firstmaterial = FirstSize.getMaterials().get(0);


                        Picasso.with(this).load(WEB_SERVER + firstmaterial.getPicture()).into(((ImageView) convertView.findViewById(R.id.image)));
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                                intent.putExtra(Constants.MAX_NUMBER, 1);
                                intent.putExtra(Constants.IMAGE + 0, Constants.WEB_SERVER + model.getColorList().get(0).getSize().get(0).getMaterials().get(0).getPicture());
                                startActivity(intent);

                            }
                        });
                        Materialused = true;
                        selectedmaterial = firstmaterial;
                        ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice("" + firstmaterial.GetPrice())) + getString(R.string.rial));
                        ShowOrHideSpinners(convertView, true, true, true);
                    } else {
                        // The setting is compared case-insensitively against "true". When it
                        // matches, the buy button stays enabled whatever the stock. Otherwise a
                        // quantity of zero or less greys out and disables both the layout and the
                        // button. A null setting would throw here.
                        if (setting.toLowerCase().equals("true")) {
                            ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice("" + FirstSize.Getprice())) + getString(R.string.rial));
                            addToCartly.setEnabled(true);
                            btnkharid.setEnabled(true);
                            addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                        } else {
                            if (FirstSize.getQty() > 0) {
                                ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice("" + FirstSize.Getprice())) + getString(R.string.rial));
                                addToCartly.setEnabled(true);
                                btnkharid.setEnabled(true);
                                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                            } else {
                                ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                                addToCartly.setEnabled(false);
                                btnkharid.setEnabled(false);
                                addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));
                            }
                        }
                    }
                } else {
                    // The same stock rule as for a size, applied to a color that has no sizes.
                    if (setting.toLowerCase().equals("true")) {
                        ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice("" + NowColor.getPrice())) + getString(R.string.rial));
                        addToCartly.setEnabled(true);
                        btnkharid.setEnabled(true);
                        addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                    } else {
                        if (NowColor.getQty() > 0) {
                            ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice("" + NowColor.getPrice())) + getString(R.string.rial));
                            addToCartly.setEnabled(true);
                            btnkharid.setEnabled(true);
                            addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                        } else {
                            ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                            addToCartly.setEnabled(false);
                            btnkharid.setEnabled(false);
                            addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));
                        }
                    }

                    // Only the color spinner is shown, because this color has no sizes to choose
                    // from.
                    ShowOrHideSpinners(convertView, true, false, false);
                }
                showBuyOptions(convertView);
            }
            //just hide the colorspinner if no color extra avaliable to show and the prodect image is the same as color image
            try {
                // When the only color has the same name as the product and there are no sizes, the
                // color choice adds nothing. The spinner is hidden and the main product image is
                // restored. Any exception from missing lists or names is swallowed, so the dialog
                // still opens.
                if (model.getColorList().size() == 1 && model.getAllSizes().size() == 0) {
                    if (model.getColorList().get(0).getColorName().equals(model.getTitle())) {
                        colorSpinner.setVisibility(View.GONE);
                        Picasso.with(this).load(WEB_SERVER + model.getImage()).into(img);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            loginPrompt();
        }

    }

    @SuppressLint("ResourceType")
    private void initSpiners(final View convertView) {
        colorSpinner = (Spinner) convertView.findViewById(R.id.colorSpinner);
        sizeSpinner = (Spinner) convertView.findViewById(R.id.sizeSpinner);
        MaterialSpinner = (Spinner) convertView.findViewById(R.id.priceSpinner);

        TextView lbl_spin_color = (TextView) convertView.findViewById(R.id.lbl_spin_color);
        TextView lbl_spin_size = (TextView) convertView.findViewById(R.id.lbl_spin_size);
        TextView lbl_spin_material = (TextView) convertView.findViewById(R.id.lbl_spin_material);

        //Color
        if (!model.getkVariant1().equals("")){
            lbl_spin_color.setVisibility(View.VISIBLE);
            lbl_spin_color.setText(lbl_spin_color.getText().toString().replace("رنگ",model.getkVariant1()));
        }
        //Size
        if (!model.getkVariant2().equals("")){
            lbl_spin_size.setVisibility(View.VISIBLE);
            lbl_spin_size.setText(lbl_spin_size.getText().toString().replace("سایز",model.getkVariant2()));
        }
        //Material
        if (!model.getkVariant3().equals("")){
            lbl_spin_material.setVisibility(View.VISIBLE);
            lbl_spin_material.setText(lbl_spin_material.getText().toString().replace("نوع کالای",model.getkVariant3()));
        }
        // Each listener handles the choice first and then sets the spinner's selection. Returning
        // false leaves the remaining click handling to the spinner.
        colorSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                colorSpinner_ItemClick(convertView, parent, view, position, id);
                colorSpinner.setSelection(position);
                return false;
            }
        });

        sizeSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                // The position is stored before the handler runs, so the handler and later code
                // see the new size index.
                SizeSpinnerPosision = position;
                sizeSpinner_ItemClick(convertView, parent, view, position, id);
                sizeSpinner.setSelection(position);
                return false;
            }
        });

        MaterialSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                MaterialSpinnerPosision = position;
                materialspinner_itemclick(convertView, parent, view, position, id);
                MaterialSpinner.setSelection(position);
                return false;
            }
        });

    }

    int SizeSpinnerPosision = 0;
    int MaterialSpinnerPosision = 0;

    private ColorModel selectedColor = null;
    private SizeModel selectedSize = null;
    private MaterialModel selectedmaterial = null;

    //shows or hides the color, size and material spinners of the add-to-cart view
    private void ShowOrHideSpinners(View convertView, boolean ShowcolorSpinner, boolean ShowsizeSpinner, boolean ShowpriceSpinner) {
        Spinner colorSpinner = (Spinner) convertView.findViewById(R.id.colorSpinner);
        Spinner sizeSpinner = (Spinner) convertView.findViewById(R.id.sizeSpinner);
        Spinner priceSpinner = (Spinner) convertView.findViewById(R.id.priceSpinner);
        if (ShowcolorSpinner) {
            colorSpinner.setVisibility(View.VISIBLE);
        } else {
            colorSpinner.setVisibility(View.GONE);
        }
        if (ShowsizeSpinner) {
            sizeSpinner.setVisibility(View.VISIBLE);
        } else {
            sizeSpinner.setVisibility(View.GONE);
        }
        if (ShowpriceSpinner) {
            priceSpinner.setVisibility(View.VISIBLE);
        } else {
            priceSpinner.setVisibility(View.GONE);
        }
    }
}
