/*
 * Shows one card per group, each holding the group title, a date label, a progress bar and a
 * nested RecyclerView filled from the server. onBindViewHolder tags the nested list with the group
 * id and calls downloadProductList, which sends a Volley GET asking for 10 of the group's
 * products; the response listener parses the JSON with Gson, installs a
 * CoworkerProductItemsAdapter and writes a Shamsi date taken from the first product. Both
 * listeners compare the list's tag with the requested id first, so responses arriving after the
 * holder was rebound to another group are ignored.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.obvitor.storeapp.activities.AhanyabProductListActivity;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.ShamsiDate;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridGroupWithProductAdapter extends RecyclerView.Adapter<GridGroupWithProductAdapter.ViewHolder> {

    List<GroupModel> modelList = Collections.emptyList();
    /**
     * Overwritten by each successful response; every nested adapter keeps the list it was built
     * with, so a later response does not change an earlier card's list.
     */
    List<ProductListModel> coworkerProductList = new ArrayList<>();
    Context context;

    public GridGroupWithProductAdapter(List<GroupModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null group list counts as empty instead of throwing.
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_grid_coworker, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.lbl_coworker_title.setText(modelList.get(position).getTitle());
        // Every bind, including a rebind of a recycled holder, sends a new request; the list is
        // tagged with the group id, so a late response for a group the holder no longer shows is
        // dropped.
        holder.list_coworker.setTag(modelList.get(position).getId());
        // Cleared before the request so a recycled holder does not show the previous group's date
        // while loading, or when the new response sets no date.
        holder.lbl_coworker_date.setText("");
        downloadProductList(modelList.get(position).getId(), holder.list_coworker, holder.pb_coworker_loading, holder.lbl_coworker_date, modelList.get(position));

        holder.btn_all_products.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads modelList at click time, using the position captured
                        // at bind.
                        openProductListActivity2(0, modelList.get(position).getTitle(), modelList.get(position).getKalaCount(), modelList.get(position).getLink(), modelList.get(position).getId());
                    }
                }
        );

        holder.list_coworker.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_grid_coworker;
        CardView coworkerCV;
        RelativeLayout Rltcoworker;
        TextView lbl_coworker_title;
        TextView lbl_coworker_date;
        RecyclerView list_coworker;
        Button btn_all_products;
        ProgressBar pb_coworker_loading;
        ViewHolder(View itemView) {
            super(itemView);
            lin_grid_coworker = (LinearLayout) itemView.findViewById(R.id.lin_grid_coworker);
            coworkerCV = (CardView) itemView.findViewById(R.id.coworkerCV);
            Rltcoworker = (RelativeLayout) itemView.findViewById(R.id.Rltcoworker);
            lbl_coworker_title = (TextView) itemView.findViewById(R.id.lbl_coworker_title);
            lbl_coworker_date = (TextView) itemView.findViewById(R.id.lbl_coworker_date);
            list_coworker = (RecyclerView) itemView.findViewById(R.id.list_coworker);
            btn_all_products = (Button) itemView.findViewById(R.id.btn_all_products);
            pb_coworker_loading = (ProgressBar) itemView.findViewById(R.id.pb_coworker_loading);
            lbl_coworker_title.setTypeface(AppController.BoldFontiran);
            lbl_coworker_date.setTypeface(AppController.BoldFontiran);
            // On ACTION_DOWN inside the nested list, its parent is asked not to intercept the rest
            // of the gesture, so scrolls inside the card stay with the nested list; returning
            // false lets the nested list still handle the event itself.
            list_coworker.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    if (e.getActionMasked() == MotionEvent.ACTION_DOWN && rv.getParent() != null)
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

        }
    }

    private void downloadProductList(final int groupId, final RecyclerView list, final ProgressBar pb, final TextView lbl_coworker_date, final GroupModel groupModel){
        // Asks for 10 products of the group with sortby=2; the API key goes in the query string.
        final String url = Constants.WEB_SERVER +"/api/products.ashx?groupid="+groupId + "&apikey="+ Constants.API_KEY
                + "&sortby=2" + "&count=" + 10;

        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, url);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Drops the response when the list has since been tagged with another group's id;
                // Integer.valueOf boxes the id so equals can match the boxed tag.
                if (!Integer.valueOf(groupId).equals(list.getTag())) return;
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument at runtime, letting
                // Gson build FeedBackModel<ProductListModel> rather than a raw type.
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                    // below catches is necessary to be sure about failed server response and wrong response
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                // Only status 1 fills the list; a parse failure leaves feedBack null and, like any
                // other status, just hides the progress bar.
                if (feedBack != null && feedBack.getStatus() == 1) {
                    // Steps run in order, so if date parsing throws, for example on an empty
                    // product list or a date with fewer than three space-separated parts, the
                    // exception is swallowed after the list and the hidden progress bar are
                    // already in place, and the date label stays blank.
                    try {
                        coworkerProductList = feedBack.getValueList();
                        // A fresh layout manager and adapter are set on every response, replacing
                        // whatever the recycled nested list held.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        list.setLayoutManager(layoutManager);
                        CoworkerProductItemsAdapter coworkerProductItemsAdapter = new CoworkerProductItemsAdapter(coworkerProductList, context, groupModel);
                        list.setAdapter(coworkerProductItemsAdapter);
                        pb.setVisibility(View.GONE);

                        //show date
                        String[] whole_date = coworkerProductList.get(0).getUpdateDate().split(" ");
                        // The update date is split on spaces into a date, a time and a third
                        // token; the date is split on '/' and its fields passed to shamsiDate in
                        // reverse order, so A/B/C gives shamsiDate(C, B, A). Only the converted
                        // date is shown, its digits passed through Constants.persianNumbers.
                        if (whole_date != null && !coworkerProductList.get(0).getUpdateDate().equals("")) {
                            String date[] = whole_date[0].split("/");
                            String time[] = whole_date[1].split(":");
                            String morning = whole_date[2];

                            ShamsiDate shamsiDate = new ShamsiDate();
                            String shown_date = shamsiDate.shamsiDate(Integer.parseInt(date[2]), Integer.parseInt(date[1]), Integer.parseInt(date[0]));
                            lbl_coworker_date.setText(Constants.persianNumbers(shown_date));
                        } else if (coworkerProductList.get(0).getUpdateDate().equals("") && !coworkerProductList.get(0).getCreateDate().equals("")) {
                            String[] whole_date1 = coworkerProductList.get(0).getCreateDate().split(" ");
                            if (whole_date1 != null && !coworkerProductList.get(0).getCreateDate().equals("")) {

                                String date1[] = whole_date1[0].split("/");
                                String time1[] = whole_date1[1].split(":");
                                String morning1 = whole_date1[2];

                                ShamsiDate shamsiDate1 = new ShamsiDate();
                                String shown_date1 = shamsiDate1.shamsiDate(Integer.parseInt(date1[2]), Integer.parseInt(date1[1]), Integer.parseInt(date1[0]));
                                shown_date1 = morning1 + "  " + time1[0] + ":" + time1[1] + ":" + time1[2] + "  " + shown_date1;
                                lbl_coworker_date.setText(Constants.persianNumbers(shown_date1));
                            }
                        }


                    } catch (Exception e) {
                    }


                }else {
                    pb.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are tag-checked the same way; only the progress bar is hidden and the
                // nested list is left as it was.
                if (!Integer.valueOf(groupId).equals(list.getTag())) return;
                pb.setVisibility(View.GONE);
            }
        });

        // 25000 ms timeout, one retry and backoff multiplier 1; Volley adds timeout times
        // multiplier before retrying, so the retry waits 50000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                1, 1));
        // When offline, no request is queued and neither listener runs, so the progress bar keeps
        // the visibility it had.
        if (Snippets.isOnline(context))
            AppController.getInstance().addToRequestQueue(strReq, "request");
    }

    /**
     * Builds the same Intent as the product cards do: list type, title, maximum number, link and
     * group id, started from the stored context.
     */
    private void openProductListActivity2(int listType, String title, int maxNumber, String link, int group_id){
        Intent intent = new Intent(context, AhanyabProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, listType);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.MAX_NUMBER, maxNumber);
        intent.putExtra(Constants.LINK, link);
        intent.putExtra(Constants.GROUP_ID, group_id);
        context.startActivity(intent);
    }




}
