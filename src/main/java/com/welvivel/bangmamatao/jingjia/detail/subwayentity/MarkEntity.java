package com.welvivel.bangmamatao.jingjia.detail.subwayentity;

/**
 * The element type of MarkListEntity.markList; nothing reads or fills it.
 */
public class MarkEntity {
}
