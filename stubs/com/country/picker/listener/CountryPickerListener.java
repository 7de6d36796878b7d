// Stand-in for the country picker's listener (com.country.picker): hears the tapped country.
package com.country.picker.listener;

public interface CountryPickerListener {
    void onCountrySelected(String name, String code, String dialCode, int flagDrawableResID);
}
