/*
 * Callback for an address picker: OK gives address text and street-level beans, cancel gives
 * nothing.
 */
package com.torvirex.chinaonekey.selectview;

import java.util.List;

public interface PickAddressInterface {

    void onOkClick(String address, List<AddressBean.CityChildsBean.CountyChildsBean.StreetChildsBean> AddressBeans);
    void onCancelClick();
}
