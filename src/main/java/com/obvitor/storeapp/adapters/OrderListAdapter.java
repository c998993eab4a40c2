/*
 * Binds a list of orders to summary cards in a RecyclerView and opens the order's item screen when
 * a card is tapped. On each bind it reads the bundled province and city list from assets and
 * parses it with Gson. It then resolves the order's state and city IDs to names that prefix the
 * address. Next it fills in the receiver, tracking code, cost, paid total and date, and styles the
 * card by order status. The ViewHolder saves each row's layout colors and default texts so a
 * recycled row can be reset before the status styling runs.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.OrdersItemActivity;
import com.obvitor.storeapp.model.OrderModel;
import com.obvitor.storeapp.model.ProvinceModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.ShamsiDate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    ArrayList<OrderModel> modelList;
    Context context;
    /**
     * The province list is replaced on every bind. province, city and address are fields, and
     * province and city are cleared at the start of each bind.
     */
    ArrayList<ProvinceModel> provices = new ArrayList<>();
    /**
     * Within this class these fields are read only inside onBindViewHolder, where they act as
     * working values for a single bind.
     */
    String address = "", city = "", province = "";

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv1;
        TextView lbl_basket_title, lbl_basket_name, lbl_order_date, lbl_order_status_title, lbl_order_status_name,
                lbl_sent_code, lbl_toatal_price_title, lbl_total_price_name, lbl_order_deliver_title, lbl_order_deliver_name
                , lbl_order_address_title, lbl_order_address_name, lbl_payed_title,lbl_payed_name;
        RelativeLayout rlt_back;
        /**
         * These hold the inflated layout's own text colors and texts, so a bind can restore a row
         * that an earlier item restyled or filled.
         */
        ColorStateList basketTitleColors, basketNameColors, orderDateColors;
        CharSequence addressDefault, deliverDefault;

        ViewHolder(View itemView) {
            super(itemView);
            cv1 = (CardView) itemView.findViewById(R.id.cv1);
            lbl_basket_title = (TextView) itemView.findViewById(R.id.lbl_basket_title);
            lbl_basket_name = (TextView) itemView.findViewById(R.id.lbl_basket_name);
            lbl_order_date = (TextView) itemView.findViewById(R.id.lbl_order_date);
            lbl_order_status_title = (TextView) itemView.findViewById(R.id.lbl_order_status_title);
            lbl_order_status_name = (TextView) itemView.findViewById(R.id.lbl_order_status_name);
            lbl_sent_code = (TextView) itemView.findViewById(R.id.lbl_sent_code);
            lbl_toatal_price_title = (TextView) itemView.findViewById(R.id.lbl_toatal_price_title);
            lbl_total_price_name = (TextView) itemView.findViewById(R.id.lbl_total_price_name);
            lbl_order_deliver_title = (TextView) itemView.findViewById(R.id.lbl_order_deliver_title);
            lbl_order_deliver_name = (TextView) itemView.findViewById(R.id.lbl_order_deliver_name);
            lbl_order_address_title = (TextView) itemView.findViewById(R.id.lbl_order_address_title);
            lbl_order_address_name = (TextView) itemView.findViewById(R.id.lbl_order_address_name);
            rlt_back = (RelativeLayout) itemView.findViewById(R.id.rlt_back);
            lbl_payed_title = (TextView) itemView.findViewById(R.id.lbl_payed_title);
            lbl_payed_name = (TextView) itemView.findViewById(R.id.lbl_payed_name);
            // These are captured in the constructor, which runs before any bind, so they are the
            // layout's values and not any order's.
            basketTitleColors = lbl_basket_title.getTextColors();
            basketNameColors = lbl_basket_name.getTextColors();
            orderDateColors = lbl_order_date.getTextColors();
            addressDefault = lbl_order_address_name.getText();
            deliverDefault = lbl_order_deliver_name.getText();


            // The bind sets the title, name, date and price typefaces again, because status 5
            // replaces them on a recycled row.
            lbl_basket_title.setTypeface(AppController.BoldFontiran);
            lbl_basket_name.setTypeface(AppController.BoldFontiran);
            lbl_order_date.setTypeface(AppController.Fontiran);
            lbl_order_status_title.setTypeface(AppController.BoldFontiran);
            lbl_order_status_name.setTypeface(AppController.LightFontiran);
            lbl_sent_code.setTypeface(AppController.LightFontiran);
            lbl_toatal_price_title.setTypeface(AppController.BoldFontiran);
            lbl_total_price_name.setTypeface(AppController.BoldFontiran);
            lbl_order_deliver_title.setTypeface(AppController.BoldFontiran);
            lbl_order_deliver_name.setTypeface(AppController.LightFontiran);
            lbl_order_address_title.setTypeface(AppController.BoldFontiran);
            lbl_order_address_name.setTypeface(AppController.LightFontiran);
            lbl_payed_title.setTypeface(AppController.BoldFontiran);
            lbl_payed_name.setTypeface(AppController.BoldFontiran);
        }
    }

    /**
     * The click handler starts an activity from this context, and the bind opens assets and
     * resolves strings and colors with it, so it should be an Activity context.
     */
    public OrderListAdapter(ArrayList<OrderModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_orders_row, viewGroup, false);
        OrderListAdapter.ViewHolder pvh = new OrderListAdapter.ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final OrderListAdapter.ViewHolder holder, final int position) {

        // The cities asset is read and parsed again for every row that is bound, not once per
        // adapter.
        BufferedReader reader = null;
        String cities_json = "";

        try {

            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("texts/cities.txt"), "UTF-8"));

            String mLine;
            // readLine strips the line breaks, so the lines are joined without separators; the
            // JSON does not need them.
            while ((mLine = reader.readLine()) != null) {
                cities_json += mLine;

            }
        } catch (IOException e) {
        } finally {
            // close is attempted even after a failed read, and a failure to close is ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type ArrayList<ProvinceModel> at
        // runtime, so Gson builds ProvinceModel objects instead of generic maps.
        Type collectionType = new TypeToken<ArrayList<ProvinceModel>>() {
        }.getType();

        try {
            // On a parse error the list from the previous bind is kept; before the first
            // successful parse it is empty.
            provices = gson.fromJson(cities_json, collectionType);
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }

        // Each matched name gets a trailing comma so it joins directly onto the address. For
        // example, province "P" and city "C" with address "S" give "P,C,S". IDs are compared with
        // ==, and only the matched province's cities are searched.
        province = "";
        city = "";
        for (int i = 0; i < provices.size(); i++) {
            if (provices.get(i).getID() == modelList.get(position).getsState()) {
                province = provices.get(i).getName() + ",";
                for (int j = 0; j < provices.get(i).getCitites().size(); j++) {
                    if (provices.get(i).getCitites().get(j).getID() == modelList.get(position).getsCity()) {
                        city = provices.get(i).getCitites().get(j).getName() + ",";
                    }
                }
            }
        }

        // The address is written only when it is non-empty. Otherwise the row shows its layout
        // text.
        if (modelList.get(position).getAddress() != null && !modelList.get(position).getAddress().equals("")) {
            holder.lbl_order_address_name.getText().toString().replace("فاقد آدرس", "");
            address = modelList.get(position).getAddress();
            // "Province,City,address" is used only when both names were found. The fields are then
            // cleared so the next bind starts empty. If only one name matched, it is cleared at
            // the start of the next bind.
            if (province != null && !province.equals("") && city != null && !city.equals("")) {
                holder.lbl_order_address_name.setText(province + city + address);
                province = "";
                city = "";
                address = "";
            } else {
                holder.lbl_order_address_name.setText(address);
                address = "";
            }
        } else {
            // Putting the layout text back stops a recycled row from showing an earlier order's
            // address.
            holder.lbl_order_address_name.setText(holder.addressDefault);
        }

        // The receiver name uses the same reset: null or empty falls back to the layout's default
        // text.
        if (modelList.get(position).getsReceiver() != null && !modelList.get(position).getsReceiver().equals("")) {
            holder.lbl_order_deliver_name.setText(modelList.get(position).getsReceiver());
        } else {
            holder.lbl_order_deliver_name.setText(holder.deliverDefault);
        }
        // The order ID and salt are joined by "/" before the digits are converted. For example, ID
        // 12 and salt 345 give "12/345" in Persian digits.
        holder.lbl_basket_name.setText(Constants.persianNumbers(modelList.get(position).getOrdID() +
                "/" + modelList.get(position).getsSalt()));
        // formatPrice runs before persianNumbers, so it sees Latin digits. The rial label is
        // appended after conversion, unlike in the item list, where it is converted together with
        // the price.
        holder.lbl_total_price_name.setText(Constants.persianNumbers(Constants.formatPrice(modelList.get(position).getCost() + ""))
                + context.getString(R.string.rial));
        holder.lbl_payed_name.setText(Constants.persianNumbers(Constants.formatPrice(modelList.get(position).getTotal() + ""))
                + context.getString(R.string.rial));

        // The date is expected as a date and a time separated by one space, for example "Y/M/D
        // h:m:s". Both parts are split further below.
        String[] who = modelList.get(position).getDate().split(" ");
        if (who != null && !who.equals("")) {
            String pichvari = who[0];
            String[] hour = who[1].split(":");
            String[] date = pichvari.split("/");
            ShamsiDate shamsiDate = new ShamsiDate();
            // The conversion runs before the prefix check, so the three date parts must parse as
            // integers and the time must have three fields, whatever the prefix.
            String shamsiDateStr = shamsiDate.shamsiDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
            shamsiDateStr = hour[0] + ":" + hour[1] + ":" + hour[2] + " " + shamsiDateStr;
            // A date starting with "13" is shown as stored, time first. A date starting with "20"
            // gets the ShamsiDate result. Any other prefix leaves the label untouched, so a
            // recycled row keeps the previous order's date.
            if (modelList.get(position).getDate().startsWith("13")) {
                holder.lbl_order_date.setText(who[1] + " " + who[0]);
            } else if (modelList.get(position).getDate().startsWith("20")) {
                holder.lbl_order_date.setText(shamsiDateStr);
            }
        } else {
            holder.lbl_order_date.setText(modelList.get(position).getDate().toString());
        }
        // This uses the same ID/salt pair as the card name, with a leading space inside the
        // converted text.
        holder.lbl_sent_code.setText("کد رهگیری :" + Constants.persianNumbers(" "+modelList.get(position).getOrdID()
                + "/" + modelList.get(position).getsSalt()));


        // Statuses 1 to 4 share blue text on a light blue background. 5 is green and also switches
        // the title, code and date to light gray and the price to light. 6 is red, and 7 is
        // orange. The status-5 styling is reset before the switch. Any other status leaves the
        // previous status text and colors.
        holder.lbl_basket_title.setTypeface(AppController.BoldFontiran);
        holder.lbl_basket_name.setTypeface(AppController.BoldFontiran);
        holder.lbl_order_date.setTypeface(AppController.Fontiran);
        holder.lbl_basket_title.setTextColor(holder.basketTitleColors);
        holder.lbl_basket_name.setTextColor(holder.basketNameColors);
        holder.lbl_order_date.setTextColor(holder.orderDateColors);
        holder.lbl_toatal_price_title.setTypeface(AppController.BoldFontiran);
        holder.lbl_total_price_name.setTypeface(AppController.BoldFontiran);
        switch (modelList.get(position).getStatus()) {
            case 1:
                holder.lbl_order_status_name.setText("ثبت شده");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.blue));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFDCE5ED"));
                break;
            case 2:
                holder.lbl_order_status_name.setText("تایید شده");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.blue));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFDCE5ED"));
                break;
            case 3:
                holder.lbl_order_status_name.setText("آماده ارسال");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.blue));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFDCE5ED"));
                break;
            case 4:
                holder.lbl_order_status_name.setText("ارسال شده");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.blue));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFDCE5ED"));
                break;
            case 5:
                holder.lbl_order_status_name.setText("تحویل شده");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.green));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFD5E7DC"));
                holder.lbl_basket_title.setTypeface(AppController.LightFontiran);
                holder.lbl_basket_name.setTypeface(AppController.LightFontiran);
                holder.lbl_order_date.setTypeface(AppController.LightFontiran);
                holder.lbl_basket_title.setTextColor(context.getResources().getColor(R.color.gray));
                holder.lbl_basket_name.setTextColor(context.getResources().getColor(R.color.gray));
                holder.lbl_order_date.setTextColor(context.getResources().getColor(R.color.gray));
                holder.lbl_toatal_price_title.setTypeface(AppController.LightFontiran);
                holder.lbl_total_price_name.setTypeface(AppController.LightFontiran);
                break;
            case 6:
                holder.lbl_order_status_name.setText("معلق");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.red));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFF5DBDD"));
                break;
            case 7:
                holder.lbl_order_status_name.setText("آرشیو");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.orange));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFECCEBF"));
                break;
        }

        // A new listener replaces the previous one on each bind. It captures this bind's position
        // and reads the order from modelList only when the card is tapped.
        holder.cv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent item = new Intent(context, OrdersItemActivity.class);
                // Only the order ID is passed, under the key "ORDER_ID", which the receiving
                // activity must use to read it.
                item.putExtra("ORDER_ID", modelList.get(position).getOrdID());
                context.startActivity(item);
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
