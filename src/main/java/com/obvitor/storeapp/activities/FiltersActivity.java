/*
 * Shows a filter screen for one product group, with two lists and a price editor, and returns the
 * user's choices as JSON to the caller. The left list holds filter groups. The right side shows
 * either the items of the tapped group or min/max price fields. On a first opening the groups come
 * from a server request keyed by the GroupID extra. On later openings they are restored from
 * AppController.saved_filter1, along with the price bounds, chosen range and availability flag
 * kept in AppController. The adapters report back through onSelect and onListUpdate, which write
 * into modelList; pressing the filter button snapshots modelList, checks the price range, then
 * prunes the selections and packs them into a FilterModel.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.TechncalSpecSelectedAdapter;
import com.obvitor.storeapp.adapters.TechnicalSpecAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.FilterModel;
import com.obvitor.storeapp.model.KindModel;
import com.obvitor.storeapp.model.MarkModel;
import com.obvitor.storeapp.model.SelectedFilterModel;
import com.obvitor.storeapp.model.TechnicalSpecMadel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements both adapter callback interfaces, so the group list reports which group was tapped
 * and the item list reports changed selections back to this activity.
 */
public class FiltersActivity extends AppCompatActivity implements TechnicalSpecAdapter.ShowSelectedFilter, TechncalSpecSelectedAdapter.SelectedFilterFunctions {

