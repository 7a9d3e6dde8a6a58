/*
 * View-holder base whose onPositionChanged is an empty hook that subclasses override to react to a
 * new adapter position.
 */
package renmera;

import android.view.View;

import androidx.annotation.NonNull;

import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;

public class BaseItemViewHolder extends BaseViewHolder {

    public void onPositionChanged(int position) {

    }

    public BaseItemViewHolder(@NonNull View v) {
        super(v);
    }
}
