/*
 * Builds one swipeable tab for each upcoming day of the week that has delivery time spans to pick
 * from. onCreate reads a shipping-method JSON string from the intent extras. setupViewPager then
 * walks seven days starting at today and, for each day, asks addFragment to filter that JSON down
 * to the day's time spans. When any spans remain, addFragment adds a TimesFragment carrying the
 * filtered JSON to the pager adapter. Selection callbacks from the time-span list store the chosen
 * span in AppController and forward the day to every registered FragmentRefreshListener.
 */
package com.obvitor.storeapp.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.TimeSpanListAdapter;
import com.obvitor.storeapp.fragments.TimesFragment;
import com.obvitor.storeapp.model.ShippingMethodModel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Snippets;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TabBarActivity extends AppCompatActivity implements TimeSpanListAdapter.TimeSpanInterface {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Filled by setFragmentRefreshListener and notified in insertion order by onSelect; a listener
     * added twice is called twice.
     */
    ArrayList<FragmentRefreshListener> fragmentRefreshListener = new ArrayList<>();
    /**
     * Raw JSON of the shipping method from the extras; each tab's arguments are a copy of it
     * reduced to one day's times.
     */
    String shippingModelString;

    /**
     * Filled by addFragment during setupViewPager, and every fragment is added before the adapter
     * is attached to the pager.
     */
    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
    ShippingMethodModel shippingMethodModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Applied before the content view is set, so the layout is inflated after the locale
        // change.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), this.getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_bar);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shippingModelString = bundle.getString("shippingMethodModel");
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        final int toDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        setupViewPager(viewPager, toDay);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        Snippets.setFontForActivity(findViewById(R.id.main_content));
    }

    private void setupViewPager(ViewPager viewPager, int toDay) {
        // Seven consecutive days starting at today; s % 7 turns each into 0..6, with Saturday as 0
        // and Sunday as 1. Example: on a Tuesday toDay is 3, so s runs 3..9 and the days visited
        // are 3, 4, 5, 6, 0, 1, 2.
        for (int s = toDay; s < toDay + 7; s++) {
            // The current day and the next one get their own titles instead of a weekday name; the
            // switch below names the other five.
            if (toDay % 7 == s % 7) {
                addFragment(s % 7, "امروز");
            } else if ((toDay + 1) % 7 == s % 7) {
                addFragment(s % 7, "فردا");
            } else {

                switch (s % 7) {
                    case 0:
                        addFragment(s % 7, "شنبه");
                        break;
                    case 1:
                        addFragment(s % 7, "یکشنبه");
                        break;
                    case 2:
                        addFragment(s % 7, "دوشنبه");
                        break;
                    case 3:
                        addFragment(s % 7, "سه شنبه");
                        break;
                    case 4:
                        addFragment(s % 7, "چهارشنبه");
                        break;
                    case 5:
                        addFragment(s % 7, "پنج شنبه");
                        break;
                    case 6:
                        addFragment(s % 7, "جمعه");
                        break;
                }
            }


        }

        // Attached only after the loop, so getCount already sees every tab. Tabs exist only for
        // days that had time spans, so a tab's position need not match its day offset.
        viewPager.setAdapter(adapter);
    }


    @Override
    public void onSelect(TimeSpanModel timeSpanModel, int day) {

        // The chosen span is kept in AppController's static field, and then every registered
        // listener receives the day.
        Log.v("selectedTime", timeSpanModel.getDay() + "");
        AppController.timeSpanModel = timeSpanModel;
        if (getFragmentRefreshListener().size() > 0) {
            for (int s = 0; s < getFragmentRefreshListener().size(); s++) {
                getFragmentRefreshListener().get(s).onRefresh(day);
            }
        }
    }

    @Override
    public void onUnselect() {
        // Clearing stores an empty TimeSpanModel rather than null.
        AppController.timeSpanModel = new TimeSpanModel();
    }

    public interface FragmentRefreshListener {
        void onRefresh(int day);
    }

    /**
     * Parses shippingModelString afresh on each call and keeps only the times whose getDay()
     * equals m. The model's day values must therefore use the same 0..6 numbering as s % 7 in
     * setupViewPager. The returned JSON is the whole model with that reduced list.
     */
    private String getTimesOFDayOfWeek(int m) {
        Gson gson = new Gson();
        ShippingMethodModel shippingMethodModel = new ShippingMethodModel();
        shippingMethodModel = gson.fromJson(shippingModelString, ShippingMethodModel.class);
        ArrayList<TimeSpanModel> timeSpanModelArrayList = new ArrayList<>();
        for (int s = 0; s < shippingMethodModel.getTimes().size(); s++) {
            if (shippingMethodModel.getTimes().get(s).getDay() == m) {
                timeSpanModelArrayList.add(shippingMethodModel.getTimes().get(s));
            }
        }
        shippingMethodModel.setTimes(timeSpanModelArrayList);
        String json = gson.toJson(shippingMethodModel);

        return json;
    }

    /**
     * Filters once to check for any time spans, then filters again for the fragment arguments; a
     * day with no spans adds neither a tab nor a title.
     */
    private void addFragment(int i, String title) {
        Gson gson = new Gson();
        ShippingMethodModel sh = new ShippingMethodModel();
        sh = gson.fromJson(getTimesOFDayOfWeek(i), ShippingMethodModel.class);

        if (sh.getTimes().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("shippingMethodModel", getTimesOFDayOfWeek(i));

            TimesFragment fragment = new TimesFragment();
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, title);
        }
    }

    public ArrayList<FragmentRefreshListener> getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener.add(fragmentRefreshListener);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i of each belongs to the same
     * tab.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }


    }

}
