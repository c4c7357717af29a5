package pis.bulkwhatsapp;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A country and its calling code, as digits without "+" ("91" for India).
 */
public class CountryToPhonePrefix {
    String CountryName, Prefix;

    public CountryToPhonePrefix(String countryName, String prefix) {
        CountryName = countryName;
        Prefix = prefix;
    }

    public String getCountryName() {
        return CountryName;
    }

    public String getPrefix() {
        return Prefix;
    }

    //every country that has a calling code, sorted by name
    public static List<CountryToPhonePrefix> getAll() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        List<CountryToPhonePrefix> countries = new ArrayList<CountryToPhonePrefix>();
        for (String region : Locale.getISOCountries()) {
            int code = phoneNumberUtil.getCountryCodeForRegion(region);
            if (code != 0) {
                countries.add(new CountryToPhonePrefix(new Locale("", region).getDisplayCountry(), String.valueOf(code)));
            }
        }
        Collections.sort(countries, new Comparator<CountryToPhonePrefix>() {
            @Override
            public int compare(CountryToPhonePrefix a, CountryToPhonePrefix b) {
                return a.CountryName.compareTo(b.CountryName);
            }
        });
        return countries;
    }
}
