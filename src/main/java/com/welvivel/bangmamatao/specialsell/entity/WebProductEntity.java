package com.welvivel.bangmamatao.specialsell.entity;

/**
 * A goods entry of the special sell reply (JSON keys as fields, the same as ProductEntity's). price may
 * start with ¥ or ￥; time is yyyy-MM-dd; freeship "0" = no free shipping; channel 淘宝/天猫.
 */
public class WebProductEntity extends ProductEntity {
}
