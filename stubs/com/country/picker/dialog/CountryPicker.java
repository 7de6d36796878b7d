// Stand-in for the country picker dialog: lists Locale's countries and hands the listener the tapped
// one's name, ISO code, dial code (libphonenumber) and a placeholder flag (a framework drawable).
package com.country.picker.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.country.picker.listener.CountryPickerListener;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker extends DialogFragment {
    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", dialogTitle);
        picker.setArguments(bundle);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getArguments().getString("dialogTitle"));
        final List<String> codes = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            // only the countries that have a dial code
            if (PhoneNumberUtil.getInstance().getSupportedRegions().contains(code)) {
                codes.add(code);
            }
        }
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return name(a).compareTo(name(b));
            }
        });
        final List<String> names = new ArrayList<>();
        for (String code : codes) {
            names.add(name(code));
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    String code = codes.get(position);
                    // This stub always passes the framework map icon as the flag, where the real
                    // picker passes the chosen country's own flag drawable.
                    listener.onCountrySelected(names.get(position), code,
                            "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(code),
                            android.R.drawable.ic_menu_mapmode);
                }
            }
        });
        return list;
    }

    private static String name(String code) {
        return new Locale("", code).getDisplayCountry();
    }
}
