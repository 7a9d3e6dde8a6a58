/*
 * Implements ArtifactDao on a Room database. Each write compiles its SQL once into a shared
 * statement, binds its arguments, runs it inside a transaction and then hands the statement back
 * for reuse. Inserts go through an insertion adapter that copies twenty Artifact fields into
 * positional parameters. The paged query walks the result cursor back into new Artifact objects
 * using the same column set. Booleans are stored as 1 or 0, while nullable strings and the
 * nullable like flag are written and read as SQL NULL.
 */
package renmera;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belsaren.picku.free.square.bean.Artifact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ArtifactDaoImpl implements ArtifactDao {
  // Database that owns the connection and the transactions; every statement below is created
  // against it.
  private final RoomDatabase __db;

  // Builds and binds the insert statement for a batch of Artifact entities.
  private final EntityInsertionAdapter<Artifact> __insertionAdapterOfArtifact;

  // Each shared statement is lent out by acquire and must be released after use so the next call
  // can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Deletes one row by its ID column; its single parameter is rebound on every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Adds a delta to the like counter and overwrites the like flag of one row.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public ArtifactDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArtifact = new EntityInsertionAdapter<Artifact>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that would break a key or uniqueness constraint instead of
        // failing the batch, so the stored row stays as it was. nullif turns an AUTO_ID of 0 into
        // NULL, so an entity without an assigned id is written without one.
        return "INSERT OR IGNORE INTO `artifact` (`AUTO_ID`,`ID`,`NAME`,`DESC`,`THUMBNAIL_URL`,`HIGH_DENSITY_URL`,`W_H_RATIO`,`LIKE_TIMES`,`AUTHOR_JSON`,`MISSION_JSON`,`I_LIKE`,`MINE`,`WIN_RANK`,`AWARD_ID`,`LIKE_PEOPLES_JSON`,`TAG_JSON`,`REF_ARTIFACT_ID`,`ALLOW_REUSABLE`,`IS_REUSABLE`,`REUSE_DATA`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Artifact value) {
        // Parameter indexes follow the column order of the INSERT text, starting at 1. Adding or
        // moving a column means renumbering every bind after it.
        stmt.bindLong(1, value.getAutoId());
        stmt.bindLong(2, value.id);
        // Nullable strings go through bindNull, because bindString does not accept null.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnailUrl());
        }
        if (value.getHighDensityUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHighDensityUrl());
        }
        // Primitive fields are bound directly and are never NULL in the row.
        stmt.bindDouble(7, value.getWhRatio());
        stmt.bindLong(8, value.getLikeTimes());
        if (value.getAuthorJson() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAuthorJson());
        }
        if (value.getMissionJson() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMissionJson());
        }
        final Integer _tmp;
        // The nullable Boolean has three states: true becomes 1, false becomes 0 and null becomes
        // SQL NULL. This lets an unknown like state survive a round trip through queryArtifacts.
        _tmp = value.iLike == null ? null : (value.iLike ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        final int _tmp_1;
        // The mine flag is a primitive boolean, so it is stored as 1 or 0 with no NULL case.
        _tmp_1 = value.isMine() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.getWinRank());
        stmt.bindLong(14, value.getAwardId());
        if (value.getLikePeoplesJson() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLikePeoplesJson());
        }
        if (value.getTagJson() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTagJson());
        }
        if (value.getRefArtifactId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRefArtifactId());
        }
        stmt.bindLong(18, value.getAllowReusable());
        stmt.bindLong(19, value.getIsReusable());
        if (value.getReuseData() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReuseData());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from artifact";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from artifact where ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE_TIMES is raised by the bound value rather than set to it, so callers pass a delta.
        // For example, a stored 5 with like_times -1 becomes 4.
        final String _query = "update artifact set LIKE_TIMES = (LIKE_TIMES + ?), I_Like = (?) where ID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Artifact> users) {
    // This is Room's guard against running a blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction. If a bind or insert throws, none of the
      // batch is committed.
      __insertionAdapterOfArtifact.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; an exception skips
      // that call and the work is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it goes back to
    // the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // There is only one placeholder, so the id goes to index 1; an id that matches no row deletes
    // nothing.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void update(long id, boolean I_Like, long like_times) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // The binding order matches the placeholders in the update SQL: the delta first, then the flag
    // as 1 or 0, then the row id.
    _stmt.bindLong(_argIndex, like_times);
    _argIndex = 2;
    final int _tmp;
    _tmp = I_Like ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public List<Artifact> queryArtifacts(long offset, int limit) {
    // Rows are ordered by AUTO_ID so pages follow insertion ids. limit is bound before offset
    // because that is the placeholder order. With offset 20 and limit 10, the call returns the
    // 21st to 30th rows.
    final String _sql = "select * from artifact order by AUTO_ID limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfAutoId = CursorUtil.getColumnIndexOrThrow(_cursor, "AUTO_ID");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "DESC");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL_URL");
      final int _cursorIndexOfHighDensityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "HIGH_DENSITY_URL");
      final int _cursorIndexOfWHRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "W_H_RATIO");
      final int _cursorIndexOfLikeTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "LIKE_TIMES");
      final int _cursorIndexOfAuthorJson = CursorUtil.getColumnIndexOrThrow(_cursor, "AUTHOR_JSON");
      final int _cursorIndexOfMissionJson = CursorUtil.getColumnIndexOrThrow(_cursor, "MISSION_JSON");
      final int _cursorIndexOfILike = CursorUtil.getColumnIndexOrThrow(_cursor, "I_LIKE");
      final int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "MINE");
      final int _cursorIndexOfWinRank = CursorUtil.getColumnIndexOrThrow(_cursor, "WIN_RANK");
      final int _cursorIndexOfAwardId = CursorUtil.getColumnIndexOrThrow(_cursor, "AWARD_ID");
      final int _cursorIndexOfLikePeoplesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "LIKE_PEOPLES_JSON");
      final int _cursorIndexOfTagJson = CursorUtil.getColumnIndexOrThrow(_cursor, "TAG_JSON");
      final int _cursorIndexOfRefArtifactId = CursorUtil.getColumnIndexOrThrow(_cursor, "REF_ARTIFACT_ID");
      final int _cursorIndexOfAllowReusable = CursorUtil.getColumnIndexOrThrow(_cursor, "ALLOW_REUSABLE");
      final int _cursorIndexOfIsReusable = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_REUSABLE");
      final int _cursorIndexOfReuseData = CursorUtil.getColumnIndexOrThrow(_cursor, "REUSE_DATA");
      // The list is sized to the row count, which is at most limit. An empty page yields an empty
      // list, not null.
      final List<Artifact> _result = new ArrayList<Artifact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Artifact _item;
        _item = new Artifact();
        _item.setAutoId(_cursor.getLong(_cursorIndexOfAutoId));
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _item.setDesc(null);
        } else {
          _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _item.setThumbnailUrl(null);
        } else {
          _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        }
        if (_cursor.isNull(_cursorIndexOfHighDensityUrl)) {
          _item.setHighDensityUrl(null);
        } else {
          _item.setHighDensityUrl(_cursor.getString(_cursorIndexOfHighDensityUrl));
        }
        _item.setWhRatio(_cursor.getDouble(_cursorIndexOfWHRatio));
        _item.setLikeTimes(_cursor.getLong(_cursorIndexOfLikeTimes));
        if (_cursor.isNull(_cursorIndexOfAuthorJson)) {
          _item.setAuthorJson(null);
        } else {
          _item.setAuthorJson(_cursor.getString(_cursorIndexOfAuthorJson));
        }
        if (_cursor.isNull(_cursorIndexOfMissionJson)) {
          _item.setMissionJson(null);
        } else {
          _item.setMissionJson(_cursor.getString(_cursorIndexOfMissionJson));
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfILike)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfILike);
        }
        // NULL in I_LIKE becomes a null Boolean and any nonzero integer becomes true, mirroring
        // the three-state bind used on insert.
        _item.iLike = _tmp == null ? null : _tmp != 0;
        // MINE is read without a NULL check, and any nonzero value becomes true.
        _item.setMine(_cursor.getInt(_cursorIndexOfMine) != 0);
        _item.setWinRank(_cursor.getInt(_cursorIndexOfWinRank));
        _item.setAwardId(_cursor.getLong(_cursorIndexOfAwardId));
        if (_cursor.isNull(_cursorIndexOfLikePeoplesJson)) {
          _item.setLikePeoplesJson(null);
        } else {
          _item.setLikePeoplesJson(_cursor.getString(_cursorIndexOfLikePeoplesJson));
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTagJson)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTagJson);
        }
        _item.setTagJson(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRefArtifactId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfRefArtifactId);
        }
        _item.setRefArtifactId(_tmp_2);
        _item.setAllowReusable(_cursor.getInt(_cursorIndexOfAllowReusable));
        _item.setIsReusable(_cursor.getInt(_cursorIndexOfIsReusable));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfReuseData)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfReuseData);
        }
        _item.setReuseData(_tmp_3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps to a primitive or a String and needs no type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
