package com.belsaren.picku.free.square.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;

import renmera.ArtifactDao;
import renmera.MissionDao;

/**
 * The community cache: the last loaded page of the post feed and the mission list. Any column
 * change in either entity needs a new version number.
 */
@Database(entities = {Artifact.class, Mission.class}, version = 1, exportSchema = false)
public abstract class SquareDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion();
    // volatile so a thread that skips the lock in getInstance sees a fully built instance
    private static volatile SquareDatabase instance;

    public abstract ArtifactDao artifactDao();

    public abstract MissionDao missionDao();

    public static final class Companion {
        private Companion() {
        }

        public SquareDatabase getInstance(Context context) {
            SquareDatabase it = instance;
            if (it == null) {
                synchronized (this) {
                    it = instance;
                    if (it == null) {
                        // the application context keeps the singleton from holding an activity
                        it = Room.databaseBuilder(context.getApplicationContext(), SquareDatabase.class, "square-db")
                                .fallbackToDestructiveMigration().build();
                        instance = it;
                    }
                }
            }
            return it;
        }
    }
}
