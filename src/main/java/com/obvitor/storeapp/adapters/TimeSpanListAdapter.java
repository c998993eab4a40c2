/*
 * Lists the delivery time slots of one ShippingMethodModel, all under a single date computed from
 * the day of the first slot. Each row is drawn in one of four states, tested in order: expired,
 * full, available or selected. A tap on an available slot clears the selected flag on every slot,
 * selects this one and reports it to the activity through TimeSpanInterface.onSelect with the
 * slot's day; a tap on the selected slot clears it and calls onUnselect. Selection is stored as
 * the selected flag on the TimeSpanModel entries themselves.
 */
package com.obvitor.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.ShippingMethodModel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.ShamsiDate;
import com.obvitor.storeapp.utilities.Snippets;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeSpanListAdapter extends RecyclerView.Adapter<TimeSpanListAdapter.ViewHolder> {

    /**
     * Replaced in the constructor by shippingMethodModel.getTimes(), so the initial empty list is
     * not used after construction.
     */
    ArrayList<TimeSpanModel> modelList = new ArrayList<>();
    Context context;
    ShippingMethodModel shippingMethodModel;
    /**
     * The activity, not context, is cast to TimeSpanInterface on a tap, so it must implement that
     * interface.
     */
    private Activity activity;

    public TimeSpanListAdapter(ShippingMethodModel shippingMethodModel, Context context,Activity activity) {
        this.shippingMethodModel = shippingMethodModel;
        modelList = shippingMethodModel.getTimes();
        this.activity=activity;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_time_span, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The slot's from and to hours are passed through Constants.persianNumbers before being
        // placed in the label.
        holder.lbl_time_span.setText("از ساعت " + Constants.persianNumbers(modelList.get(position).getFrom() + "") + " تا " + Constants.persianNumbers(modelList.get(position).getTo() + ""));
        // Every row shows the same date, since getDate depends only on today and the first slot's
        // day.
        holder.lbl_date.setText(Constants.persianNumbers(getDate()));

        // The branches are exclusive and ordered: an expired slot shows as expired even if it has
        // capacity or is selected, and a full slot shows as full even if selected.
        if (isTimeExpire(modelList.get(position).getFrom())) {//Tarikh Gozasteh
            holder.lbl_price.setText("منقضی شده");
            holder.img_selection.setImageResource(R.drawable.ic_grey_disable);
            holder.lbl_time_span.setTextColor(context.getResources().getColor(R.color.light_grey));
            holder.lbl_price.setTextColor(context.getResources().getColor(R.color.light_grey));
            holder.lbl_date.setTextColor(context.getResources().getColor(R.color.light_grey));
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
        } else if (modelList.get(position).getCapacity()==0){//Zarfiat kamel
            holder.lbl_price.setText("ظرفیت تکمیل شد");
            holder.img_selection.setImageResource(R.drawable.ic_grey_disable);
            holder.lbl_time_span.setTextColor(context.getResources().getColor(R.color.light_grey_2));
            holder.lbl_price.setTextColor(context.getResources().getColor(R.color.light_grey_2));
            holder.lbl_date.setTextColor(context.getResources().getColor(R.color.light_grey_2));
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.light_grey_2));
        } else if (!modelList.get(position).getSelected()) {//Tarikh faal
            holder.lbl_price.setText("فعال");
            holder.img_selection.setImageResource(R.drawable.ic_grey_unselection);
            holder.lbl_time_span.setTextColor(context.getResources().getColor(R.color.dark_grey_4));
            holder.lbl_price.setTextColor(context.getResources().getColor(R.color.dark_grey_4));
            holder.lbl_date.setTextColor(context.getResources().getColor(R.color.dark_grey_4));
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.dark_grey_4));
        } else if (modelList.get(position).getSelected()) {//Entekhab shode
            holder.lbl_price.setText("فعال");
            holder.img_selection.setImageResource(R.drawable.ic_green_selection);
            holder.lbl_time_span.setTextColor(context.getResources().getColor(R.color.green_2));
            holder.lbl_price.setTextColor(context.getResources().getColor(R.color.dark_grey_4));
            holder.lbl_date.setTextColor(context.getResources().getColor(R.color.dark_grey_4));
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.dark_grey_4));
        }

        holder.lin_time_span.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSpanInterface timeSpanInterface=(TimeSpanInterface)activity;
                // Selecting needs all three: not already selected, capacity not zero and not
                // expired. An expired or full row that is not selected ignores the tap.
                if (!modelList.get(position).getSelected() && modelList.get(position).getCapacity() != 0 && !isTimeExpire(modelList.get(position).getFrom())) {//select
                    // Every slot is cleared first, so at most one slot is selected after the tap.
                    for (int i = 0; i < modelList.size(); i++) {
                        modelList.get(i).setSelected(false);
                        notifyDataSetChanged();
                    }
                    modelList.get(position).setSelected(true);
                    // The day passed is the slot's own day, while getDate and isTimeExpire use the
                    // first slot's day.
                    timeSpanInterface.onSelect(modelList.get(position),modelList.get(position).getDay());
                } else if (modelList.get(position).getSelected()) {//Unselect
                    modelList.get(position).setSelected(false);
                    timeSpanInterface.onUnselect();
                }
                notifyDataSetChanged();
            }
        });

        // Fonts are applied to the whole row on every bind via Snippets.setFontForActivity.
        Snippets.setFontForActivity(holder.rlt_time_span);
    }

    /**
     * Returns true only when the current hour, 0 to 23, has reached deadLine and the first slot's
     * day equals today's Calendar.DAY_OF_WEEK modulo 7. Calendar numbers Sunday 1 to Saturday 7,
     * so Saturday maps to 0. On a Monday (2) at 14:00 with a first-slot day of 2, a slot from 12
     * is expired and one from 16 is not.
     */
    private Boolean isTimeExpire(int deadLine) {
        SimpleDateFormat formatHours = new SimpleDateFormat("HH");
        String currentHour = formatHours.format(new Date());

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int dayNumber = day;
        if (Integer.parseInt(currentHour) >= deadLine && shippingMethodModel.getTimes().get(0).getDay() == dayNumber % 7)
            return true;
        else
            return false;
    }

    /**
     * Finds the next date whose DAY_OF_WEEK equals the first slot's day, counting today when they
     * match, and passes its year, month and day to ShamsiDate.shamsiMonthDay.
     */
    private String getDate() {
        String date = "";
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int day = c.get(Calendar.DAY_OF_WEEK);
        // When the slot day is today or later this week the offset is the plain difference, e.g.
        // Tuesday (3) and day 5 gives 2 days ahead; otherwise it wraps, e.g. Friday (6) and day 2
        // gives 7 - 6 + 2 = 3 days ahead.
        if (shippingMethodModel.getTimes().get(0).getDay() >= day) {
            int def = shippingMethodModel.getTimes().get(0).getDay() - day;
            c.add(Calendar.DAY_OF_YEAR, def);
            // The yyyy-MM-dd text is split on dashes into year, month and day strings for the
            // integer conversion.
            String[] temp = sdf.format(c.getTime()).split("-");
            ShamsiDate date2 = new ShamsiDate();
            date = date2.shamsiMonthDay(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
        } else {
            int def = 7 - day + shippingMethodModel.getTimes().get(0).getDay();
            c.add(Calendar.DAY_OF_YEAR, def);
            String[] temp = sdf.format(c.getTime()).split("-");
            ShamsiDate date2 = new ShamsiDate();
            date = date2.shamsiMonthDay(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
        }
        return date;
    }

    /**
     * Finds the row views once; the bind sets every text, color and icon each time, so recycled
     * rows carry no earlier state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlt_time_span;
        LinearLayout lin_time_span;
        ImageView img_selection;
        TextView lbl_time_span,lbl_date,lbl_price;
        View line;
        ViewHolder(View itemView) {
            super(itemView);
            rlt_time_span = (RelativeLayout) itemView.findViewById(R.id.rlt_time_span);
            lin_time_span = (LinearLayout) itemView.findViewById(R.id.lin_time_span);
            img_selection = (ImageView) itemView.findViewById(R.id.img_selection);

            lbl_time_span = (TextView) itemView.findViewById(R.id.lbl_time_span);
            lbl_date = (TextView) itemView.findViewById(R.id.lbl_date);
            lbl_price = (TextView) itemView.findViewById(R.id.lbl_price);

            line=itemView.findViewById(R.id.line);
        }
    }
    /**
     * Implemented by the activity passed to the constructor; onSelect receives the chosen slot and
     * its day, and onUnselect signals that no slot is chosen.
     */
    public interface TimeSpanInterface {
        void onSelect(TimeSpanModel timeSpanModel, int day);
        void onUnselect();
    }
}
