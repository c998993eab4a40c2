package com.obvitor.storeapp.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Spinner;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ColorSpinnerAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.MaterialModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.SizeModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.ConfigShoppingCart;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ProductShoppingCartDrawerAdapter.ShowAlertInterface {

    private Toolbar toolbar;
    Spinner colorSpinner;
    ColorSpinnerAdapter Coloradapter;

    private DrawerLayout drawerLayout;
    ArrayList<ShoppingCartProductModel> cartList;

    RecyclerView list_drawer_cart_button;
    String setting;
    ProgressView shopBtnProgress;
    int ColorSpinnerPosision = 0;
    int SizeSpinnerPosision = 0;
    int MaterialSpinnerPosision = 0;
    boolean ColorUsed = false;
    boolean SizeUsed = false;
    boolean Materialused = false;


    private boolean sizeNeeded = false;

    private ColorModel selectedColor = null;
    private SizeModel selectedSize = null;
    private MaterialModel selectedmaterial = null;


    private ProductModel model;


    //region private void FillColorSpiner(View convertView)
    private void FillColorSpiner(View convertView) {

        // sizeNeeded becomes true as soon as colors are loaded, whatever the color list contains.
        sizeNeeded = true;
        Coloradapter = new ColorSpinnerAdapter(ProductActivity.this, model.getColorList());


        // Right-to-left layout for the spinner
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            colorSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }
        colorSpinner.setAdapter(Coloradapter);
        Coloradapter.notifyDataSetChanged();
        // Refilling the colors restarts the selection at the first color, which the size and
        // material lookups index from.
        ColorSpinnerPosision = 0;
    }
//endregion

    //region private void materialspinner_itemclick(View convertView, Spinner parent, View view, final int position, long id)
    private void materialspinner_itemclick(View convertView, Spinner parent, View view, final int position, long id) {
        // This reads the size at the current color and size positions, so those positions must
        // already be set by the color and size handlers. A stale index throws IndexOutOfBounds.
        SizeModel CurrentSize = model.getColorList().get(ColorSpinnerPosision).getSize().get(SizeSpinnerPosision);
        RelativeLayout addToCartly = convertView.findViewById(R.id.addToCart);
        MaterialModel cmaterial = CurrentSize.getMaterials().get(position);
        selectedmaterial = cmaterial;
        TextView btnkharid = convertView.findViewById(R.id.priceBottom2);

        Picasso.with(ProductActivity.this)
                .load(Constants.WEB_SERVER + cmaterial.getPicture())
                .into(((ImageView) convertView.findViewById(R.id.image)));

        // clicking the picture opens it in the gallery
        ImageView img = ((ImageView) convertView.findViewById(R.id.image));
        final String pic = Constants.WEB_SERVER + cmaterial.getPicture();
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                startActivity(intent);
            }
        });

        // When the setting string is "true", the item can be bought whatever the stock. Otherwise
        // a quantity of 0 or less greys out and disables the add-to-cart controls.
        if (setting.toLowerCase().equals("true")) {
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + cmaterial.GetPrice())) + getString(R.string.rial));
            addToCartly.setEnabled(true);
            btnkharid.setEnabled(true);
            addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
        } else {


            if (cmaterial.GetQty() > 0) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + cmaterial.GetPrice())) + getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));

            } else {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                addToCartly.setEnabled(false);
                btnkharid.setEnabled(false);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));

            }
            // These flags are updated only in the stock-checked branch. In the "true" setting
            // branch they keep whatever values the earlier selections left.
            ColorUsed = true;
            SizeUsed = true;
            Materialused = true;

        }


    }
    //endregion

    //region @SuppressLint("SetTextI18n") private void sizeSpinner_ItemClick(View convertView, Spinner parent, View view, final int position, long id)
    @SuppressLint("SetTextI18n")
    private void sizeSpinner_ItemClick(View convertView, Spinner parent, View view, final int position, long id) {
        SizeModel CurrentSize = model.getColorList().get(ColorSpinnerPosision).getSize().get(position);
        selectedSize = CurrentSize;
        SizeSpinnerPosision = position;
        RelativeLayout addToCartly = convertView.findViewById(R.id.addToCart);
        TextView btnkharid = convertView.findViewById(R.id.priceBottom2);


        Picasso.with(ProductActivity.this)
                .load(Constants.WEB_SERVER + CurrentSize.getPicture())
                .into(((ImageView) convertView.findViewById(R.id.image)));
        // clicking the picture opens it in the gallery
        ImageView img = ((ImageView) convertView.findViewById(R.id.image));
        final String pic = Constants.WEB_SERVER + CurrentSize.getPicture();
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                startActivity(intent);
            }
        });
        // A size with no materials is priced and stock-checked by itself. A size with materials
        // shows the first material's price and hands off to the material spinner.
        if (CurrentSize.getMaterialsCount() == 0) {

            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + CurrentSize.Getprice())) + getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
            } else {

                if (CurrentSize.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + CurrentSize.Getprice())) + getString(R.string.rial));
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
            ColorUsed = true;
            SizeUsed = true;
            Materialused = false;
        } else {
            MaterialModel FirstMaterial = CurrentSize.getMaterials().get(0);
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + FirstMaterial.GetPrice())) + getString(R.string.rial));
            // The material position is reset after refilling, so a later material click indexes
            // from the first entry of the new list.
            FillMaterialSpiner(convertView, CurrentSize);
            MaterialSpinnerPosision = 0;
        }

    }
