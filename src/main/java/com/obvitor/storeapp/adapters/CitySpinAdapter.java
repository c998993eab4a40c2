package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.ArrayList;

/**
 * Spinner adapter for the cities of one province. Each row shows the city's name in the app font;
 * getItem gives the CityModel, so the screens can read its id.
 */
public class CitySpinAdapter extends ArrayAdapter<CityModel> {

    public CitySpinAdapter(Context context, int resource, ArrayList<CityModel> cities) {
        super(context, resource, cities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        view.setTypeface(AppController.Fontiran);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        view.setTypeface(AppController.Fontiran);
        return view;
    }
}
