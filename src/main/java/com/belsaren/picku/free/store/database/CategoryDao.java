package com.belsaren.picku.free.store.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The rows of category_table: each row is one child category (a classify, a topic) under its
 * parent's id.
 */
@Dao
public interface CategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CategoryBean bean);

    @Update
    void update(CategoryBean bean);

    /** Every category stored under the parent id, oldest first. */
    @Query("SELECT * FROM category_table WHERE parent_id = :parentId ORDER BY id")
    List<CategoryBean> getCategories(long parentId);
}
