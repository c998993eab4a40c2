/*
 * Shows a list of products as cards in a RecyclerView and lets the user add or remove units of
 * each product in a shopping cart. The cart is kept as a Gson JSON list in shared preferences
 * through Snippets, and every handler reads, changes and writes it back. Products of type 3 are
 * first fetched from the server with a Volley GET, and the user then picks color, size and
 * material from spinners in a bottom sheet. The chosen variant lives in shared instance fields
 * (selectedColor, selectedSize, selectedmaterial and the three Used flags), so these fields must
 * be set before CheckExistModel or addToCart runs. Each change to the cart is reported to the host
 * context through SelectedProdctFunctions.onSelect, and stock problems through
 * ProductShoppingCartDrawerAdapter.ShowAlertInterface, so that context must implement both.
 */
package com.obvitor.storeapp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.Spinner;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.CompareProductActivity;
import com.obvitor.storeapp.activities.ImageGalleryActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MaterialModel;
import com.obvitor.storeapp.model.PriceModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.SizeModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance keeps one variant selection for all of its rows at once. Binding a row,
 * tapping a button and changing a spinner all overwrite the same selection fields, so each cart
 * action sets them again before it uses them.
 */
public class SuperMaketGridProductAdapter<T extends ProductListModel> extends  RecyclerView.Adapter<SuperMaketGridProductAdapter.GroupViewHolder>{
    /**
     * When true, tapping a row marks it as selected and passes the product to
     * CompareProductActivity instead of opening the product page. Only the two-argument boolean
     * constructor sets it.
     */
    private boolean chooser = false;
    /**
     * The host context is cast to this interface after each cart change. onSelect receives the
     * unit price of the product as an int: positive when a unit is added, negative when one is
     * removed, and 0 when the user is not logged in.
     */
    public interface SelectedProdctFunctions {
         void onSelect(int price);
    }
    /**
     * The rows shown, indexed by adapter position. The list reference is kept as given, so the
     * caller's changes show up after a notify call.
     */
    List<T> modelList;
    private Activity activity;
    Context context;
    View selectedItem , selectedItemBackground;
    int selectedProductId;
    /**
     * Stock limit that addToCart works out for the row being added and stores into a new cart row.
     * A negative value means the limit is not enforced; -1 is the value used for products without
     * variants.
     */
    double InventoryCount=-1;
    /**
     * Tell addToCart which selection level (color, color and size, or all three) gives the order
     * count and stock. CheckExistModel instead looks at which selected objects are non-null.
     */
    boolean ColorUsed = false , SizeUsed = false , Materialused = false;
    /**
     * orderCount is how much a cart row's stored inventory goes down on each increase.
     * Extra_Inventory is used as the stock when the chosen variant reports a quantity of 0.
     */
    double orderCount=1 , Extra_Inventory=0;
    private ColorModel selectedColor = null;
    private SizeModel selectedSize = null;
    private MaterialModel selectedmaterial = null;
    /**
     * Passed unchanged into every new cart row as its price model.
     */
    private PriceModel selectedPrice = new PriceModel("" , 0 , "");
    /**
     * Spinner positions currently chosen. materialspinner_itemclick uses the color and size
     * positions to find the SizeModel whose materials list the material spinner shows, so both
     * must match what the spinners display.
     */
    int ColorSpinnerPosision=0 , SizeSpinnerPosision=0, MaterialSpinnerPosision=0;
    /**
     * Holds the add-to-cart prompt built by addToCartPrompt. The listeners in showBuyOptions hide
     * it again after a purchase.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * Compared as exactly "True" in addToCart but case-insensitively in the prompt code. When it
     * matches, stock is ignored: buttons stay enabled and cart rows get inventory -1.
     */
    String setting ="";
    /**
     * isList and isHorizontal pick the row layout in onCreateViewHolder. isList also picks the
     * background shape of the add button.
     */
    boolean isList =false;
    private boolean sizeNeeded = false;
    boolean isHorizontal = false;
/**
 * Kept as fields because initSpiners finds them in the prompt view once, and the Fill methods and
 * click handlers then fill and read them for that same prompt.
 */
Spinner colorSpinner ;
    Spinner sizeSpinner;
    ColorSpinnerAdapter Coloradapter;
    Spinner MaterialSpinner;

    /**
     * Constructor for grid or linear lists. It creates the bottom sheet once and expands it fully
     * every time it is shown, so the whole prompt is visible without dragging it up first.
     */
    public SuperMaketGridProductAdapter(List<T> modelList, Activity activity, Context context, String setting , boolean isList) {
        this.modelList =  modelList;
        this.activity = activity;
        this.context = context;
        this.setting = setting;
        this.bottomSheetDialog =new BottomSheetDialog(context);
        this.bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // design_bottom_sheet is the id of the container the support library's
                // BottomSheetDialog puts the content in. BottomSheetBehavior.from needs that view
                // to change its state.
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        this.isList =isList;
    }

    /**
     * Constructor for chooser mode, used with the comparison screen. It does not create
     * bottomSheetDialog and leaves setting as the empty string.
     */
    public SuperMaketGridProductAdapter(List<T> modelList, Activity activity, Context context, boolean chooser) {
        this.modelList =  modelList;
        this.activity = activity;
        this.context = context;
        this.chooser = chooser;
    }

