package com.pridarix.jindouyun.domain;

/**
 * 产品的类型：产品类型字典（type 4）中的一项
 */
public class Product_type extends Education {
}
