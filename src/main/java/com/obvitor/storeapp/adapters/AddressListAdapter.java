/*
 * Binds each AddressModel to a card showing the receiver, "province - city - address" and both
 * phones, with a radio checked for the row at AppController.selected_position. The selection lives
 * in that shared static state rather than in the adapter, and other code reads the chosen address
 * through selected_address. A card tap updates that state and every model's flag, then rebinds all
 * rows. The edit label sends the model as JSON to AddAddressActivity and starts it for a result
 * from the hosting Activity.
 */
package com.obvitor.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.AddAddressActivity;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.ArrayList;

/**
 * Lists the user's delivery addresses. Tapping a row makes it AppController.selected_address (the
 * address the order is sent to) and marks it; the edit label opens AddAddressActivity filled with
 * that address, for a result with request code 2 + its position.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show after a notify
     * call.
     */
    ArrayList<AddressModel> modelList;
    /**
     * Must be an Activity, because the edit click casts it to start AddAddressActivity for a
     * result.
     */
    Context context;

    public AddressListAdapter(ArrayList<AddressModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_address_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AddressModel model = modelList.get(position);
        holder.lbl_address_reciver.setText(model.getReciver());
        holder.lbl_address_text.setText(model.getProvince() + " - " + model.getCity() + " - " + model.getAddress());
        holder.lbl_address_tel.setText(model.getTel() + " - " + model.getTel2());
        // The radio follows the shared position, not the model's is_selected flag, so before any
        // tap it shows whatever selected_position already holds.
        holder.rb_address_selected.setChecked(position == AppController.selected_position);

        holder.cv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one address is selected at a time.
                for (int i = 0; i < modelList.size(); i++)
                    modelList.get(i).setIs_selected(i == position);
                // position is the one captured at bind time; the full notify below rebinds every
                // row, so the new row is checked and the previously selected one is unchecked.
                AppController.selected_address = model;
                AppController.selected_position = position;
                notifyDataSetChanged();
            }
        });

        holder.lbl_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAddressActivity.class);
                // The whole model goes as JSON, with lat and lon also sent as separate double
                // extras; the request code is 2 plus the row, e.g. row 0 sends 2 and row 3 sends
                // 5, so the row is the returned code minus 2.
                intent.putExtra("addressModel", new Gson().toJson(model));
                intent.putExtra("latitude", model.getLat());
                intent.putExtra("longitude", model.getLon());
                ((Activity) context).startActivityForResult(intent, 2 + position);   // AddressActivity.replaceAddress
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView cv_address;
        RadioButton rb_address_selected;
        TextView lbl_address_reciver;
        TextView lbl_address_text;
        TextView lbl_address_tel;
        TextView lbl_edit_address;

        /**
         * Views are looked up and fonts set once per holder; recycled holders keep them, so
         * binding only sets text and checked state.
         */
        ViewHolder(View itemView) {
            super(itemView);
            cv_address = (CardView) itemView.findViewById(R.id.cv_address);
            rb_address_selected = (RadioButton) itemView.findViewById(R.id.rb_address_selected);
            lbl_address_reciver = (TextView) itemView.findViewById(R.id.lbl_address_reciver);
            lbl_address_text = (TextView) itemView.findViewById(R.id.lbl_address_text);
            lbl_address_tel = (TextView) itemView.findViewById(R.id.lbl_address_tel);
            lbl_edit_address = (TextView) itemView.findViewById(R.id.lbl_edit_address);
            lbl_address_reciver.setTypeface(AppController.BoldFontiran);
            lbl_address_text.setTypeface(AppController.Fontiran);
            lbl_address_tel.setTypeface(AppController.LightFontiran);
            lbl_edit_address.setTypeface(AppController.Fontiran);
        }
    }
}
