// Stand-in for the com.sahooz country picker library: PickCountryCallback, told which country the
// user tapped in CountryPickerFragment. Written by us from the app's callers.
package com.sahooz.library.countrypicker;

public interface PickCountryCallback {
    void onPick(Country country);
}
