package com.belsaren.picku.free.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import renmera.TemplateUseDao;
import renmera.TemplateUseRecord;

/**
 * The record of templates the user has used: which were downloaded and the works made from them.
 * One instance per process, got through Companion.getInstance.
 */
@Database(entities = {TemplateUseRecord.class}, version = 1, exportSchema = false)
public abstract class TemplateDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion();
    // volatile so a thread that skips the lock in getInstance sees a fully built instance
    private static volatile TemplateDatabase instance;

    public abstract TemplateUseDao getTemplateUseDao();

    public static final class Companion {
        private Companion() {
        }

        public TemplateDatabase getInstance(Context context) {
            TemplateDatabase it = instance;
            if (it == null) {
                synchronized (this) {
                    it = instance;
                    if (it == null) {
                        // the application context keeps the singleton from holding an activity
                        it = Room.databaseBuilder(context.getApplicationContext(), TemplateDatabase.class, "template-db").build();
                        instance = it;
                    }
                }
            }
            return it;
        }
    }
}
