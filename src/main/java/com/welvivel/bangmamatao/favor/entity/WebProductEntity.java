package com.welvivel.bangmamatao.favor.entity;

import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;

/**
 * A favourite goods entry of the fav/ reply (id, url, pic, title, memo, price, money, sell_total).
 */
public class WebProductEntity extends ProductEntity {
}
