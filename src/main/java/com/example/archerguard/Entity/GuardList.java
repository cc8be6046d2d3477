/*
 * Shares one static list of guard entries across the whole process.
 */
package com.example.archerguard.Entity;

import java.util.ArrayList;
import java.util.List;

public class GuardList {

    // 巡逻列表
    private static List<SecurityGuardDto.DataDTO> arrayList = new ArrayList<>();

    /**
     * Returns the live list itself, so any caller that adds or removes items changes the shared
     * state for every other caller.
     */
    public static List<SecurityGuardDto.DataDTO> getArrayList() {
        return arrayList;
    }

    public static void setArrayList(List<SecurityGuardDto.DataDTO> arrayList) {
        GuardList.arrayList = arrayList;
    }
}
