package com.belsaren.picku.free.store.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * The rows of material_table, looked up by the material's resource id (not the row id). A material
 * saved again gets a new row; reads take the newest and a delete removes them all.
 */
@Dao
public interface MaterialDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(MaterialEntity bean);

    @Query("SELECT * FROM material_table WHERE resource_id = :resourceId ORDER BY id DESC LIMIT 1")
    MaterialEntity getMaterial(String resourceId);

    @Query("DELETE FROM material_table WHERE resource_id = :resourceId")
    void deleteMaterial(String resourceId);
}
