/*
 * One page of posts from a list request, with status and message from BaseEntity; list may be
 * null.
 */
package com.welvivel.bangmamatao.shaiwu.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.util.ArrayList;

public class ShaiWuListEntity extends BaseEntity {
    private ArrayList<ShaiWuEntity> list;

    public ArrayList<ShaiWuEntity> getList() {
        return list;
    }

    public void setList(ArrayList<ShaiWuEntity> list) {
        this.list = list;
    }
}
