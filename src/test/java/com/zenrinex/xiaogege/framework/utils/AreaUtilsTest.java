/*
 * Pins how AreaUtils turns underscore-separated area codes into names and lists. It covers names
 * for a profile line, including an unknown city and a string that isn't a code at all. It also
 * checks the province and city lists a picker opens, and the search for a user's country. AppInfo
 * is initialised with the application before each test.
 */
package com.zenrinex.xiaogege.framework.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.framework.model.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

/** Edit profile's country, province and city pickers and the profile's area line read these codes. */
@RunWith(RobolectricTestRunner.class)
public class AreaUtilsTest {

    @Before
    public void setUp() {
        AppInfo.init(RuntimeEnvironment.getApplication(), "test", false);
    }

    @Test
    public void areaCodesBecomeNamesWithoutTheContinent() {
        // "1_156_440100" reads city then province, with nothing for the leading segment.
        assertEquals("Guangzhou Guangdong", AreaUtils.getAreaName("1_156_440100", Locale.US, false));
        // Given a second code from the US, formatAreaName reads the same area as province and
        // country instead.
        assertEquals("Guangdong China", AreaUtils.formatAreaName("1_156_440100", Locale.US, "2_840_060100", false));
        // A city code with no entry gives the fallback text, while a string that isn't a code
        // comes back unchanged.
        assertEquals("Unknown area", AreaUtils.getAreaName("1_156_999999", Locale.US, false));
        assertEquals("abc", AreaUtils.getAreaName("abc", Locale.US, false));
    }

    @Test
    public void provincesWithCitiesOpenTheirCityList() {
        // The state's code "2_840_06" is the prefix of its city "2_840_060100", and has_child 1
        // marks that it has a city list.
        List<Country> states = AreaUtils.getCountriesByCode("2_840");
        assertEquals(2, states.size());
        assertEquals("California", states.get(0).nation);
        assertEquals(1, states.get(0).has_child);
        assertEquals("2_840_06", states.get(0).nation_code);

        List<Country> cities = AreaUtils.getCountriesByCode(states.get(0).nation_code);
        assertEquals(2, cities.size());
        assertEquals("Los Angeles", cities.get(0).nation);
        assertEquals("2_840_060100", cities.get(0).nation_code);
    }

    @Test
    public void aUsersAreaFindsItsCountry() {
        List<Country> countries = AreaUtils.loadCountryList();
        assertEquals("United States", AreaUtils.findCountry(countries, "2_840_060100").nation);
        // A code that matches no country gives null.
        assertEquals(null, AreaUtils.findCountry(countries, "9"));
    }
}