    /**
     * Constructor for the horizontal strip. It sets up the bottom sheet the same way as the list
     * constructor but selects the horizontal row layout.
     */
    public SuperMaketGridProductAdapter(List<T> modelList, Activity activity, Context context, boolean isHorizontal, String setting) {
        this.modelList =  modelList;
        this.activity = activity;
        this.context = context;
        this.setting = setting;
        this.bottomSheetDialog =new BottomSheetDialog(context);
        this.bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        this.isHorizontal =isHorizontal;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of throwing.
        return modelList!=null?modelList.size():0;
    }


    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_supermarket_grid_list , viewGroup, false);
        if(isList)
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_supermarket_linear_list , viewGroup, false);
        if(isHorizontal)
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_supermarket_horizontal_list , viewGroup, false);

        GroupViewHolder pvh = new GroupViewHolder(v);
        return pvh;
    }


    @Override
    public void onBindViewHolder(final GroupViewHolder holder, final int position) {
        // The add-to-cart background is tinted with the theme color on every bind. The drawable is
        // wrapped first so the tint applies to this copy.
        Drawable unwrappedDrawable = AppCompatResources.getDrawable(context, R.drawable.bottom_round_corner_yellow_shape);
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        int iColor = context.getResources().getColor(R.color.colorAccent);
        // Any exception while reading or parsing the configured color, for example a malformed
        // string, is ignored, and the accent color from resources stays in use.
        try{
            iColor =Color.parseColor(AppController.settingModel.getColor1());
        }
        catch (Exception e){}
        DrawableCompat.setTint(wrappedDrawable, iColor);
        // Grid and horizontal rows use the rounded-bottom shape. List rows use the edge-rounded
        // shape, tinted the same way.
        if(!isList)
            holder.rlt_add_cart.setBackground(wrappedDrawable);
        else {
            wrappedDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, R.drawable.edge_round_corner));
            DrawableCompat.setTint(wrappedDrawable, iColor);
            holder.rlt_add_cart.setBackground(wrappedDrawable);
        }
        // Recycled holders may still show a previous row's counter, so every bind first goes back
        // to the plain add-button state before it checks the cart.
        holder.img_plus.setVisibility(View.GONE);
        holder.img_minus.setVisibility(View.GONE);
        holder.lbl_shopping_count.setVisibility(View.GONE);
        holder.btn_add_to_car.setVisibility(View.VISIBLE);
        final ProductListModel model = modelList.get(position);
        // A type 2 row with a non-zero model id is a single variant. Putting it in selectedColor
        // with that id lets CheckExistModel match only cart rows of that variant. Any other row
        // clears all selection fields so that only the product id is compared.
        if(model.getType() == 2 && model.getModelId() != 0){
            ColorUsed= true;
            selectedColor = new ColorModel(model.getTitle() , "" , model.getModelId());
        }else {
            ColorUsed=false;
            SizeUsed= false;
            Materialused= false;
            selectedColor = null;
            selectedSize =  null;
            selectedmaterial =  null;
        }
        // The theme font is read from assets on each bind and used for the price labels and the
        // title.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/theme.ttf");

        //check for item count and change the buttonAdd to buttonEdit
        List<ShoppingCartProductModel> myShoppingList = new ArrayList<ShoppingCartProductModel>();
        Gson gson = new Gson();

        // The saved cart is a JSON array of ShoppingCartProductModel. The value Constants.FALSE or
        // the text "null" means there is no cart, and an empty list is used.
        String myShoppingListSP = Snippets.getSP(Constants.SP_SHOPPING_CART);
        if (!myShoppingListSP.equals(Constants.FALSE) && !myShoppingListSP.equals("null")) {
            Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            myShoppingList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
        }

        // empty list
        else {
            myShoppingList = new ArrayList<>();
        }
        // The loop stops at the first cart row that matches this product and the current
        // selection. For a match on a non-type-3 product, the add button is swapped for plus,
        // minus and the count. Type 3 rows keep the add button, because their cart rows depend on
        // options chosen in the prompt.
        if (myShoppingList.size() > 0 ) {
            for (ShoppingCartProductModel shoppingCartProductModel : myShoppingList) {
                if(CheckExistModel(shoppingCartProductModel, model))
                {
                    if(model.getType() != 3){
                        holder.img_plus.setVisibility(View.VISIBLE);
                        holder.img_minus.setVisibility(View.VISIBLE);
                        holder.lbl_shopping_count.setVisibility(View.VISIBLE);
                        holder.btn_add_to_car.setVisibility(View.GONE);
                        // The count is stored as a number and cast to int for display, so a count
                        // of 2.0 is shown as "2".
                        holder.lbl_shopping_count.setText("" + (int)(shoppingCartProductModel.getCount()));
                    }
                    break;
                }else{
                    holder.img_plus.setVisibility(View.GONE);
                    holder.img_minus.setVisibility(View.GONE);
                    holder.lbl_shopping_count.setVisibility(View.GONE);
                    holder.btn_add_to_car.setVisibility(View.VISIBLE);
                }
            }
        }

        holder.lbl_supermarket_name.setText(model.getTitle());
        holder.lbl_desc.setText(Html.fromHtml("" + model.getDesc()));
        holder.lbl_product_price.setTypeface(tf);
        holder.lbl_product_prev_price.setTypeface(tf);
        // The price area depends on availability when the product is not marked call-for-price.
        // Code 0 shows the price. Codes 1 to 4 each show a fixed gray label at 12dp with no
        // currency or previous price.
        if( !model.isCallForPrice())
        {
            switch (model.getAvailability()) {
                case 0:
                    // A price is shown only when it is non-empty and contains none of the three
                    // marker texts. For example, "150000" goes through formatPrice, then gets
                    // Persian digits, and is shown green at 16dp.
                    if(model.getPrice() != null && model.getPrice().length() > 0 && ! model.getPrice().contains("تماس بگیرید") && !model.getPrice().contains("ناموجود") && !model.getPrice().contains("not-price" ))
                    {
                        holder.lbl_product_price.setText( Constants.persianNumbers(Constants.formatPrice(model.getPrice())));
                        holder.lbl_currency.setVisibility(View.VISIBLE);
                        holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.green));
                        holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        // A consumer price other than "0" is shown struck through after the price.
                        // If there is none, the previous price is struck through instead, but only
                        // when the global flag and the product's own flag are both on and that
                        // price is not "0". Otherwise the previous price is hidden.
                        if(!model.getConsumerPrice().equals("0")){
                            holder.lbl_product_prev_price.setVisibility(View.VISIBLE);
                            holder.lbl_product_prev_price.setText(Constants.persianNumbers(Constants.formatPrice(model.getConsumerPrice())) + context.getResources().getString(R.string.rial));
                            holder.lbl_product_prev_price.setPaintFlags(holder.lbl_product_prev_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        else
                        {
                            if( Constants.ShowPrvPrice && model.getShowPrevPrice() && !model.getPrevPrice().equals("0"))
                            {
                                holder.lbl_product_prev_price.setVisibility(View.VISIBLE);
                                holder.lbl_product_prev_price.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())) + context.getResources().getString(R.string.rial));
                                holder.lbl_product_prev_price.setPaintFlags(holder.lbl_product_prev_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            else
                            {
                                holder.lbl_product_prev_price.setVisibility(View.GONE);
                            }
                        }

                    }
                    else
                    {
                        // When the price text contains the unavailable marker, it is shown like
                        // availability code 1: the unavailable label in gray at 12dp and the
                        // currency hidden.
                        if (model.getPrice() != null && model.getPrice().contains("ناموجود")) {
                            holder.lbl_product_price.setText(R.string.unavailabe);
                            holder.lbl_currency.setVisibility(View.GONE);
                            holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                            holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        }
                    }
                    break;
                case 1:
                    holder.lbl_product_prev_price.setVisibility(View.GONE);
                    holder.lbl_product_price.setText(R.string.unavailabe);
                    holder.lbl_currency.setVisibility(View.GONE);
                    holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                    break;
                case 2:
                    holder.lbl_product_prev_price.setVisibility(View.GONE);
                    holder.lbl_product_price.setText(R.string.coming_soon);
                    holder.lbl_currency.setVisibility(View.GONE);
                    holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    break;
                case 3:
                    holder.lbl_product_prev_price.setVisibility(View.GONE);
                    holder.lbl_product_price.setText(R.string.out_production);
                    holder.lbl_currency.setVisibility(View.GONE);
                    holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    break;
                case 4:
                    holder.lbl_product_prev_price.setVisibility(View.GONE);
                    holder.lbl_product_price.setText(R.string.call_me);
                    holder.lbl_currency.setVisibility(View.GONE);
                    holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    break;
            }

        }
        else
        {
            // Call-for-price products show the fixed text in gray at 12dp with the currency
            // hidden, whatever their availability code.
            holder.lbl_product_price.setText("تماس بگیرید");
            holder.lbl_product_price.setTextSize(14);
            holder.lbl_currency.setVisibility(View.GONE);
            holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
            holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);    }
        holder.lbl_supermarket_name.setTypeface(tf);
        // Outside chooser mode, the row whose id equals selectedProductId gets the highlight.
        // Animations with zero duration apply the end state at once. Errors from the animator, for
        // example when no view is selected, are caught and ignored.
        if(!chooser)
            if (selectedProductId == model.getId()) {
                if (selectedItem != null && selectedItem.getTag() != null && !selectedItem.getTag().equals(position)) {
                    try {
                        ViewAnimator.animate(selectedItem).alpha(1, 0).duration(0).start();
                        ViewAnimator.animate(selectedItemBackground).backgroundColor(activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.colorPrimaryLight)).duration(0).start();
                    } catch (Exception e) {
                    }
                }
                try {
                    ViewAnimator.animate(selectedItem).alpha(0, 1).duration(0).start();
                    ViewAnimator.animate(selectedItemBackground).backgroundColor(activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.colorPrimaryLight)).duration(0).start();
                } catch (Exception e) {
                }
                selectedItem.setVisibility(View.VISIBLE);
            }

        // The thumbnail path is relative to WEB_SERVER. It is scaled to fit a 120dp square, and
        // centerInside keeps its aspect ratio.
        Picasso.with(context).load(Constants.WEB_SERVER + model.getThumbnail()).
                resize(Snippets.dpToPixels(context, 120), Snippets.dpToPixels(context, 120)).
                centerInside().into(holder.supermarket_product_image);

        // In chooser mode, a tap fades out the previous highlight, stores this product's id, fades
        // the highlight in over 400ms and passes the model to the comparison screen. Otherwise the
        // host is first treated as ProductListActivity and opened by position. If that cast fails,
        // the exception is caught and MainActivity is asked to open the model instead.
        holder.rlt_product_information.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (chooser){
                    if(selectedItem!=null) {
                        try {
                            selectedItem.setVisibility(View.GONE);
                            ViewAnimator.animate(selectedItem).alpha(1, 0).duration(400).start();
                            ViewAnimator.animate(selectedItemBackground).backgroundColor(activity.getResources().getColor(R.color.colorPrimaryLight), activity.getResources().getColor(R.color.white)).duration(400).start();
                        } catch (Exception e) {
                        }
                    }
                    selectedProductId = model.getId();
                    try {
                        ViewAnimator.animate(selectedItemBackground).backgroundColor(activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.colorPrimaryLight)).duration(400).start();
                        ViewAnimator.animate(selectedItem).alpha(0, 1).duration(400).start();
                    } catch (Exception e) {
                    }
                    ((CompareProductActivity)activity).onItemClicked(model);
                    } else {
                    try {
                        ((ProductListActivity) activity).openProductActivity(position);
                    }
                    catch (Exception e){
                        ((MainActivity)activity).openProductActivity(model);
                    }
                }
            }
        });

        // The selection fields are cleared first, so addToCart and CheckExistModel treat the row
        // as a plain product unless the type 2 branch below sets a color. A user who is not logged
        // in adds nothing, and the host gets onSelect(0).
        holder.btn_add_to_car.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                selectedColor = null;
                selectedSize =  null;
                selectedmaterial =  null;
                ColorUsed= false;
                SizeUsed= false;
                Materialused= false;
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)){
                    // The host context must implement SelectedProdctFunctions. Otherwise this cast
                    // throws ClassCastException when the button is tapped.
                    SuperMaketGridProductAdapter.SelectedProdctFunctions selectedProdctFunctions = (SuperMaketGridProductAdapter.SelectedProdctFunctions) context;
                    // Only products that are available, not call-for-price and priced other than
                    // "0" go on. Later calls to Integer.parseInt on the price need a plain integer
                    // string; a formatted or decimal price would throw NumberFormatException.
                    if( model.getAvailability() == 0 && !model.isCallForPrice() && !model.getPrice().equals("0")) {

                        // For the two app ids tested here, a type 2 row with stock is added
                        // directly, and addToCart takes its stock from modelQty. With zero or
                        // negative stock, an alert is shown and nothing is added.
                        if( model.getType()==2 && model.getModelQty() > 0 && (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime"))){
                            addToCart(model,1);
                            notifyDataSetChanged();
                            selectedProdctFunctions.onSelect(Integer.parseInt(model.getPrice()));
                        } else if( model.getType()==2 && model.getModelQty() <= 0 && (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime"))){
                            ((ProductShoppingCartDrawerAdapter.ShowAlertInterface) context).show("موجودی کافی وجود ندارد.");
                        }
                        else if( model.getType()==2 && model.getModelId() != 0 && model.getModelQty() > 0){
                            ColorUsed= true;
                            selectedColor = new ColorModel();
                            selectedColor.setColorId(model.getModelId());
                            selectedColor.setColorName(model.getTitle());
                            selectedColor.setQty(model.getModelQty());
                            selectedColor.setsumQty(model.getModelQty());
                            selectedColor.setColorCode("");
                            selectedColor.setPrice(Integer.parseInt(model.getPrice()));
                            addToCart(model,1);
                            notifyDataSetChanged();
                            selectedProdctFunctions.onSelect(Integer.parseInt(model.getPrice()));
                        }
                        else if( model.getType()==2 && model.getModelId()==0 || model.getType()==1 || model.getType()==0 ){
                            addToCart(model,1);
                            notifyDataSetChanged();
                            selectedProdctFunctions.onSelect(Integer.parseInt(model.getPrice()));
                        }
                        else if( model.getType()==3 ){
                            downloadModelInfo(model.getId() , model);

                        }
                    }

                } else {
                    SuperMaketGridProductAdapter.SelectedProdctFunctions selectedProdctFunctions = (SuperMaketGridProductAdapter.SelectedProdctFunctions) context;
                    selectedProdctFunctions.onSelect(0);
                }
            }
        });


        // Plus works like the add button but does not check for a "0" price and has no type 3
        // branch. That matches binding, where plus is shown only for non-type-3 rows that already
        // have a cart row.
        holder.img_plus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedColor = null;
                selectedSize =  null;
                selectedmaterial =  null;
                ColorUsed= false;
                SizeUsed= false;
                Materialused= false;
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)){
                    SuperMaketGridProductAdapter.SelectedProdctFunctions selectedProdctFunctions = (SuperMaketGridProductAdapter.SelectedProdctFunctions) context;
                    if( model.getAvailability() == 0 && !model.isCallForPrice()) {

                        if( model.getType()==2 && model.getModelQty() > 0 && (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime"))){
                            addToCart(model,1);
                            notifyDataSetChanged();
                            selectedProdctFunctions.onSelect(Integer.parseInt(model.getPrice()));
                        } else if( model.getType()==2 && model.getModelQty() <= 0 && (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime"))){
                            ((ProductShoppingCartDrawerAdapter.ShowAlertInterface) context).show("موجودی کافی وجود ندارد.");
                        }
                        else if( model.getType()==2 && model.getModelId() != 0 && model.getModelQty() > 0){
                            ColorUsed= true;
                            selectedColor = new ColorModel();
                            selectedColor.setColorId(model.getModelId());
                            selectedColor.setColorName(model.getTitle());
                            selectedColor.setQty(model.getModelQty());
                            selectedColor.setsumQty(model.getModelQty());
                            selectedColor.setColorCode("");
                            selectedColor.setPrice(Integer.parseInt(model.getPrice()));
                            addToCart(model,1);
                            notifyDataSetChanged();
                            selectedProdctFunctions.onSelect(Integer.parseInt(model.getPrice()));
                        }
                        else if( model.getType()==2 && model.getModelId()==0 || model.getType()==1 || model.getType()==0 ){
                            addToCart(model,1);
                            notifyDataSetChanged();
                            selectedProdctFunctions.onSelect(Integer.parseInt(model.getPrice()));
                        }

                    }
                }
            }
        });
        // Minus reloads the saved cart and builds the selection the same way binding does, so
        // CheckExistModel finds the same cart row whose count the row displays.
        holder.img_minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)){
                    SuperMaketGridProductAdapter.SelectedProdctFunctions selectedProdctFunctions = (SuperMaketGridProductAdapter.SelectedProdctFunctions) context;
                    List<ShoppingCartProductModel> myShoppingList = new ArrayList<ShoppingCartProductModel>();
                    Gson gson = new Gson();

                    String myShoppingListSP = Snippets.getSP(Constants.SP_SHOPPING_CART);
                    if (!myShoppingListSP.equals(Constants.FALSE) && !myShoppingListSP.equals("null")) {

                        Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
                        }.getType();
                        myShoppingList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);

                    }

                    // empty list
                    else {
                        myShoppingList = new ArrayList<>();
                    }

                    // With a single-variant row, selectedColor carries the model id, so only the
                    // cart row of that variant is decremented and not another variant of the same
                    // product.
                    if(model.getType() == 2 && model.getModelId() != 0){
                        ColorUsed= true;
                        selectedColor = new ColorModel(model.getTitle() , "" , model.getModelId());
                    }else {
                        ColorUsed=false;
                        SizeUsed= false;
                        Materialused= false;
                        selectedColor = null;
                        selectedSize =  null;
                        selectedmaterial =  null;
                    }
                    // exists, remove 1 count from it
                    if (myShoppingList.size() > 0 ) {
                        for (int i = 0; i < myShoppingList.size();i++){
                            if(CheckExistModel(myShoppingList.get(i), model))
                            {
                                // One unit is taken off the row and given back to its inventory
                                // unless that is unlimited (negative), and the cart is saved at once.
                                myShoppingList.get(i).setCount(myShoppingList.get(i).getCount() - 1);
                                if (myShoppingList.get(i).getInventoryCount() >= 0)
                                    myShoppingList.get(i).setInventoryCount(myShoppingList.get(i).getInventoryCount() +1);
                                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(myShoppingList));
                                // When the count reaches zero, the row is removed. If the cart is
                                // then empty, both keys are set to Constants.FALSE, which binding
                                // and addToCart read as no cart.
                                if (myShoppingList.get(i).getCount() == 0) {
                                    myShoppingList.remove(myShoppingList.get(i));
                                    if (myShoppingList.size() > 0) {
                                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(myShoppingList));
                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(myShoppingList.size()));
                                    } else {
                                        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                    }
                                }
                                // The loop stops after the first matching row is decremented.
                                break;
                            }
                        }
                    }


                    // The negative unit price is sent to the host after every minus tap by a
                    // logged-in user. For example, a price of "25000" sends -25000.
                    notifyDataSetChanged();
                    selectedProdctFunctions.onSelect(0 - Integer.parseInt(model.getPrice()));

                }
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



    /**
     * Adds selectedCount units of the product to the saved cart. It first works out InventoryCount
     * and orderCount from the selection fields, then increases every matching cart row or adds a
     * new one, and finally writes the list and its size back. The callers in this class always
     * pass 1, and they call notifyDataSetChanged and onSelect themselves afterwards.
     */
    private void addToCart(ProductListModel model ,int selectedCount) {
        // For the two special app ids, a type 2 product takes its stock from modelQty no matter
        // which selection flags are set.
        if( model.getType()==2 && (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime")) )
        {
            InventoryCount = model.getModelQty();
        }
        else {
            // The deepest selected level decides. No variant gives order count 1 and stock -1.
            // Color, color and size, or all three each take that level's order count, with 0
            // treated as 1, and its quantity, with 0 replaced by Extra_Inventory. Any other mix of
            // flags keeps the values from the previous call.
            if (!ColorUsed && !SizeUsed && !Materialused) {
                orderCount = 1;
                InventoryCount = -1;
            } else if (ColorUsed && !SizeUsed && !Materialused) {
                orderCount = selectedColor.getOrderCount();
                if (selectedColor.getOrderCount() == 0) {
                    orderCount = 1;
                }
                if (selectedColor.getQty() == 0) {
                    InventoryCount = Extra_Inventory;
                } else {
                    InventoryCount = selectedColor.getQty();
                }
            } else if (ColorUsed && SizeUsed && !Materialused) {
                orderCount = selectedSize.getOrderCount();
                // A zero order count for the size is treated as one.
                if (selectedSize.getOrderCount() == 0) {
                    orderCount = 1;
                }
                if (selectedSize.getQty() == 0) {
                    InventoryCount = Extra_Inventory;
                } else {
                    InventoryCount = selectedSize.getQty();
                }
            } else if (ColorUsed && SizeUsed && Materialused) {
                orderCount = selectedmaterial.getOrderCount();
                if (selectedmaterial.getOrderCount() == 0) {
                    orderCount = 1;
                }
                if (selectedmaterial.GetQty() == 0) {
                    InventoryCount = Extra_Inventory;
                } else {
                    InventoryCount = selectedmaterial.GetQty();
                }
            }
        }

        List<ShoppingCartProductModel> myShoppingList = new ArrayList<ShoppingCartProductModel>();
        Gson gson = new Gson();

        String myShoppingListSP = Snippets.getSP(Constants.SP_SHOPPING_CART);
        if (!myShoppingListSP.equals(Constants.FALSE) && !myShoppingListSP.equals("null")) {
            Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            myShoppingList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
        }

        // empty list
        else {
            myShoppingList = new ArrayList<>();
        }

        boolean isAlreadyInShoppingCart = false;

        // The loop does not stop at the first match, so every matching row is changed. When
        // setting is "True", the count goes up and the stock is marked unlimited. Otherwise a unit
        // is added only if the row's stock is negative (unlimited) or at least selectedCount. In
        // that case the row's stock goes down by orderCount, for example from 5 to 4 with order
        // count 1. At stock 0 an alert is shown and nothing changes.
        for (ShoppingCartProductModel shoppingCartProductModel : myShoppingList) {
            if (CheckExistModel(shoppingCartProductModel, model)) {
                isAlreadyInShoppingCart = true;
                if(setting.equals("True"))
                {
                    shoppingCartProductModel.increaseCount();
                    shoppingCartProductModel.setInventoryCount(-1);
                }
                else {
                    if( shoppingCartProductModel.getInventoryCount()<0 || ( shoppingCartProductModel.getInventoryCount() >0 && selectedCount <= shoppingCartProductModel.getInventoryCount() ))
                    {
                        shoppingCartProductModel.increaseCount();
                        InventoryCount = InventoryCount - selectedCount;
                        shoppingCartProductModel.setInventoryCount(shoppingCartProductModel.getInventoryCount() - orderCount);
                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(myShoppingList));
                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(myShoppingList.size()));
                        // The price is reported by the caller after addToCart returns.

                    }
                    else {
                        ProductShoppingCartDrawerAdapter.ShowAlertInterface showAlertInterface = (ProductShoppingCartDrawerAdapter.ShowAlertInterface)context ;
                        showAlertInterface.show("حداکثر موجودی برای شما انتخاب شده است");
                    }
                }

            }
        }

        // A new row is added when no row matched. When setting is "True", its stock is -1.
        // Otherwise other app ids always get a row, while the two special ids need a positive
        // InventoryCount. The stored stock is InventoryCount minus selectedCount: color stock 3
        // stores 2, and an unlimited -1 stores -2, which is still negative and so still unlimited.
        if (!isAlreadyInShoppingCart) {
            if(setting.equals("True"))
            {
                InventoryCount = -1;
                myShoppingList.add(new ShoppingCartProductModel( model.getId(), selectedCount, model.getTitle(), "" + model.getPrice(), model.getThumbnail() , model.getEnglishTitle() , model.getDesc(),selectedmaterial , selectedPrice , selectedColor , selectedSize,InventoryCount , orderCount,model.getConsumerPrice() ));
            }else{
                if( !(Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime")) || ( (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime")) && InventoryCount > 0 )){
                    InventoryCount = InventoryCount - selectedCount;
                    myShoppingList.add(new ShoppingCartProductModel(model.getId(), selectedCount, model.getTitle(), "" + model.getPrice(), model.getThumbnail() , model.getEnglishTitle() , model.getDesc()
                            ,selectedmaterial , selectedPrice , selectedColor , selectedSize,InventoryCount, orderCount,model.getConsumerPrice()));
                }else{
                    ProductShoppingCartDrawerAdapter.ShowAlertInterface showAlertInterface = (ProductShoppingCartDrawerAdapter.ShowAlertInterface)context ;
                    showAlertInterface.show("موجودی کافی وجود ندارد.");
                }
            }
        }
        // Writes the cart and its row count on every path, including the alert paths, where the
        // list is written back unchanged.
        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(myShoppingList));
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(myShoppingList.size()));

    }

    /**
     * Tests whether a cart row is the product with the current selection. The product ids must be
     * equal. With no selection at all the result is true. When both sides have a color, equal
     * color ids set the result and different ones clear it. Size and material can only keep a true
     * result or clear it. For example, a selected color with a cart row that has no color stays
     * false, because the first test fails and the color test is skipped.
     */
    private boolean CheckExistModel(ShoppingCartProductModel shoppingCartProductModel , ProductListModel model) {
        boolean result = false;
        if (shoppingCartProductModel.getProductId()== model.getId())
        {
            if (selectedColor == null && selectedSize ==  null && selectedmaterial ==  null)
            {
                result = true;
            }
            if (selectedColor != null && shoppingCartProductModel.getSelectedColor() != null)
            {
                if (selectedColor.getColorId()== shoppingCartProductModel.getSelectedColor().getColorId())
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
            }
            if (selectedSize != null && shoppingCartProductModel.getSelectedSize()!=null)
            {
                boolean sresualt = shoppingCartProductModel.getSelectedSize().getId()== selectedSize.getId();
                if (sresualt && result == true)
                    result = true;
                else
                    result = false;
            }
            if (selectedmaterial != null &&  shoppingCartProductModel.getSelectedMaterial() != null )
            {
                boolean mresualt = shoppingCartProductModel.getSelectedMaterial().GetID() == selectedmaterial.GetID();
                if (mresualt && result == true)
                    result = true;
                else
                    result = false;
            }
        }
        else
        {
            result = false;
        }
        return result;
    }


    /**
     * Opens ProductActivity with the id, title, header image, special-offer flag and link as
     * intent extras, started from the adapter's context.
     */
    private void openProductActivity(int id,String title , String thumbnail ,String url, boolean isSpecialOffer) {
        Intent mIntent = new Intent(context, ProductActivity.class);
        mIntent.putExtra(Constants.PRODUCT_ID, id);
        mIntent.putExtra(Constants.TITLE, title);
        mIntent.putExtra(Constants.HEADER_IMAGE, thumbnail);
        mIntent.putExtra(Constants.IS_SPECIAL_OFFER, isSpecialOffer);
        mIntent.putExtra(Constants.LINK, url);
        context.startActivity(mIntent);
    }

    /**
     * Shows a progress dialog and requests the full product by id with the API key, adding the
     * URL-encoded e-mail when the user is logged in. The response must be a
     * FeedBackModel<ProductModel>. With status 1, a product that has a color list opens the
     * variant prompt, and one without a color list is added to the cart as it is. Every failure
     * closes the dialog and calls networkError.
     */
    private void downloadModelInfo(int productId, final ProductListModel model) {
        final SweetAlertDialog productMOdelProgress = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        productMOdelProgress.setContentText(" در حال دریافت اطلاعات...");
        productMOdelProgress.setTitleText("");
        productMOdelProgress.show();
        String url = Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + Constants.API_KEY + "&productId=" + productId;
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            url += "&user=" + Uri.encode(Snippets.getSP(Constants.USER_EMAIL));
        }
        // the api key and the user's e-mail are kept out of the log
        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?productId=" + productId);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        if (Constants.DEBUG)
                            Log.d(Constants.LOG_TAG, " response = " + response);

                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<FeedBackModel<ProductModel>>() {
                        }.getType();
                        FeedBackModel<ProductModel> feedBack = null;
                        try {
                            // Malformed JSON or JSON of the wrong shape throws one of these two
                            // exceptions. feedBack then stays null and is handled as an error
                            // below.
                            feedBack = gson.fromJson(response, collectionType);
                        } catch (JsonSyntaxException | IllegalStateException e) {

                        }
                        if (feedBack != null) {
                            // A status other than 1 is treated as a network error.
                            if (feedBack.getStatus() == 1) {
                                productMOdelProgress.dismiss();

                                // The row model, not the downloaded one, is added when there is no
                                // color list, so onSelect reports the price from the list row.
                                ProductModel downloadedModel = feedBack.getValue();
                                if(downloadedModel.getColorList()!= null){
                                    addToCartPrompt(downloadedModel);
                                }else {
                                    addToCart(model,1);
                                    notifyDataSetChanged();
                                    SelectedProdctFunctions selectedProdctFunctions = (SelectedProdctFunctions) context;
                                    selectedProdctFunctions.onSelect(Integer.parseInt(model.getPrice()));
                                }

                            } else {
                                productMOdelProgress.dismiss();
                                networkError();
                            }

                        } else {
                            // json error
                            productMOdelProgress.dismiss();
                            networkError();

                        }
                    }

                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                productMOdelProgress.dismiss();
                networkError();
            }
        });

        //set time out
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With no connection the request is not queued. The progress dialog is closed and the same
        // error dialog is shown as for a failed response.
        if (Snippets.isOnline(context)) {
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            productMOdelProgress.dismiss();
            networkError();
        }
    }

    /**
     * Shows an error dialog whose close button finishes the host. This needs the adapter's context
     * to be an Activity, because it is cast to Activity in the click handler.
     */
    private void networkError() {

        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.error))
                .setContentText(context.getString(R.string.please_try_again_later))
                .setConfirmText(context.getString(R.string.close))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    /**
     * Builds the variant prompt. The downloaded product is wrapped as a ProductListModel of type
     * 3, so addToCart and onSelect use its id and base price. The first color, size and material
     * are preselected both in the spinners and in the selection fields, so a purchase with no
     * spinner change adds the first variant.
     */
    private void addToCartPrompt(final ProductModel productModel){
        ProductListModel productListModel = new ProductListModel(productModel.getId(),productModel.getTitle() , productModel.getPrice() ,productModel.getPrevPrice(),productModel.getTumbnail(),productModel.getEnglishTitle() , productModel.getDesc(),productModel.getShareLink(),productModel.getShowPrevPrice(), "" ,  "" ,  productModel.getConsumerPrice()  , productModel.getcallForPrice() ,0 ,0 , 3 , productModel.callForPrice , productModel.getColorList() , productModel.getAvailability());
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = (View) inflater.inflate(R.layout.dialog_add_to_cart, null);
        TextView price = (TextView)convertView.findViewById(R.id.priceValue);
        ((TextView)convertView.findViewById(R.id.title)).setText(productModel.getTitle().replace("<br />" , ""));
        ((TextView)convertView.findViewById(R.id.desc)).setText(productModel.getDesc().replace("<br />" , ""));
        Picasso.with(context).load(Constants.WEB_SERVER+productModel.getImage()).into((ImageView)convertView.findViewById(R.id.image));
        RelativeLayout addToCartly = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        TextView btnkharid = (TextView) convertView.findViewById(R.id.priceBottom2);
        final ImageView img =(ImageView)convertView.findViewById(R.id.image);
        initSpiners(convertView, productModel);
        // A product without colors hides all three spinners, shows its own price and sets no
        // selection, so addToCart handles it as a plain product.
        if(productModel.getColorListSize() == 0 ){
            ShowOrHideSpinners(convertView,false,false,false);
            ((TextView)convertView.findViewById(R.id.priceValue)).setText( Constants.persianNumbers(Constants.formatPrice(productModel.getPrice())) + context.getResources().getString(R.string.rial));
            sizeNeeded =false;
            showBuyOptions(convertView,productListModel);
        }else {
            FillColorSpiner(convertView,productModel);
            final ColorModel firstColor = productModel.getColorList().get(0);
            Picasso.with(context).load(Constants.WEB_SERVER+firstColor.getPicture()).into((ImageView)convertView.findViewById(R.id.image));
            // Tapping the image opens the gallery with one picture. The listener is replaced at
            // each deeper preselected level, so it ends up showing the picture of the deepest
            // variant shown.
            img.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent i = new Intent(context, ImageGalleryActivity.class);
                    i.putExtra(Constants.MAX_NUMBER, 1);
                    i.putExtra(Constants.IMAGE+"0",Constants.WEB_SERVER+productModel.getColorList().get(0).getPicture());
                    context.startActivity(i);
                }
            });
            ColorUsed= true;
            selectedColor = firstColor;
            // When the first color has sizes, the color and size spinners are shown and the first
            // size is selected. The material spinner becomes visible only if that size has
            // materials.
            if(firstColor.GetSizeCount() > 0) {
                ShowOrHideSpinners(convertView,true,true,false);
                FillSizeSpiner(convertView,firstColor);
                SizeModel FirstSize = firstColor.getSize().get(0);
                Picasso.with(context).load(Constants.WEB_SERVER+FirstSize.getPicture()).into((ImageView)convertView.findViewById(R.id.image));
                img.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Intent i = new Intent(context, ImageGalleryActivity.class);
                        i.putExtra(Constants.MAX_NUMBER, 1);
                        i.putExtra(Constants.IMAGE + "0",Constants.WEB_SERVER+productModel.getColorList().get(0).getSize().get(0).getPicture());
                        context.startActivity(i);
                    }
                });
                selectedSize = FirstSize;
                SizeUsed = true;
                if(FirstSize.getMaterialsCount() > 0)
                {
                    FillMaterialSpiner(convertView,FirstSize);
                    MaterialModel firstmaterial = FirstSize.getMaterials().get(0);
                    Picasso.with(context).load(Constants.WEB_SERVER+firstmaterial.getPicture()).into((ImageView)convertView.findViewById(R.id.image));
                    img.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            Intent i = new Intent(context, ImageGalleryActivity.class);
                            i.putExtra(Constants.MAX_NUMBER, 1);
                            i.putExtra(Constants.IMAGE + "0",Constants.WEB_SERVER+productModel.getColorList().get(0).getSize().get(0).getMaterials().get(0).getPicture());
                            context.startActivity(i);
                        }
                    });
                    // When a material is preselected, all three Used flags are set. addToCart then
                    // takes the order count and stock from the material.
                    Materialused = true;
                    selectedmaterial = firstmaterial;
                    ((TextView)convertView.findViewById(R.id.priceValue)).setText( firstmaterial.GetPrice() + context.getResources().getString(R.string.rial));
                    ShowOrHideSpinners(convertView,true,true,true);
                }
                else
                {
                    // When setting is true, stock is ignored and the buy button is enabled and
                    // green. Otherwise a size with stock is enabled. A size without stock shows
                    // the unavailable text with the button disabled and gray.
                    if (setting.toLowerCase().equals("true")) {
                        ((TextView)convertView.findViewById(R.id.priceValue)).setText( FirstSize.Getprice() + context.getResources().getString(R.string.rial));
                        addToCartly.setEnabled(true);
                        btnkharid.setEnabled(true);
                        addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
                    }
                    else {
                        if(FirstSize.getQty() > 0) {
                            ((TextView) convertView.findViewById(R.id.priceValue)).setText(FirstSize.Getprice() + context.getResources().getString(R.string.rial));
                            addToCartly.setEnabled(true);
                            btnkharid.setEnabled(true);
                            addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
                        }
                        else
                        {
                            ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                            addToCartly.setEnabled(false);
                            btnkharid.setEnabled(false);
                            addToCartly.setBackgroundColor(context.getResources().getColor(R.color.gray));
                        }
                    }




                }
            }
            else {
                // A color without sizes decides the price and stock by itself, with the same
                // enable rules. Only the color spinner is shown.
                if (setting.toLowerCase().equals("true")) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(firstColor.getPrice() + context.getResources().getString(R.string.rial));
                    addToCartly.setEnabled(true);
                    btnkharid.setEnabled(true);
                    addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));

                }
                else {
                    if (firstColor.getQty() > 0) {
                        ((TextView) convertView.findViewById(R.id.priceValue)).setText(firstColor.getPrice() + context.getResources().getString(R.string.rial));
                        addToCartly.setEnabled(true);
                        btnkharid.setEnabled(true);
                        addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
                    }
                    else
                    {
                        ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                        addToCartly.setEnabled(false);
                        btnkharid.setEnabled(false);
                        addToCartly.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    }
                }
                ShowOrHideSpinners(convertView,true,false,false);
            }
            showBuyOptions(convertView,productListModel);
        }
    }

    /**
     * Binds the three spinner fields to the prompt view. Each label's default word is replaced
     * with the product's variant name when that name is non-empty. Each item click goes to its
     * handler first, and only then is the spinner set to the clicked position.
     */
    @SuppressLint("ResourceType")
    private void  initSpiners(final View convertView,final ProductModel model) {
        colorSpinner = (Spinner)convertView.findViewById(R.id.colorSpinner);
        sizeSpinner = (Spinner)convertView.findViewById(R.id.sizeSpinner);
        MaterialSpinner = (Spinner)convertView.findViewById(R.id.priceSpinner);

        TextView lbl_spin_color = (TextView)convertView.findViewById(R.id.lbl_spin_color);
        TextView lbl_spin_size = (TextView)convertView.findViewById(R.id.lbl_spin_size);
        TextView lbl_spin_material = (TextView)convertView.findViewById(R.id.lbl_spin_material);

        if(!model.getkVariant1().equals("")){
            lbl_spin_color.setVisibility(View.VISIBLE);
            lbl_spin_color.setText(lbl_spin_color.getText().toString().replace("رنگ",model.getkVariant1()));
        }

        if(!model.getkVariant2().equals("")){
            lbl_spin_size.setVisibility(View.VISIBLE);
            lbl_spin_size.setText(lbl_spin_size.getText().toString().replace("سایز",model.getkVariant2()));
        }

        if(!model.getkVariant3().equals("")){
            lbl_spin_material.setVisibility(View.VISIBLE);
            lbl_spin_material.setText(lbl_spin_material.getText().toString().replace("نوع کالای",model.getkVariant3()));
        }

        colorSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                colorSpinner_ItemClick(convertView , parent,  view,  position,  id, model);
               colorSpinner.setSelection(position);
                return false;
            }
        });
        sizeSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                SizeSpinnerPosision = position;
                sizeSpinner_ItemClick(convertView , parent,  view,  position,  id, model);
                sizeSpinner.setSelection(position);
                return false;
            }
        });

        MaterialSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                MaterialSpinnerPosision = position;
                materialspinner_itemclick(convertView , parent,  view,  position,  id, model);
                MaterialSpinner.setSelection(position);
                return false ;
            }
        });
    }


    /**
     * Handles a material choice. The current size is looked up through the stored color and size
     * positions, and the clicked material becomes selectedmaterial. Its picture, price and stock
     * update the prompt. The three Used flags are set only when stock is checked, that is, when
     * setting is not true.
     */
    private void materialspinner_itemclick(View convertView, Spinner parent, View view, int position, long id, ProductModel model) {
        SizeModel CurrentSize = model.getColorList().get(ColorSpinnerPosision).getSize().get(SizeSpinnerPosision);
        final RelativeLayout addToCartly = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        MaterialModel cmaterial = CurrentSize.getMaterials().get(position);
        selectedmaterial = cmaterial;
        final TextView btnkharid = (TextView) convertView.findViewById(R.id.priceBottom2);
        Picasso.with(context).load(Constants.WEB_SERVER+cmaterial.getPicture()).into((ImageView)convertView.findViewById(R.id.image));
        final ImageView img =(ImageView)convertView.findViewById(R.id.image);
        final String pic=Constants.WEB_SERVER+cmaterial.getPicture();
        img.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent i = new Intent(context, ImageGalleryActivity.class);
                i.putExtra(Constants.MAX_NUMBER, 1);
                i.putExtra(Constants.IMAGE + "0",pic);
                context.startActivity(i);
            }
        });
        if (setting.toLowerCase().equals("true")) {
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(cmaterial.GetPrice() + context.getResources().getString(R.string.rial));
            addToCartly.setEnabled(true);
            btnkharid.setEnabled(true);
            addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
        }
        else {
            if(cmaterial.GetQty() > 0) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(cmaterial.GetPrice() + context.getResources().getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
            }
            else
            {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                addToCartly.setEnabled(false);
                btnkharid.setEnabled(false);
                addToCartly.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
            ColorUsed= true;
            SizeUsed=true;
            Materialused=true;
        }
    }

    /**
     * Handles a size choice. A size without materials shows its own price and stock and sets the
     * color and size flags. Otherwise the material spinner is filled again, which selects the
     * first material and resets its position to 0.
     */
    @SuppressLint("SetTextI18n")
    private void sizeSpinner_ItemClick(View convertView,Spinner parent, View view, int position, long id, ProductModel model) {
        SizeModel CurrentSize = model.getColorList().get(ColorSpinnerPosision).getSize().get(position);
        selectedSize = CurrentSize;
        SizeSpinnerPosision = position;
        final RelativeLayout addToCartly = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        final TextView btnkharid = (TextView) convertView.findViewById(R.id.priceBottom2);
        Picasso.with(context).load(Constants.WEB_SERVER+CurrentSize.getPicture()).into((ImageView)convertView.findViewById(R.id.image));
        final ImageView img =(ImageView)convertView.findViewById(R.id.image);
        final String pic=Constants.WEB_SERVER+CurrentSize.getPicture();
        img.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent i = new Intent(context, ImageGalleryActivity.class);
                i.putExtra(Constants.MAX_NUMBER, 1);
                i.putExtra(Constants.IMAGE + "0",pic);
                context.startActivity(i);
            }
        });
        if(CurrentSize.getMaterialsCount() == 0) {
            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText( CurrentSize.Getprice() + context.getResources().getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
            }else {
                if (CurrentSize.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(CurrentSize.Getprice() + context.getResources().getString(R.string.rial));
                    addToCartly.setEnabled(true);
                    btnkharid.setEnabled(true);
                    addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
                }
                else {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                    addToCartly.setEnabled(false);
                    btnkharid.setEnabled(false);
                    addToCartly.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
            }
            ColorUsed= true;
            SizeUsed=true;
            Materialused=false;
        }
        else {
            MaterialModel FirstMaterial = CurrentSize.getMaterials().get(0);
            ((TextView)convertView.findViewById(R.id.priceValue)).setText( FirstMaterial.GetPrice() + context.getResources().getString(R.string.rial));
            FillMaterialSpiner(convertView,CurrentSize);
            MaterialSpinnerPosision = 0;
        }
    }

    /**
     * Handles a color choice. A color without sizes shows its own price and stock and sets only
     * the color flag. Otherwise the size spinner is filled again from that color, which also
     * selects its first size and may go on to fill the materials.
     */
    @SuppressLint("SetTextI18n")
    private void colorSpinner_ItemClick(View convertView ,Spinner parent, View view, int position, long id, ProductModel model) {
        ColorModel CurrentColor = model.getColorList().get(position);
        ColorSpinnerPosision = position;
        selectedColor = CurrentColor;
        final RelativeLayout addToCartly = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        final TextView btnkharid = (TextView) convertView.findViewById(R.id.priceBottom2);
        Picasso.with(context).load(Constants.WEB_SERVER+CurrentColor.getPicture()).into((ImageView)convertView.findViewById(R.id.image));
        final ImageView img =(ImageView)convertView.findViewById(R.id.image);
        final String pic=Constants.WEB_SERVER+CurrentColor.getPicture();
        img.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent i = new Intent(context, ImageGalleryActivity.class);
                i.putExtra(Constants.MAX_NUMBER, 1);
                i.putExtra(Constants.IMAGE + "0",pic);
                context.startActivity(i);
            }
        });
        if(CurrentColor.GetSizeCount() == 0 ){
            ((TextView)convertView.findViewById(R.id.priceValue)).setText( CurrentColor.getPrice() + context.getResources().getString(R.string.rial));
            ColorUsed= true;
            SizeUsed= false;
            Materialused= false;
            if (setting.toLowerCase().equals("true")) {
                ((TextView)convertView.findViewById(R.id.priceValue)).setText( CurrentColor.getPrice() + context.getResources().getString(R.string.rial));
                btnkharid.setEnabled(true);
                addToCartly.setEnabled(true);
                addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
            }else {
                if (CurrentColor.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(CurrentColor.getPrice() + context.getResources().getString(R.string.rial));
                    addToCartly.setEnabled(true);
                    btnkharid.setEnabled(true);
                    addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                    addToCartly.setEnabled(false);
                    btnkharid.setEnabled(false);
                    addToCartly.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
            }
        }
        else
        {
            SizeModel FirstSize = CurrentColor.getSize().get(0);
            ((TextView)convertView.findViewById(R.id.priceValue)).setText( FirstSize.Getprice() + context.getResources().getString(R.string.rial));
            FillSizeSpiner(convertView , CurrentColor);
            SizeSpinnerPosision = 0;
        }
    }

    /**
     * Shows or hides each of the three spinners in the prompt view on its own flag. GONE also
     * removes the spinner's space from the layout.
     */
    private void ShowOrHideSpinners(View convertView,boolean ShowcolorSpinner,boolean ShowsizeSpinner,boolean ShowpriceSpinner) {
        Spinner colorSpinner = (Spinner)convertView.findViewById(R.id.colorSpinner);
        Spinner sizeSpinner = (Spinner)convertView.findViewById(R.id.sizeSpinner);
        Spinner priceSpinner = (Spinner)convertView.findViewById(R.id.priceSpinner);
        if(ShowcolorSpinner)
            colorSpinner.setVisibility(View.VISIBLE);
        else
            colorSpinner.setVisibility(View.GONE);
        if(ShowsizeSpinner)
            sizeSpinner.setVisibility(View.VISIBLE);
        else
            sizeSpinner.setVisibility(View.GONE);
        if(ShowpriceSpinner)
            priceSpinner.setVisibility(View.VISIBLE);
        else
            priceSpinner.setVisibility(View.GONE);
    }

    /**
     * Fills the material spinner with the titles of the given size's materials, right to left on
     * API 17 and up. It selects the first material in both the spinner and selectedmaterial, then
     * shows its price and enables the buy button or not, following the same stock rule as the
     * other handlers. Reading element 0 needs a list with at least one material.
     */
    private void FillMaterialSpiner(View convertView, SizeModel size) {
        List<String> items = new ArrayList<>();
        if(size !=null){
            for (MaterialModel materialModel:size.getMaterials()) {
                items.add(materialModel.Gettitle());
            }
        }



        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.row_spn,items);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            MaterialSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        MaterialSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Snippets.setFontForActivity(convertView);
        MaterialSpinner.setSelection(0);
        assert size != null;
        selectedmaterial = size.getMaterials().get(0);
        final RelativeLayout addToCartly = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        final TextView btnkharid = (TextView) convertView.findViewById(R.id.priceBottom2);
        if (setting.toLowerCase().equals("true")) {
            ((TextView) convertView.findViewById(R.id.priceValue)).setText( selectedmaterial.GetPrice() + context.getResources().getString(R.string.rial));
            addToCartly.setEnabled(true);
            btnkharid.setEnabled(true);
            addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
        }
        else {
            if(selectedmaterial.GetQty() > 0) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(selectedmaterial.GetPrice() + context.getResources().getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
            }
            else
            {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                addToCartly.setEnabled(false);
                btnkharid.setEnabled(false);
                addToCartly.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * Fills the size spinner with the titles of the color's sizes and selects the first one. A
     * size without materials decides the price and stock itself; a size with materials passes on
     * to FillMaterialSpiner. Like the material version, it needs at least one size.
     */
    @SuppressLint("SetTextI18n")
    private void FillSizeSpiner(View convertView, ColorModel colorModel) {
        final List<String> items = new ArrayList<>();
        for (SizeModel sizeModel:colorModel.getSize()) {
            items.add(sizeModel.getTitle());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.row_spn,items);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            sizeSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        sizeSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Snippets.setFontForActivity(convertView);
        sizeSpinner.setSelection(0);
        selectedSize = colorModel.getSize().get(0);
        final RelativeLayout addToCartly = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        final TextView btnkharid = (TextView) convertView.findViewById(R.id.priceBottom2);
        if(selectedSize.getMaterialsCount() == 0) {
            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText( selectedSize.Getprice() + context.getResources().getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                if (selectedSize.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(selectedSize.Getprice() + context.getResources().getString(R.string.rial));
                    addToCartly.setEnabled(true);
                    btnkharid.setEnabled(true);
                    addToCartly.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                    addToCartly.setEnabled(false);
                    btnkharid.setEnabled(false);
                    addToCartly.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
            }
        }
        else {
            FillMaterialSpiner(convertView,selectedSize);
            MaterialSpinnerPosision = 0;
        }
    }

    /**
     * Gives the color spinner a ColorSpinnerAdapter over the product's colors and resets the
     * stored color position to 0. That position must match the spinner's first item, because the
     * size and material handlers read it.
     */
    private void FillColorSpiner(View convertView,ProductModel model) {
        sizeNeeded = true;
        Coloradapter = new ColorSpinnerAdapter(context,model.getColorList());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            colorSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        colorSpinner.setAdapter(Coloradapter);
        Coloradapter.notifyDataSetChanged();
        ColorSpinnerPosision = 0;
    }

    /**
     * Four views in the prompt run the same purchase. Each one hides the sheet, adds one unit
     * using the current selection fields, refreshes the list and reports the prompt's base product
     * price. Then the view becomes the sheet's content and the sheet is shown, expanded by the
     * listener from the constructor.
     */
    private void showBuyOptions(View convertView, final ProductListModel productModel) {
        convertView.findViewById(R.id.img_cart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottomSheetDialog.hide();
                addToCart(productModel, 1);
                notifyDataSetChanged();
                SelectedProdctFunctions selectedProdctFunctions = (SelectedProdctFunctions) context;
                selectedProdctFunctions.onSelect(Integer.parseInt(productModel.getPrice()));
            }
        });
        convertView.findViewById(R.id.priceBottom2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottomSheetDialog.hide();
                addToCart(productModel, 1);
                notifyDataSetChanged();
                SelectedProdctFunctions selectedProdctFunctions = (SelectedProdctFunctions) context;
                selectedProdctFunctions.onSelect(Integer.parseInt(productModel.getPrice()));
            }
        });
        convertView.findViewById(R.id.lin_add_to_cart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottomSheetDialog.hide();
                addToCart(productModel, 1);
                notifyDataSetChanged();
                SelectedProdctFunctions selectedProdctFunctions = (SelectedProdctFunctions) context;
                selectedProdctFunctions.onSelect(Integer.parseInt(productModel.getPrice()));
            }
        });
        final RelativeLayout addToCartLy = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        addToCartLy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottomSheetDialog.hide();
                addToCart(productModel, 1);
                notifyDataSetChanged();
                SelectedProdctFunctions selectedProdctFunctions = (SelectedProdctFunctions) context;
                selectedProdctFunctions.onSelect(Integer.parseInt(productModel.getPrice()));
            }
        });
        Snippets.setFontForActivity(convertView);
        bottomSheetDialog.setContentView(convertView);
        bottomSheetDialog.show();
    }


    /**
     * Finds the row views once per holder. It sets the shared font on the counter, currency and
     * description, and hides plus, minus and the counter until binding finds a cart row.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        CardView superMarketProductCV;
        TextView lbl_supermarket_name ,lbl_product_price , lbl_shopping_count ,lbl_product_prev_price, lbl_currency ,lbl_desc ;
        ImageView supermarket_product_image,btn_add_to_car ;
        ImageView img_plus , img_minus;
        RelativeLayout rlt_product_information, rlt_add_cart;
        LinearLayout lin_product_price , lin_root;

        GroupViewHolder(View itemView) {
            super(itemView);
            superMarketProductCV = (CardView)itemView.findViewById(R.id.superMarketProductCV);
            lbl_supermarket_name =(TextView)itemView.findViewById(R.id.lbl_supermarket_name);
            lbl_product_price = (TextView)itemView.findViewById(R.id.lbl_product_price);
            supermarket_product_image = (ImageView) itemView.findViewById(R.id.supermarket_product_image);
            btn_add_to_car=(ImageView) itemView.findViewById(R.id.btn_add_to_car);
            img_plus = (ImageView) itemView.findViewById(R.id.img_plus);
            img_minus = (ImageView) itemView.findViewById(R.id.img_minus);
            lbl_shopping_count= (TextView)itemView.findViewById(R.id.lbl_shopping_count);
            lbl_product_prev_price=(TextView)itemView.findViewById(R.id.lbl_product_prev_price);
            lbl_currency = (TextView)itemView.findViewById(R.id.lbl_currency);
            rlt_product_information = (RelativeLayout) itemView.findViewById(R.id.rlt_product_information);
            lbl_desc = (TextView) itemView.findViewById(R.id.lbl_desc);
            rlt_add_cart =(RelativeLayout)itemView.findViewById(R.id.rlt_add_cart);
            lin_product_price = (LinearLayout)itemView.findViewById(R.id.lin_product_price);
            lin_root = (LinearLayout)itemView.findViewById(R.id.lin_root);

            lbl_shopping_count.setTypeface(AppController.Fontiran);
            lbl_currency.setTypeface(AppController.Fontiran);
            lbl_desc.setTypeface(AppController.Fontiran);
            img_minus.setVisibility(View.GONE);
            img_plus.setVisibility(View.GONE);
            lbl_shopping_count.setVisibility(View.GONE);

            // Text direction follows the app setting. Left to right also forces the product title
            // to left-to-right text direction; otherwise the price row and the root layout are set
            // to right to left.
            if (AppController.settingModel.getLtr()) {
                Constants.setLtr(lin_product_price);
                Constants.setLtr(lin_root);
                lbl_supermarket_name.setTextDirection(View.TEXT_DIRECTION_LTR);
            } else {
                Constants.setRtl(lin_product_price);
                Constants.setRtl(lin_root);
            }
        }
    }



}
