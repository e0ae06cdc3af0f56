package com.pridarix.jindouyun.domain;

/**
 * 省份。CityParser 把省份和城市都放进 City 列表（省份的 parentId 为 0），这里不另存字段。
 */
public class Province {
}