//endregion

    //region @SuppressLint("SetTextI18n") private void colorSpinner_ItemClick(View convertView, Spinner parent, View view, final int position, long id)
    @SuppressLint("SetTextI18n")
    private void colorSpinner_ItemClick(View convertView, Spinner parent, View view, final int position, long id) {
        ColorModel CurrentColor = model.getColorList().get(position);
        ColorSpinnerPosision = position;
        selectedColor = CurrentColor;
        RelativeLayout addToCartly = convertView.findViewById(R.id.addToCart);
        TextView btnkharid = convertView.findViewById(R.id.priceBottom2);

        Picasso.with(ProductActivity.this)
                .load(Constants.WEB_SERVER + CurrentColor.getPicture())
                .into(((ImageView) convertView.findViewById(R.id.image)));
        // clicking the picture opens it in the gallery
        ImageView img = ((ImageView) convertView.findViewById(R.id.image));
        final String pic = Constants.WEB_SERVER + CurrentColor.getPicture();
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                startActivity(intent);
            }
        });
        // A color with no sizes is the final choice, so its own price and stock decide whether it
        // can be bought. Otherwise the first size's price is shown and the size spinner is
        // refilled.
        if (CurrentColor.GetSizeCount() == 0) {
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + CurrentColor.getPrice())) + getString(R.string.rial));
            ColorUsed = true;
            SizeUsed = false;
            Materialused = false;
            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + CurrentColor.getPrice())) + getString(R.string.rial));
                btnkharid.setEnabled(true);
                addToCartly.setEnabled(true);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
            } else {

                if (CurrentColor.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + CurrentColor.getPrice())) + getString(R.string.rial));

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
        } else {
            SizeModel FirstSize = CurrentColor.getSize().get(0);
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + FirstSize.Getprice())) + getString(R.string.rial));
            FillSizeSpiner(convertView, CurrentColor);
            // Resetting the size position keeps materialspinner_itemclick from reading a size
            // index left over from the previously selected color.
            SizeSpinnerPosision = 0;
        }
    }
    //endregion

    //region private void changeStatusBarColor_ToolbarColor()
    private void changeStatusBarColor_ToolbarColor() {
        //==============change statusBar color and toolbar color==========================================
        final int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        // The toolbar gradient runs from color2 on the left to color1 on the right. The status bar
        // uses color1 alone, so it matches the toolbar's right edge.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Setting a status bar color needs the translucent flag cleared and system bar
            // background drawing enabled. The call exists only from Lollipop on, hence the version
            // check.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
    //endregion

    String prevCartCount = "";

    //region @Override public boolean onCreateOptionsMenu(final Menu menu)
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_product, menu);

        return true;
    }
    //endregion

    // When OptionsMenu prepare to show
    //region  @Override public boolean onPrepareOptionsMenu(final Menu menu)
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        //1. setting icon with number

        if (Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals("FALSE")) {
            // The shared-preference cart size holds "FALSE" when the cart is empty. Recording it
            // here means the next non-empty count differs from prevCartCount and triggers the
            // shake animation.
            menu.getItem(0).setIcon(R.drawable.toolbar_shopping_cart_empty);
            prevCartCount = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);

        } else if (!prevCartCount.equals(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE))) {
            prevCartCount = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);
            // During the shake the item shows a temporary ImageView action view. The animation
            // runs on that view, so setActionView must come before getActionView below.
            ImageView image = new ImageView(this);
            image.setImageBitmap(drawTextToBitmap(ProductActivity.this, R.drawable.toolbar_shopping_cart, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));
            menu.getItem(0).setActionView(image);

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the shake ends the temporary action view is removed and the plain icon
                    // is drawn with the count, matching the unchanged-count branch.
                    menu.getItem(0).setActionView(null);
                    menu.getItem(0).setIcon
                            (drawTextToBitmap2(ProductActivity.this, R.drawable.toolbar_shopping_cart, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));
                }
            });
            menu.getItem(0).getActionView().startAnimation(anim);

        } else {
            menu.getItem(0).setIcon
                    (drawTextToBitmap2(ProductActivity.this, R.drawable.toolbar_shopping_cart, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));

        }
        return super.onPrepareOptionsMenu(menu);
    }
    //endregion

    //region  @Override public boolean onOptionsItemSelected(MenuItem item)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        boolean is = true;
        // The cart drawer sits at the END edge and toggles only for action_openLeft. Any other
        // item closes an open START drawer, or else opens it and still passes the item to the
        // default handling.
        if (id == R.id.action_openLeft && !drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END);
        } else if (id == R.id.action_openLeft && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
            is = super.onOptionsItemSelected(item);
        }
        return is;

    }
    //endregion


    //region public void initDrawerCart()
    public void initDrawerCart() {


        final Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
        }.getType();
        Gson gson = new Gson();
        TextView lbl_total_discount = findViewById(R.id.lbl_total_discount);
        Button btn_total_cart_price = findViewById(R.id.btn_total_cart_price);
        final Button btn_continue_cart = findViewById(R.id.btn_continue_cart);


        TextView lbl_total_discount_title = findViewById(R.id.lbl_total_discount_title);

        // The stored cart holds the Constants.FALSE marker when nothing has been saved, so this
        // branch runs only when a JSON cart string exists.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART).equals(Constants.FALSE)) {

            findViewById(R.id.rlt_drawer_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.GONE);
            try {

                // A cart read back as JSON null leaves cartList null, which skips the loop and
                // gives zero totals while the cart panel stays visible.
                cartList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
                double discount = 0;
                double price = 0;
                if (cartList != null) {
                    for (int i = 0; i < cartList.size(); i++) {
                        // Integer.parseInt throws on a non-numeric price or on a value beyond int
                        // range. The catch below then shows the cart as empty instead of partly
                        // totalled.
                        long production_price = Integer.parseInt(cartList.get(i).getConsumerPrice());

                        // Discount per line is the rounded count times the unit consumer price,
                        // minus what ShowPrice reports for that line. For example, a count of 2 at
                        // 50,000 with a ShowPrice of 90,000 adds 10,000.
                        discount = discount + (Math.round(cartList.get(i).getCount()) * production_price - ShowPrice(cartList.get(i)));

                        price = price + ShowPrice(cartList.get(i));

                    }
                }

                // A negative total discount hides the discount row. The text is still set below,
                // so a later visible state would show the stale negative figure.
                if (discount < 0) {
                    lbl_total_discount.setVisibility(View.GONE);
                    lbl_total_discount_title.setVisibility(View.GONE);
                }
                lbl_total_discount.setText(Constants.persianNumbers(Constants.formatPrice("" + (long) Math.round(discount))) + getString(R.string.rial));
                btn_total_cart_price.setText(Constants.persianNumbers(Constants.formatPrice("" + (long) Math.round(price))) + getString(R.string.rial));


                final TextView lbl_min_total = findViewById(R.id.lbl_min_total);
                if (price < AppController.settingModel.getMinOrderPrice()) {

                    lbl_min_total.setText("\u0645\u062c\u0645\u0648\u0639 \u0633\u0628\u062f \u062e\u0631\u06cc\u062f \u0634\u0645\u0627 \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 " + Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + " \u062a\u0648\u0645\u0627\u0646 \u0628\u0627\u0634\u062f.");
                    lbl_min_total.setVisibility(View.VISIBLE);
                    // Continuing is blocked while the summed cart price is below the minimum order
                    // price; the label states that minimum, and the button stays disabled until
                    // the drawer is rebuilt with a larger total.
                    btn_continue_cart.setEnabled(false);
                    btn_continue_cart.setBackground(getResources().getDrawable(R.drawable.sty_dark_grey_background));
                } else {
                    btn_continue_cart.setEnabled(true);
                    lbl_min_total.setVisibility(View.GONE);
                    btn_continue_cart.setBackground(getResources().getDrawable(R.drawable.sty_dark_blue_background));
                }
            } catch (Exception e) {
                // Any failure while parsing or totalling falls back to the same empty-cart view as
                // the no-cart branch. An empty adapter replaces whatever list was shown.
                ProductShoppingCartDrawerAdapter adapter = new ProductShoppingCartDrawerAdapter(new ArrayList<ShoppingCartProductModel>(), ProductActivity.this, 0);
                list_drawer_cart_button.setAdapter(adapter);
                list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(ProductActivity.this));

                findViewById(R.id.rlt_drawer_cart).setVisibility(View.GONE);
                findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.VISIBLE);
            }
        } else {
            ProductShoppingCartDrawerAdapter adapter = new ProductShoppingCartDrawerAdapter(new ArrayList<ShoppingCartProductModel>(), ProductActivity.this, 0);
            list_drawer_cart_button.setAdapter(adapter);
            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(ProductActivity.this));

            findViewById(R.id.rlt_drawer_cart).setVisibility(View.GONE);
            findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.VISIBLE);


        }

        // The button is disabled before checkout starts so repeated taps cannot launch a second
        // ConfigShoppingCart while one is running. ConfigShoppingCart receives the button and
        // progress view.
        btn_continue_cart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_continue_cart.setEnabled(false);
                shopBtnProgress.start();
                ConfigShoppingCart configShoppingCart = new ConfigShoppingCart(ProductActivity.this,
                        1, findViewById(R.id.rootLayout), shopBtnProgress, cartList, btn_continue_cart);
                configShoppingCart.configCart();


            }


        });
        // Both invalidate calls make onPrepareOptionsMenu run again, so the toolbar cart badge
        // reflects the count stored after this rebuild.
        invalidateOptionsMenu();
        supportInvalidateOptionsMenu();

    }
    //endregion


    //region public void callAdapter()
    public void callAdapter() {
        // Unlike the empty fallbacks, which pass 0, this adapter receives the parsed cartList and
        // mode 1. Call it only after initDrawerCart has filled cartList.
        ProductShoppingCartDrawerAdapter adapter = new ProductShoppingCartDrawerAdapter(cartList, ProductActivity.this, 1);
        list_drawer_cart_button.setAdapter(adapter);
        list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(ProductActivity.this));
    }
    //endregion

    //region @Override public void show(String message)
    @Override
    public void show(String message) {
        Snackbar snackbar1 = Snackbar.make(findViewById(R.id.rootLayout), message, Snackbar.LENGTH_LONG);
        snackbar1.show();
    }
    //endregion


    //region public BitmapDrawable drawTextToBitmap2(Context gContext, int gResId, String gText)
    public BitmapDrawable drawTextToBitmap2(Context gContext,
                                            int gResId,
                                            String gText) {

        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap =
                BitmapFactory.decodeResource(resources, gResId);

        android.graphics.Bitmap.Config bitmapConfig =
                bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        // text color

        paint.setColor(Color.WHITE);
        // The text size scales with the square root of the bitmap area. A 100x100 icon gives h =
        // 100 / 250 = 0.4, which sets a text size of 56 px.
        double h = canvas.getWidth() * canvas.getHeight();
        h = Math.sqrt(h);
        h = h / 250;


        paint.setTextSize((float) (h * 140));
        paint.setTypeface(AppController.Fontiran);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        // draw the text near the top-right corner of the Canvas
        Rect bounds = new Rect();
        // gText must not be null. gText.length() would throw before anything is drawn.
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        // The text is centred horizontally at 30% of the width in from the right edge. Its y
        // baseline sits 30% of the width down plus half the text height.
        int x = (int) (bitmap.getWidth() - bounds.width() / 2 - bitmap.getWidth() * .3);
        int y = (int) (bounds.height() / 2 + bitmap.getWidth() * .3);

        canvas.drawText(gText, x, y, paint);

        return new BitmapDrawable(getResources(), bitmap);

    }
    //endregion

}