    Toolbar toolbar;
    ImageView btn_filter_close;
    Button btn_do_filter;
    RecyclerView list_filters, list_filter_select;
    SearchView searchview_filters;
    TechnicalSpecAdapter technicalSpecAdapter;
    TechncalSpecSelectedAdapter techncalSpecSelectedAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Filter groups in display order; their indices are the positions the adapters pass back.
     * After a download the kind group, the mark group and the price entry come first, each only
     * when present, followed by the server's spec groups.
     */
    ArrayList<TechnicalSpecMadel> modelList = new ArrayList<>();
    /**
     * Items of the group currently shown on the right. It is taken from that group's getItems()
     * each time a group is shown, and fill_list binds its adapter to it.
     */
    ArrayList<SelectedFilterModel> selected_modelList = new ArrayList<>();
    ArrayList<KindModel> kindList = new ArrayList<>();
    ArrayList<MarkModel> MarkList = new ArrayList<>();
    int GroupId;
    LinearLayout lin_clear_selected_filters, lin_check_existance,lin_from,lin_to;
    ImageView img_clear_selected_filters;
    TextView lbl_clear_selected_filters, lbl_check_existance, toolbar_filter_title,lbl_minprice,lbl_maxprice,lbl_from,lbl_to,lbl_from_vahed,lbl_to_vahed,
    lbl_warning;
    Switch switch_check_existance;
    boolean availability = false;
    boolean is_added = false, price_saved = false,max_change = false,min_change=false;
    String app_saved_filter;
    CrystalRangeSeekbar rangeSeekbar;
    RelativeLayout rlt_price;
    /**
     * min_cost and max_cost are the allowed bounds from the server. return_min_cost and
     * return_max_cost are the range the user chose, and the result carries them. price_position is
     * the index of the price entry, recorded when that entry is shown.
     */
    int return_max_cost,return_min_cost,min_cost,max_cost,price_position;
    EditText edt_min,edt_max;
    /**
     * The current watchers of the two price fields, kept so onSelect can detach them before
     * attaching new ones.
     */
    TextWatcher max_watcher, min_watcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the resources loaded for this screen
        // follow the language from the app settings.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_filter_title = (TextView) findViewById(R.id.toolbar_filter_title);
        btn_filter_close = (ImageView) findViewById(R.id.btn_filter_close);
        btn_do_filter = (Button) findViewById(R.id.btn_do_filter);
        list_filters = (RecyclerView) findViewById(R.id.list_filters);
        searchview_filters = (SearchView) findViewById(R.id.searchview_filters);
        list_filter_select = (RecyclerView) findViewById(R.id.list_filter_select);
        lin_clear_selected_filters = (LinearLayout) findViewById(R.id.lin_clear_selected_filters);
        img_clear_selected_filters = (ImageView) findViewById(R.id.img_clear_selected_filters);
        lbl_clear_selected_filters = (TextView) findViewById(R.id.lbl_clear_selected_filters);
        lbl_check_existance = (TextView) findViewById(R.id.lbl_check_existance);
        lin_check_existance = (LinearLayout) findViewById(R.id.lin_check_existance);
        switch_check_existance = (Switch) findViewById(R.id.switch_check_existance);
        rangeSeekbar = (CrystalRangeSeekbar)findViewById(R.id.rangeSeekbar);
        rlt_price = (RelativeLayout) findViewById(R.id.rlt_price);
        lbl_minprice = (TextView) findViewById(R.id.lbl_minprice);
        lbl_maxprice = (TextView) findViewById(R.id.lbl_maxprice);
        edt_min = (EditText) findViewById(R.id.edt_min);
        edt_max = (EditText) findViewById(R.id.edt_max);
        lbl_from = (TextView) findViewById(R.id.lbl_from);
        lbl_to = (TextView) findViewById(R.id.lbl_to);
        lin_from = (LinearLayout) findViewById(R.id.lin_from);
        lin_to = (LinearLayout) findViewById(R.id.lin_to);
        lbl_warning = (TextView) findViewById(R.id.lbl_warning);
        lbl_from_vahed = (TextView) findViewById(R.id.lbl_from_vahed);
        lbl_to_vahed = (TextView) findViewById(R.id.lbl_to_vahed);
        lbl_from.setTypeface(AppController.Fontiran);
        lbl_to.setTypeface(AppController.Fontiran);
        lbl_warning.setTypeface(AppController.Fontiran);
        lbl_from_vahed.setTypeface(AppController.Fontiran);
        lbl_to_vahed.setTypeface(AppController.Fontiran);
        edt_min.setTypeface(AppController.Fontiran);
        edt_max.setTypeface(AppController.Fontiran);
        // Without extras GroupId stays 0. With extras but no GroupID key, Bundle.getInt also
        // yields 0, so the request then asks for gid=0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            GroupId = bundle.getInt("GroupID");
        }
        intialView();
        BindViewControl();
        // An empty AppController.saved_filter1 means no snapshot exists, so the groups are
        // downloaded; otherwise they are restored without a request. In both branches the saved
        // list is then replaced with a new empty one, so each snapshot is used only once.
        if (AppController.saved_filter1.size() <= 0) {
            downloadTechnicalSpec();
            AppController.saved_filter1 = new ArrayList<>();
            is_added = false;
        }
        else {
            // Restored data needs no request, so the progress bar is faded out straight away.
            Snippets.showFade(findViewById(R.id.progressBar), false, 500);

            // The restored snapshot becomes modelList itself. The price bounds, chosen range and
            // availability come from the AppController fields written during the earlier download,
            // by the price watchers and by the switch.
            modelList = AppController.saved_filter1;
            AppController.saved_filter1 = new ArrayList<>();
            list_filters.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            list_filters.setLayoutManager(layoutManager);
            technicalSpecAdapter = new TechnicalSpecAdapter(modelList, FiltersActivity.this);
            list_filters.setAdapter(technicalSpecAdapter);
            // The right side opens on the first group, so the restored list must hold at least one
            // group.
            selected_modelList = modelList.get(0).getItems();
            fill_list(0);

            rangeSeekbar.setMinValue((float) AppController.min_price);
            rangeSeekbar.setMaxValue((float) AppController.max_price);
            rangeSeekbar.setMinStartValue((float)AppController.current_min_price);
            rangeSeekbar.setMaxStartValue(AppController.current_max_price);
            lbl_minprice.setText(String.valueOf((int)AppController.current_min_price));
            lbl_maxprice.setText(String.valueOf((int)AppController.current_max_price));
            min_cost = AppController.min_price;
            max_cost = AppController.max_price;
            return_max_cost = AppController.current_max_price;
            return_min_cost = AppController.current_min_price;
            price_saved = true;
            is_added = false;

            // setChecked fires the switch listener from BindViewControl only when the state
            // actually changes, so availability is also set directly for the case where it does
            // not.
            switch_check_existance.setChecked(AppController.ave);
            availability = AppController.ave;

        }
        AppController.changeStatusBarColor_ToolbarColor(FiltersActivity.this,toolbar);
    }

    /**
     * Builds a new item adapter over selected_modelList for the group at position, passing that
     * group's stored selection count. Callers must set selected_modelList to that group's items
     * first. The clear listener is replaced on each call, so it always acts on the group shown
     * now.
     */
    public void fill_list(int position) {


        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        list_filter_select.setLayoutManager(layoutManager);
        techncalSpecSelectedAdapter = new TechncalSpecSelectedAdapter(selected_modelList, this, position, modelList.get(position).getNumberOfSelection());
        list_filter_select.setAdapter(techncalSpecSelectedAdapter);


        lin_clear_selected_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group's count goes to 0 and the left list is redrawn. Then every item is
                // unselected and the right list is rebound with a count of 0.
                modelList.get(position).setNumberOfSelection(0);
                technicalSpecAdapter.notifyDataSetChanged();

                for (int i = 0; i < selected_modelList.size(); i++) {
                    selected_modelList.get(i).setSelected(false);
                    techncalSpecSelectedAdapter = new TechncalSpecSelectedAdapter(selected_modelList, FiltersActivity.this, position,0);
                    list_filter_select.setAdapter(techncalSpecSelectedAdapter);
                }

            }
        });
    }

    /**
     * Applies the app font to the toolbar title, buttons and price labels; the remaining labels
     * get it in onCreate.
     */
    public void intialView() {
        toolbar_filter_title.setTypeface(AppController.Fontiran);
        btn_do_filter.setTypeface(AppController.Fontiran);
        lbl_clear_selected_filters.setTypeface(AppController.Fontiran);
        lbl_check_existance.setTypeface(AppController.Fontiran);
        lbl_minprice.setTypeface(AppController.Fontiran);
        lbl_maxprice.setTypeface(AppController.Fontiran);
    }

    /**
     * Binds the close button, the filter button and the availability switch; it must run after the
     * views are found in onCreate.
     */
    public void BindViewControl() {
        btn_filter_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_do_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // A JSON round trip gives AppController.saved_filter1 a separate copy of the
                // current selections, taken before the pruning below alters modelList; is_added
                // is cleared at the end of each press, so a later press takes a fresh copy.
                if (!is_added) {
                    // app_saved_filter keeps the JSON of modelList before pruning. It is logged
                    // again when the result is sent.
                    Gson s = new Gson();
                    app_saved_filter = s.toJson(modelList);
                    if (Constants.DEBUG)
                        Log.i("saved", app_saved_filter);

                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<ArrayList<TechnicalSpecMadel>>() {
                    }.getType();
                    AppController.saved_filter1 = gson.fromJson(app_saved_filter, collectionType);
                    is_added = true;
                }

                // Each check below corrects one price bound per press and reopens the price editor
                // through onSelect, so the user sees the new value and must press again. The
                // result is built only when all five checks pass.
                TechnicalSpecAdapter.ShowSelectedFilter showSelectedFilter = FiltersActivity.this;

                // Example with bounds 1000..5000: a chosen minimum of 500 becomes 1000 here, and a
                // bad maximum, if any, waits for the next press.
                if(return_min_cost<min_cost){
                    return_min_cost=min_cost;
                    edt_min.setText(""+min_cost);
                    showSelectedFilter.onSelect(price_position);
                    technicalSpecAdapter.setSelcted_position(price_position);
                    technicalSpecAdapter.notifyDataSetChanged();

                    Toast.makeText(getApplicationContext(), "حداقل مقدار ممکن برای شما انتخاب شده است", Toast.LENGTH_LONG).show();

                }
                else if(return_max_cost>max_cost){
                    return_max_cost=max_cost;
                    edt_max.setText(""+max_cost);
                    showSelectedFilter.onSelect(price_position);
                    technicalSpecAdapter.setSelcted_position(price_position);
                    technicalSpecAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "حداکثر مقدار ممکن برای شما انتخاب شده است", Toast.LENGTH_LONG).show();                }
                else if(return_min_cost>max_cost){
                    return_min_cost=max_cost;
                    edt_min.setText(""+max_cost);
                    showSelectedFilter.onSelect(price_position);
                    technicalSpecAdapter.setSelcted_position(price_position);
                    technicalSpecAdapter.notifyDataSetChanged();

                    Toast.makeText(getApplicationContext(), "حداکثر مقدار ممکن برای شما انتخاب شده است", Toast.LENGTH_LONG).show();

                }
                else if(return_max_cost<min_cost){
                    return_max_cost=min_cost;
                    edt_max.setText(""+min_cost);
                    showSelectedFilter.onSelect(price_position);
                    technicalSpecAdapter.setSelcted_position(price_position);
                    technicalSpecAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "حداقل مقدار ممکن برای شما انتخاب شده است", Toast.LENGTH_LONG).show();

                }
                else if(return_max_cost<return_min_cost){
                    // Swap example with bounds 1000..5000: a chosen 4000..2000 passes the four
                    // checks above and becomes 2000..4000 here.
                    int t = return_max_cost;
                    return_max_cost=return_min_cost;
                    return_min_cost=t;
                    edt_max.setText(""+return_max_cost);
                    edt_min.setText(""+return_min_cost);
                    showSelectedFilter.onSelect(price_position);
                    technicalSpecAdapter.setSelcted_position(price_position);
                    technicalSpecAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "حداقل مقدار باید از حداکثر مقدار کوچک تر باشد", Toast.LENGTH_LONG).show();

                }
                else {
                    FilterModel returnFilterModel = new FilterModel();
                    ArrayList<TechnicalSpecMadel> returnspecList = new ArrayList<>();
                    TechnicalSpecMadel kind = new TechnicalSpecMadel();
                    TechnicalSpecMadel mark = new TechnicalSpecMadel();
                    ArrayList<KindModel> returnkindList = new ArrayList<>();
                    ArrayList<MarkModel> returnmarklist = new ArrayList<>();

                    // returnspecList is the same object as modelList, so every removal below also
                    // changes modelList.
                    returnspecList = modelList;
                    // Kind and maker selections move to their own lists; the price entry is dropped
                    for (int i = 0; i < returnspecList.size(); i++) {
                        // Each pass tests the same index three times, because a removal shifts the
                        // next group into i. With [kind, mark, price, colour], the pass at i = 0
                        // removes all three in turn and leaves [colour]. The size checks stop a
                        // read past the end once the list shrinks.
                        if (returnspecList.get(i).getGiName().equals("نوع")) {
                            kind = returnspecList.get(i);
                            for (int j = 0; j < kind.getItems().size(); j++) {
                                KindModel returnkindmodel = new KindModel();
                                // Only selected items are copied. Kind items were built with the
                                // kind ID in kId during the download, so it is read back here.
                                if (kind.getItems().get(j).isSelected()) {
                                    returnkindmodel.setkId(kind.getItems().get(j).getkId());
                                    returnkindmodel.setkTitle(kind.getItems().get(j).getTitle());
                                    returnkindmodel.setSelected(kind.getItems().get(j).isSelected());
                                    returnkindList.add(returnkindmodel);
                                }
                            }
                            returnspecList.remove(i);
                        }
                        if (returnspecList.size()>i&&returnspecList.get(i).getGiName().equals("سازنده")) {
                            mark = returnspecList.get(i);
                            for (int j = 0; j < mark.getItems().size(); j++) {
                                MarkModel returnMarkModel = new MarkModel();
                                if (mark.getItems().get(j).isSelected()) {
                                    // Mark items were stored with the mark ID in kId during the
                                    // download, so that value becomes MarkID.
                                    returnMarkModel.setMarkID(mark.getItems().get(j).getkId());
                                    returnMarkModel.setMarkName(mark.getItems().get(j).getTitle());
                                    returnMarkModel.setSelected(mark.getItems().get(j).isSelected());
                                    returnmarklist.add(returnMarkModel);
                                }
                            }
                            returnspecList.remove(i);
                        }
                        if (returnspecList.size()>i&&returnspecList.get(i).getGiName().equals("قیمت")) {
                            returnspecList.remove(i);

                        }
                    }
                    // Each remaining spec group keeps only its selected items, and j-- keeps the
                    // index on the item that shifted into j. With items [A unselected, B
                    // selected], A is removed at 0 and B is then checked at 0 and kept. A group
                    // with no selected items stays in the list with an empty item list.
                    for (int i = 0; i < returnspecList.size(); i++) {
                        List<SelectedFilterModel> items = new ArrayList<>();
                        items = returnspecList.get(i).getItems();
                        for (int j = 0; j < items.size(); j++) {
                            if (!items.get(j).isSelected()) {
                                returnspecList.get(i).getItems().remove(j);
                                j--;
                            }
                        }
                    }

                    // The result holds the chosen range, the availability flag, the kind and mark
                    // selections and the pruned spec groups. It goes back as JSON under the
                    // "returnmodel" extra with result code 1.
                    returnFilterModel.setMinCost(return_min_cost);
                    returnFilterModel.setMaxCost(return_max_cost);
                    returnFilterModel.setAvailable(availability);
                    returnFilterModel.setKindList(returnkindList);
                    returnFilterModel.setMarklist(returnmarklist);
                    returnFilterModel.setSpecList(returnspecList);
                    Gson gson = new Gson();
                    String returnmodel = gson.toJson(returnFilterModel);
                    if (Constants.DEBUG)
                        Log.i("returnFilterModel", returnmodel);
                    if (Constants.DEBUG)
                        Log.i("saved", app_saved_filter);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("returnmodel", returnmodel);
                    setResult(1, returnIntent);
                    finish();
                }
                is_added = false;
            }
        });
        // availability and AppController.ave are set together, so the switch state carries over to
        // the next opening through AppController.
        switch_check_existance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    availability = isChecked;

                    AppController.ave=true;
                }
                else {
                    availability = false;
                    AppController.ave=false;
                }

            }
        });

    }

    /**
     * Requests the filter data for GroupId. On status 1 it rebuilds modelList, binds both lists
     * and records the price bounds both locally and in AppController. A response that does not
     * parse leaves feedBack null and leads to the retry snackbar.
     */
    public void downloadTechnicalSpec() {
        final String url = Constants.TECHNICAL_SPEC_FILTER+"&gid="+GroupId;
        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<FilterModel>>() {
                }.getType();
                FeedBackModel<FilterModel> feedBack = null;
                try {
                    // JsonSyntaxException and IllegalStateException are caught, so malformed text
                    // leaves feedBack null.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBack != null && feedBack.getStatus() == 1) {
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                    modelList= new ArrayList<>();
                    TechnicalSpecMadel tsm;
                    ArrayList<SelectedFilterModel> sfm = new ArrayList<>();
                    // Kind entries become SelectedFilterModel items with the kind ID in kId and
                    // the server's selected flag kept. The group is added only when it has items.
                    if(feedBack.getValue().getKindList().size()>0) {
                        for (int i = 0; i < feedBack.getValue().getKindList().size(); i++) {
                            SelectedFilterModel sf = new SelectedFilterModel();
                            sf.setSelected(feedBack.getValue().getKindList().get(i).isSelected());
                            sf.setTitle(feedBack.getValue().getKindList().get(i).getkTitle());
                            sf.setkId(feedBack.getValue().getKindList().get(i).getkId());
                            sfm.add(sf);
                        }
                    }
                    tsm = new TechnicalSpecMadel();
                    tsm.setItems(sfm);
                    tsm.setGiName("نوع");
                    if(tsm.getItems().size()>0)
                        modelList.add(tsm);


                    ArrayList<SelectedFilterModel> sfm1 = new ArrayList<>();
                    // Mark entries are converted the same way, with the mark ID stored in kId and
                    // the mark name as the title.
                    if(feedBack.getValue().getMarklist().size()>0) {
                        for (int i = 0; i < feedBack.getValue().getMarklist().size(); i++) {
                            SelectedFilterModel sf = new SelectedFilterModel();
                            sf.setSelected(feedBack.getValue().getMarklist().get(i).isSelected());
                            sf.setTitle(feedBack.getValue().getMarklist().get(i).getMarkName());
                            sf.setkId(feedBack.getValue().getMarklist().get(i).getMarkID());
                            sfm1.add(sf);
                        }
                    }

                    tsm = new TechnicalSpecMadel();
                    tsm.setItems(sfm1);
                    tsm.setGiName("سازنده");
                    if(tsm.getItems().size()>0)
                        modelList.add(tsm);

                        // The price entry has no items and is added only when the server's maximum
                        // cost is above 0. onSelect recognises it by its name and shows the price
                        // fields instead of an item list.
                        tsm = new TechnicalSpecMadel();
                        tsm.setGiName("قیمت");
                    if(feedBack.getValue().getMaxCost()>0)
                        modelList.add(tsm);
                    for (int i=0;i<feedBack.getValue().getSpecList().size();i++) {
                        modelList.add(feedBack.getValue().getSpecList().get(i));


                    }

                    list_filters.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(FiltersActivity.this);
                    list_filters.setLayoutManager(layoutManager);
                    technicalSpecAdapter = new TechnicalSpecAdapter(modelList, FiltersActivity.this);
                    list_filters.setAdapter(technicalSpecAdapter);
                    // With no groups, a dialog offers to close the activity and the rest of the
                    // setup is skipped.
                    if (modelList.size()<= 0) {

                        final SweetAlertDialog pDialog = new SweetAlertDialog(FiltersActivity.this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("");
                        pDialog.setContentText("مشخصه ای برای فیلتر کردن نیست");
                        pDialog.setConfirmText("بستن");

                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.hide();
                                finish();
                            }
                        });

                        pDialog.setCancelable(true);
                        pDialog.show();
                        return;
                    }


                    // Both the allowed bounds and the chosen range start at the server's minimum
                    // and maximum. AppController keeps them so a later opening restored from
                    // saved_filter1 can fill the price editor without a request.
                    selected_modelList = modelList.get(0).getItems();
                    fill_list(0);
                    min_cost = feedBack.getValue().getMinCost();
                    max_cost = feedBack.getValue().getMaxCost();
                    return_min_cost= feedBack.getValue().getMinCost();
                    return_max_cost= feedBack.getValue().getMaxCost();
                    AppController.max_price = feedBack.getValue().getMaxCost();
                    AppController.min_price = feedBack.getValue().getMinCost();
                    AppController.current_max_price = feedBack.getValue().getMaxCost();
                    AppController.current_min_price = feedBack.getValue().getMinCost();
                }
                else if (feedBack == null) {
                    showDownloadError();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures hide the progress bar and show the same indefinite snackbar as
                // showDownloadError, whose retry action sends the request again.
                Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), FiltersActivity.this.getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                        .setAction(FiltersActivity.this.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadTechnicalSpec();
                            }
                        });
                snackbar.setActionTextColor(Color.RED);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        });

        // Allows one retry after an initial 25000 ms timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));

        // When offline, no request is sent and the error snackbar with its retry action is shown
        // instead.
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else
            showDownloadError();
    }

    /**
     * Called by the group adapter with the tapped index. A normal group shows its items on the
     * right. The price entry instead hides the item list, shows the range fields and a warning
     * with the allowed bounds, and records price_position for the filter button's checks.
     */
    @Override
    public void onSelect(int position) {
        if (!modelList.get(position).getGiName().equals("قیمت")) {
            lin_clear_selected_filters.setVisibility(View.VISIBLE);
            list_filter_select.setVisibility(View.VISIBLE);
            rlt_price.setVisibility(View.GONE);
            rangeSeekbar.setVisibility(View.GONE);
            lin_from.setVisibility(View.GONE);
            lin_to.setVisibility(View.GONE);
            lbl_warning.setVisibility(View.GONE);

            selected_modelList = modelList.get(position).getItems();
            fill_list(position);
        }
        else if(modelList.get(position).getGiName().equals("قیمت")){
            price_position=position;
            lbl_warning.setVisibility(View.VISIBLE);
            lbl_warning.setText("قیمت انتخابی شما می تواند بین "+min_cost+" تا "+max_cost+" تومان باشد");
            lin_clear_selected_filters.setVisibility(View.INVISIBLE);
            list_filter_select.setVisibility(View.INVISIBLE);
            lin_from.setVisibility(View.VISIBLE);
            lin_to.setVisibility(View.VISIBLE);

            // A zero in either chosen bound resets both to the full allowed range. With bounds
            // 1000..5000 and a chosen 0..3000, the fields show 1,000 and 5,000.
            if (return_min_cost == 0 || return_max_cost == 0) {
                return_min_cost = min_cost;
                return_max_cost = max_cost;

            }

            // Locale.US fixes the grouping separator to a comma, which the watchers strip before
            // parsing; 1250000 is shown as 1,250,000.
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###");
            String formattedmax = formatter.format(return_max_cost);
            String formattedmin = formatter.format(return_min_cost);
            edt_min.setText(formattedmin);
            edt_min.setSelection(edt_min.getText().length());
            edt_max.setText(formattedmax);
            edt_max.setSelection(edt_max.getText().length());

            // The watchers from an earlier opening are removed before new ones are added, so each
            // field keeps a single watcher.
            if (max_watcher != null)
                edt_max.removeTextChangedListener(max_watcher);
            edt_max.addTextChangedListener(max_watcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher detaches itself while it rewrites the text, since its own
                    // setText would otherwise call afterTextChanged again without end. It
                    // reattaches at the end.
                    edt_max.removeTextChangedListener(this);

                    try {
                        String originalString = s.toString();
                        if(originalString.contains(",")){
                            originalString = originalString.replaceAll(",", "");
                        }
                        // Commas are removed before parsing, so typing a digit into "12,500" to
                        // give "12,5000" yields 125000, shown again as "125,000". Empty text makes
                        // parseLong throw; the exception is caught and return_max_cost keeps its
                        // last value.
                        Long longval = Long.parseLong(originalString);


                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        formatter.applyPattern("#,###,###,###");
                        String formattedString = formatter.format(longval);
                        edt_max.setText(formattedString);
                        edt_max.setSelection(edt_max.getText().length());
                        if(!edt_max.getText().toString().equals("")&&edt_max.getText().toString()!=null){
                            return_max_cost = Integer.parseInt(originalString);

                        }
                        else {
                            return_max_cost=0;
                        }
                        // Stored in AppController so that an opening restored from the snapshot
                        // starts from the last typed maximum.
                        AppController.current_max_price =  return_max_cost;


                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    edt_max.addTextChangedListener(this);

                }
            });

            // Replaces the minimum field's watcher in the same way, so only the newest one stays
            // attached.
            if (min_watcher != null)
                edt_min.removeTextChangedListener(min_watcher);
            edt_min.addTextChangedListener(min_watcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors the maximum watcher for the lower bound, writing return_min_cost and
                    // AppController.current_min_price after reformatting the text.
                    edt_min.removeTextChangedListener(this);

                    try {
                        String originalString = s.toString();
                        if(originalString.contains(",")){
                            originalString = originalString.replaceAll(",", "");
                        }
                        Long longval = Long.parseLong(originalString);

                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        formatter.applyPattern("#,###,###,###");
                        String formattedString = formatter.format(longval);
                        edt_min.setText(formattedString);
                        edt_min.setSelection(edt_min.getText().length());

                        if(!edt_min.getText().toString().equals("")&&edt_min.getText().toString()!=null){
                            return_min_cost = Integer.parseInt(originalString);

                        }
                        else {
                            return_min_cost=0;
                        }
                        AppController.current_min_price =  return_min_cost;





                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    edt_min.addTextChangedListener(this);

                }
            });

        }

    }

    @Override
    public void onDeSelect(int position) {

    }

    @Override
    public void onIncreaseOrDecrease(int position) {

    }

    /**
     * Called by the item adapter after selections change. It stores the adapter's list and count
     * in the group at position and redraws the group list. The list must be an ArrayList, since it
     * is cast before setItems.
     */
    @Override
    public void onListUpdate(List<SelectedFilterModel> list, int position, int number) {
       modelList.get(position).setItems((ArrayList<SelectedFilterModel>) list);
       modelList.get(position).setNumberOfSelection(number);
       technicalSpecAdapter.notifyDataSetChanged();
    }


    /**
     * Hides the progress bar and shows an indefinite snackbar whose retry action runs
     * downloadTechnicalSpec again. It is used when the device is offline and when a response
     * cannot be parsed.
     */
    private void showDownloadError() {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadTechnicalSpec();
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Paints the toolbar with a left-to-right gradient from the second settings colour to the
     * first. On API 21 and above it sets the status bar to the first colour, after clearing the
     * translucent flag and enabling system bar backgrounds, which setStatusBarColor requires.
     */
    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {android.graphics.Color.parseColor(AppController.settingModel.getColor2()), android.graphics.Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

}
