/*
 * Response body for one page of second-hand posts: the BaseEntity status fields plus list, which
 * may be null.
 */
package com.welvivel.bangmamatao.secondhand.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.util.ArrayList;

/**
 * Description: <二手列表实体类>
 */
public class SecondHandListEntity extends BaseEntity {
    private ArrayList<SecondHandEntity> list;

    public ArrayList<SecondHandEntity> getList() {
        return list;
    }

    public void setList(ArrayList<SecondHandEntity> list) {
        this.list = list;
    }
}
