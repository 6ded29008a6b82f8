package com.welvivel.bangmamatao.jingjia.detail.subwayentity;

/**
 * The element type of data.markList; nothing reads or fills it.
 */
public class markList {
}
