/*
 * Supplies rows for an AdapterView, one per ColorModel, each showing the color name and, when the
 * color code is long enough, an image tinted with that color. getView parses the code with
 * Color.parseColor and applies a ColorMatrixColorFilter to the image's drawable; shorter codes
 * hide the image instead.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.ColorModel;

import java.util.List;

public class ColorSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<ColorModel> modelList;

    public ColorSpinnerAdapter(Context context, List<ColorModel> modelList){
        this.context = context;
        this.modelList = modelList;
    }

    @Override
    public int getCount(){
        return modelList.size();
    }

    @Override
    public Object getItem(int position){
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position){
        // The row id is the model's color id widened to long, so listeners that receive an id get
        // the color id rather than the position.
        return (long)modelList.get(position).getColorId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on each call, so no earlier row's filter or visibility carries
        // over.
        final View v = inflater.inflate(R.layout.row_color_spinner, parent, false);
        float r,g,b;
        // Codes longer than six characters are parsed, such as the seven-character "#RRGGBB" form;
        // shorter codes make the image INVISIBLE, which, unlike GONE, keeps its layout space.
        if(modelList.get(position).getColorCode().length() > 6){
            // If parsing or filtering throws, the exception is swallowed and the image stays
            // visible without a filter.
            try{
                int intColor = Color.parseColor(modelList.get(position).getColorCode());
                r = ((intColor & 0x00FF0000) /65535);
                g = ((intColor & 0x0000FF00) /255);
                b = (intColor & 0x000000FF);
                // The first three rows have zero multipliers, so the drawable's own RGB is
                // discarded and every pixel takes the constant r, g, b offsets; the last row
                // copies alpha, so the image's shape is kept.
                float[] matriArray =
                        {0, 0, 0, 0, r,
                        0, 0, 0, 0, g,
                        0, 0, 0, 0, b,
                        0, 0, 0, 1, 0};
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matriArray);

                ImageView img=(ImageView)v.findViewById(R.id.image);
                Drawable d = img.getDrawable();
                d.setColorFilter(colorFilter);
            }catch (Exception e){

            }

        }else {
            ImageView img=(ImageView)v.findViewById(R.id.image);
            img.setVisibility(View.INVISIBLE);
        }

        final TextView txt = (TextView)v.findViewById(R.id.title);
        txt.setText(modelList.get(position).getColorName());
        return v;
    }


}
