/*
 * Shows a grid of payment methods as cards, each with a radio button, an optional extra-cost
 * label, an image loaded from the server and, for two method ids, an info icon that opens a
 * dialog. Selection lives in the models' selected flags. Tapping a card clears every flag, sets
 * the tapped one, rebinds all rows and reports the position to the hosting Context, which must
 * implement choosePaymentMethod. For method "19" the info dialog opens at once, and a Volley GET
 * may fill in its text later from a parsed CreditModel.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.PaymentMethodModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class PaymentMethodGridAdapter extends RecyclerView.Adapter<PaymentMethodGridAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty default with the caller's list reference, so setting
     * selected flags here changes the caller's models too.
     */
    List<PaymentMethodModel> modelList = Collections.emptyList();
    Context context;
    /**
     * Holds the credit record from the latest successful response. It is shared by all rows and
     * overwritten by each new one.
     */
    CreditModel creditModel;

    public PaymentMethodGridAdapter(List<PaymentMethodModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv_payment_method_grid;
        RadioButton radio_button_select_payment_method;
        TextView lbl_payment_method_grid;
        ImageView img_payment_method_grid;
        ImageView img_payment_info;

        ViewHolder(View itemView) {
            super(itemView);
            cv_payment_method_grid = (CardView) itemView.findViewById(R.id.cv_payment_method_grid);
            radio_button_select_payment_method = (RadioButton) itemView.findViewById(R.id.radio_button_select_payment_method);
            lbl_payment_method_grid = (TextView) itemView.findViewById(R.id.lbl_payment_method_grid);
            img_payment_method_grid = (ImageView) itemView.findViewById(R.id.img_payment_method_grid);
            img_payment_info = (ImageView) itemView.findViewById(R.id.img_payment_info);
            // The font is set once when the holder is created, and reused holders keep it.
            lbl_payment_method_grid.setTypeface(AppController.LightFontiran);
        }
    }

    @Override
    public int getItemCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment_method_grid, viewGroup, false);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A zero extra cost uses INVISIBLE rather than GONE, so the label still takes its space
        // and cells keep the same layout. Any other value is shown as the number, a space, then
        // the rial string, e.g. 5000 becomes "5000 " plus that string.
        if (modelList.get(position).getExtraCost() == 0) {
            holder.lbl_payment_method_grid.setVisibility(View.INVISIBLE);
        } else {
            holder.lbl_payment_method_grid.setVisibility(View.VISIBLE);
            holder.lbl_payment_method_grid.setText(modelList.get(position).getExtraCost() + " " + context.getResources().getString(R.string.rial));
        }

        // Only ids "11" and "19" get the info icon; every other row uses GONE, so the icon takes
        // no space.
        if (modelList.get(position).getId().equals("11") || modelList.get(position).getId().equals("19")) {
            holder.img_payment_info.setVisibility(View.VISIBLE);
        } else {
            holder.img_payment_info.setVisibility(View.GONE);
        }
        // The radio button ignores its own taps, so only the card listener changes selection and
        // the checked state always comes from the model flag.
        holder.radio_button_select_payment_method.setClickable(false);

        // Spaces in the image path become %20 before it is appended to WEB_SERVER, e.g. "pay
        // card.png" loads as "pay%20card.png".
        Glide.with(context).load(Constants.WEB_SERVER + modelList.get(position).getImage().replaceAll(" ", "%20"))
                .into(holder.img_payment_method_grid);

        holder.img_payment_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog exists before any content is set. For method 19 it is shown
                // immediately, and the network response later writes into the already visible
                // dialog.
                final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText("اطلاعات روش پرداخت");
                // Every method except 19 shows its description. Method 19 with a membership id
                // equal to Constants.FALSE gets no content text at all.
                if (!modelList.get(position).getId().equals("19"))
                    dialog.setContentText(modelList.get(position).getDesc());
                else if (!Snippets.getSP(Constants.USER_MEMBERSHIP_ID).equals(Constants.FALSE)) {
                    // method 19 also shows the member's credit limit and balance fetched from the server
                    String credit_url = Constants.CREDIT_LINK + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);
                    if (Constants.DEBUG)
                        Log.e(Constants.LOG_TAG, "url: " + credit_url);
                    StringRequest strReq = new StringRequest(Request.Method.GET, credit_url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (Constants.DEBUG)
                                        Log.e(Constants.LOG_TAG, "response: " + response);
                                    try {
                                        Gson gson = new Gson();
                                        Type collectionType = new TypeToken<FeedBackModel<CreditModel>>() {
                                        }.getType();
                                        // The response is read as FeedBackModel<CreditModel>. Only
                                        // a non-null result with status 1 changes the dialog;
                                        // other statuses, a null parse or any exception inside the
                                        // try leave the text as it was.
                                        FeedBackModel<CreditModel> feedBack = gson.fromJson(response, collectionType);
                                        if (feedBack != null) {
                                            if (feedBack.getStatus() == 1) {
                                                creditModel = feedBack.getValue();
                                                // A negative debt gets the first balance label and
                                                // zero or more the second. Both variants list the
                                                // description, the credit limit and the debt on
                                                // separate lines.
                                                if (creditModel.getDebt() < 0)
                                                    dialog.setContentText(modelList.get(position).getDesc() + "\n" + "سقف خرید: " + creditModel.getCredit() + "\n" + "بدهی : " + creditModel.getDebt());
                                                else if (creditModel.getDebt() >= 0)
                                                    dialog.setContentText(modelList.get(position).getDesc() + "\n" + "سقف خرید: " + creditModel.getCredit() + "\n" + "بستانکاری : " + creditModel.getDebt());
                                            }
                                        }


                                    } catch (Exception ex) {
                                    }
                                }
                            }, new Response.ErrorListener() {
                        // Errors are ignored, so the dialog simply keeps the text it had.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    // Sets a 25-second timeout with one retry. The backoff multiplier of 1.0 keeps
                    // the retry's timeout at 25 seconds.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(
                            25000, 1, 1.0f));
                    // The request is queued only when online. Offline, the dialog for method 19
                    // shows with just its title and button.
                    if (Snippets.isOnline(context))
                        AppController.getInstance().addToRequestQueue(strReq, "request");

                }
                dialog.setConfirmText("تایید");
                dialog.show();
            }
        });

        // The checked state is set on every bind, because a recycled holder may still show another
        // row's state.
        if (modelList.get(position).getSelected()) {
            holder.radio_button_select_payment_method.setChecked(true);
        } else {
            holder.radio_button_select_payment_method.setChecked(false);
        }

        holder.cv_payment_method_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast fails with ClassCastException on tap if the Context does not implement
                // choosePaymentMethod.
                choosePaymentMethod choose = (choosePaymentMethod) context;
                // All flags are cleared first so that exactly one model ends up selected.
                // notifyDataSetChanged then rebinds every row so each radio button follows its
                // flag, before the host is told.
                for (int i = 0; i < modelList.size(); i++) {
                    modelList.get(i).setSelected(false);
                }
                modelList.get(position).setSelected(true);
                notifyDataSetChanged();
                choose.onSelect(position);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Callback that receives the adapter position of the tapped card after the flags are updated.
     */
    public interface choosePaymentMethod {
        public void onSelect(int position);
    }

}
