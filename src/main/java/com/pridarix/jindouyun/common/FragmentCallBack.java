/*
 * Callback through which a fragment hands the chosen City entries back to its host.
 */
package com.pridarix.jindouyun.common;

import com.pridarix.jindouyun.domain.City;

import java.util.List;

public interface FragmentCallBack {
    void onCitySelected(List<City> selCitys);
}
