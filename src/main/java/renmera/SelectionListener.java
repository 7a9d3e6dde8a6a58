/*
 * Contract between picture grid cells and their host, covering selection and deselection with a
 * position, clearing, preview requests, reaching a selection limit, and whether multi-select mode
 * is on.
 */
package renmera;

import androidx.annotation.NonNull;

import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;

public interface SelectionListener {
    public void onPictureSelected(@NonNull Picture picture, int position);

    public void onPictureDeselected(@NonNull Picture picture, int position);

    public void onSelectionCleared();

    public void onPreviewRequested(@NonNull ArrayList<Picture> pictureModels, int position);

    public void onSelectionLimitReached();

    public boolean isMultiSelect();
}
