/*
 * Maps CategoryBean objects to and from rows of category_table. The constructor builds one
 * insertion adapter and one update adapter, and both fill their statements through the shared
 * bindAll. insert and update each run their adapter inside a transaction, while getCategories runs
 * a parameterised SELECT and rebuilds one bean per row. The instance holds only the database and
 * the two adapters, all made once in the constructor, and every public method first asserts that
 * it is not inside a suspending transaction.
 */
package com.belsaren.picku.free.store.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link CategoryDao} over the table "category_table" of {@link SolidStoreDatabase_Impl}. A bean
 * with id 0 lets the database number the row.
 */
public final class CategoryDao_Impl implements CategoryDao {
    /**
     * The order here fixes the bind indices used by bindAll, 1 for id through 8 for updateTime, so
     * reordering these names means renumbering bindAll to match.
     */
    private static final String COLUMNS = "`id`,`child_id`,`parent_id`,`child_name`,`icon_url`,`bg_url`,`topic_author`,`updateTime`";

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CategoryBean> __insertionAdapterOfCategory;

    private final EntityDeletionOrUpdateAdapter<CategoryBean> __updateAdapterOfCategory;

    public CategoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCategory = new EntityInsertionAdapter<CategoryBean>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a bean whose nonzero id already exists deletes that row
                // and writes the new one in its place, instead of failing on the primary key.
                return "INSERT OR REPLACE INTO `category_table` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CategoryBean entity) {
                bindAll(stmt, entity);
            }
        };
        this.__updateAdapterOfCategory = new EntityDeletionOrUpdateAdapter<CategoryBean>(__db) {
            @Override
            public String createQuery() {
                // There are nine placeholders: slots 1 to 8 come from bindAll for the SET list and
                // slot 9 is the WHERE key. If no row has that id, nothing changes and no error is
                // raised.
                return "UPDATE OR ABORT `category_table` SET `id` = ?,`child_id` = ?,`parent_id` = ?,`child_name` = ?,`icon_url` = ?,`bg_url` = ?,`topic_author` = ?,`updateTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CategoryBean entity) {
                bindAll(stmt, entity);
                // Slot 1 and slot 9 both get the bean's id, so the key never moves. For example, a
                // bean with id 5 becomes SET id=5, … WHERE id=5.
                stmt.bindLong(9, entity.getId());
            }
        };
    }

    /**
     * Numeric fields are bound directly. The four text fields go through bindString so that a null
     * field is stored as SQL NULL in its nullable TEXT column.
     */
    private static void bindAll(SupportSQLiteStatement stmt, CategoryBean entity) {
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChildId());
        stmt.bindLong(3, entity.getParentId());
        bindString(stmt, 4, entity.getChildName());
        bindString(stmt, 5, entity.getIconUrl());
        bindString(stmt, 6, entity.getBannerUrl());
        bindString(stmt, 7, entity.getTopicAuthor());
        stmt.bindLong(8, entity.getUpdateTime());
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(CategoryBean bean) {
        // If the adapter throws, endTransaction runs without setTransactionSuccessful, and the
        // insert is rolled back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCategory.insert(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(CategoryBean bean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle reports how many rows it changed, but that count is dropped here because the
            // method returns nothing.
            __updateAdapterOfCategory.handle(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CategoryBean> getCategories(long parentId) {
        // The query is taken from Room's pool with one argument slot, and the finally block hands
        // it back through release.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM category_table WHERE parent_id = ? ORDER BY id", 1);
        statement.bindLong(1, parentId);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = __db.query(statement, null);
        try {
            // Each column index is looked up by name once, before the loop, and
            // getColumnIndexOrThrow throws if the result set lacks that column.
            final int id = cursor.getColumnIndexOrThrow("id");
            final int childId = cursor.getColumnIndexOrThrow("child_id");
            final int parent = cursor.getColumnIndexOrThrow("parent_id");
            final int childName = cursor.getColumnIndexOrThrow("child_name");
            final int iconUrl = cursor.getColumnIndexOrThrow("icon_url");
            final int bannerUrl = cursor.getColumnIndexOrThrow("bg_url");
            final int topicAuthor = cursor.getColumnIndexOrThrow("topic_author");
            final int updateTime = cursor.getColumnIndexOrThrow("updateTime");
            final List<CategoryBean> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Constructor arguments follow the column order. Only the four TEXT columns are
                // checked for NULL, since the INTEGER columns are declared NOT NULL.
                result.add(new CategoryBean(cursor.getLong(id), cursor.getLong(childId), cursor.getLong(parent),
                        cursor.isNull(childName) ? null : cursor.getString(childName),
                        cursor.isNull(iconUrl) ? null : cursor.getString(iconUrl),
                        cursor.isNull(bannerUrl) ? null : cursor.getString(bannerUrl),
                        cursor.isNull(topicAuthor) ? null : cursor.getString(topicAuthor),
                        cursor.getLong(updateTime)));
            }
            // When no row has this parent id, the list is empty, never null.
            return result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, on success and on
            // exception alike.
            cursor.close();
            statement.release();
        }
    }
}
