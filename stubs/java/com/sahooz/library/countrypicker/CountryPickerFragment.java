// Stand-in for the com.sahooz country picker library: CountryPickerFragment, a dialog listing the
// countries Country.load read (flag, name, "+code" per row). Written by us from the app's callers;
// tapping a row hands that Country to the callback and dismisses the dialog.
package com.sahooz.library.countrypicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

public class CountryPickerFragment extends DialogFragment {
    private PickCountryCallback callback;

    /** Needed by the fragment manager; a picker it restores has no callback and closes itself. */
    public CountryPickerFragment() {
    }

    public static CountryPickerFragment newInstance(PickCountryCallback callback) {
        CountryPickerFragment fragment = new CountryPickerFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Restored after the activity was recreated: nobody would get the pick.
            setShowsDialog(false);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        List<Country> countries = Country.all();
        Dialog dialog = new Dialog(context);
        dialog.setTitle(Country.language() == Language.SIMPLIFIED_CHINESE ? "选择国家或地区" : "Choose a country or region");
        ListView list = new ListView(context);
        list.setAdapter(new CountryAdapter(countries));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onPick(countries.get(position));
            }
            dismiss();
        });
        dialog.setContentView(list);
        return dialog;
    }

    private static final class CountryAdapter extends BaseAdapter {
        private final List<Country> countries;

        CountryAdapter(List<Country> countries) {
            this.countries = countries;
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Country getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row;
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
            } else {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int pad = dp(context, 12);
                row.setPadding(pad, pad, pad, pad);
                ImageView flag = new ImageView(context);
                flag.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams flagLp = new LinearLayout.LayoutParams(dp(context, 36), dp(context, 24));
                flagLp.setMarginEnd(pad);
                row.addView(flag, flagLp);
                TextView name = new TextView(context);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                TextView code = new TextView(context);
                code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.addView(code, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            Country country = countries.get(position);
            ImageView flag = (ImageView) row.getChildAt(0);
            if (country.flag != 0) {
                flag.setImageResource(country.flag);
            } else {
                flag.setImageDrawable(null);
            }
            ((TextView) row.getChildAt(1)).setText(country.name);
            ((TextView) row.getChildAt(2)).setText("+" + country.code);
            return row;
        }

        private static int dp(Context context, int dp) {
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
    }
}
