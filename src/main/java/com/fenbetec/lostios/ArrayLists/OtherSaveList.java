package com.fenbetec.lostios.ArrayLists;

import com.fenbetec.lostios.model.newApis.ModelFavLocations;

import java.util.ArrayList;

/**
 * The process-wide list of saved places other than home and office.
 */
public class OtherSaveList extends ArrayList<ModelFavLocations> {

    private static final OtherSaveList instance = new OtherSaveList();

    private OtherSaveList() {
    }

    public static OtherSaveList getInstance() {
        return instance;
    }
}
