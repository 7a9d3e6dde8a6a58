/*
 * Parcelable callback that turns a set of selected bitmaps into a launch of the collage editor. It
 * asks PuzzleLayoutFactory for the layouts available for that bitmap count, and uses the first one
 * to pick a theme id and a layout type. It then starts PuzzleEditActivity with the paths and these
 * values as extras. The parcel carries one int that is read back only to consume it.
 */
package com.belsaren.picku.free.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.belsaren.picku.gallery.model.PuzzleResultOperation;
import com.fennomex.camera.lite.puzzle.PuzzleLayoutFactory;

import java.util.ArrayList;
import java.util.List;

import renmera.PhotoPiece;
import renmera.PuzzleEditActivity;
import renmera.SinglePhotoPiece;
import renmera.ThemeLayoutPiece;
import renmera.ThemePhotoPiece;
import kotlin.jvm.internal.Intrinsics;

public final class PuzzleResultOperationImpl implements Parcelable, PuzzleResultOperation {
    public static final Parcelable.Creator<PuzzleResultOperationImpl> CREATOR;

    @Override
    public void onPuzzleResult(Context context, ArrayList<String> path, List<Bitmap> list) {
        int themeId;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        // A null or empty bitmap list, or no layout for the count, ends the call with nothing
        // launched.
        if (list == null) {
            return;
        }
        if (list.isEmpty()) {
            return;
        }
        // Only the number of bitmaps is used; their pixels are not passed on.
        int size = list.size();
        List<PhotoPiece> puzzleLayouts = PuzzleLayoutFactory.getPuzzleLayouts(size);
        if (puzzleLayouts.size() == 0) {
            return;
        }
        PhotoPiece photoPiece = puzzleLayouts.get(0);
        // The theme id comes from either themed piece type, and is 0 for any other piece.
        if (photoPiece instanceof ThemePhotoPiece) {
            themeId = ((ThemePhotoPiece) photoPiece).getThemeId();
        } else if (photoPiece instanceof ThemeLayoutPiece) {
            themeId = ((ThemeLayoutPiece) photoPiece).getThemeId();
        } else {
            themeId = 0;
        }
        Intent intent = new Intent(context, PuzzleEditActivity.class);
        intent.putExtra("form_source", "collage_page");
        intent.putStringArrayListExtra("photo_path", path);
        // The "type" extra is 0 for a SinglePhotoPiece and 1 for every other piece.
        if (photoPiece instanceof SinglePhotoPiece) {
            intent.putExtra("type", 0);
        } else {
            intent.putExtra("type", 1);
        }
        intent.putExtra("piece_size", size);
        intent.putExtra("theme_id", themeId);
        intent.putExtra("version", "v2");
        context.startActivity(intent);
    }

    static {
        CREATOR = new Parcelable.Creator<PuzzleResultOperationImpl>() {
            @Override
            public PuzzleResultOperationImpl createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // The value is discarded; reading it matches the single int that writeToParcel
                // writes.
                parcel.readInt();
                return new PuzzleResultOperationImpl();
            }

            @Override
            public PuzzleResultOperationImpl[] newArray(int size) {
                return new PuzzleResultOperationImpl[size];
            }
        };
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(true ? 1 : 0);
    }

}
