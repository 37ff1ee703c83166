// Stand-in for the Baidu location SDK's location: the address parts of an Android Address
// (all null when no address is known).
package com.baidu.location;

import android.location.Address;

public class BDLocation {

    private String addrStr;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;

    BDLocation(Address address) {
        if (address != null) {
            addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            country = address.getCountryName();
            province = address.getAdminArea();
            city = address.getLocality();
            district = address.getSubLocality();
            street = address.getThoroughfare();
        }
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
