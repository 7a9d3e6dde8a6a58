package com.belsaren.picku.free.portrait.database;

import java.util.List;

/**
 * The stored face marks of the gallery's pictures (the table "portrait"), read by PortraitHelper.
 */
public interface PortraitDao {

    /** Every stored row, in insertion order. */
    List<PortraitBean> getAll();

    /** Stores the rows; a row whose id is taken replaces the old one. */
    void insertAll(List<PortraitBean> portraits);

    /** Removes every row. */
    void deleteAll();
}
