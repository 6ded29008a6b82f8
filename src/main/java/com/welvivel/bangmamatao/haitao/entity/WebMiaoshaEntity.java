package com.welvivel.bangmamatao.haitao.entity;

/**
 * A seckill item of the seckill reply (JSON keys as fields, the same as MiaoShaEntity's). expired_time =
 * seconds left, start_time = "MM-dd HH:mm:ss", warn "1" = reminder set.
 */
public class WebMiaoshaEntity extends MiaoShaEntity {
}
