/*
 * Lists the delivery time spans of one shipping method and clears their selection when the host
 * tab bar reports a different day. onCreate rebuilds the ShippingMethodModel from a JSON string in
 * the arguments, and onCreateView hands that model to a TimeSpanListAdapter. The refresh listener
 * mutates the same model object before asking the adapter to redraw, so the list reflects the
 * change without a new adapter.
 */
package com.obvitor.storeapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.TabBarActivity;
import com.obvitor.storeapp.adapters.TimeSpanListAdapter;
import com.obvitor.storeapp.model.ShippingMethodModel;

public class TimesFragment extends Fragment {
    RecyclerView list_times;
    ShippingMethodModel shippingMethodModel = new ShippingMethodModel();
    TimeSpanListAdapter timeSpanListAdapter;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson g = new Gson();

        // The arguments must hold Gson-readable JSON under the key "shippingMethodModel"; the
        // parsed model replaces the empty one made at field initialisation.
        String s = this.getArguments().getString("shippingMethodModel");
        shippingMethodModel = g.fromJson(s, ShippingMethodModel.class);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_times, container, false);
        list_times = (RecyclerView) view.findViewById(R.id.list_times);
        timeSpanListAdapter = new TimeSpanListAdapter(shippingMethodModel, getContext(), getActivity());
        list_times.setAdapter(timeSpanListAdapter);
        list_times.setLayoutManager(new LinearLayoutManager(getContext()));


        ((TabBarActivity) getActivity()).setFragmentRefreshListener(new TabBarActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh(int day) {
                // The host activity must be a TabBarActivity or the cast throws. Only the first
                // time entry's day is compared, so times needs at least one entry; when the day
                // matches, selections are left as they are.
                if (day != shippingMethodModel.getTimes().get(0).getDay()) {
                    for (int i = 0; i < shippingMethodModel.getTimes().size(); i++)
                        shippingMethodModel.getTimes().get(i).setSelected(false);
                    timeSpanListAdapter.notifyDataSetChanged();

                }
            }
        });

        return view;
    }
}
