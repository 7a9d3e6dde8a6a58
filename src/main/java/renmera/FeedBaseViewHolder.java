/*
 * Base holder for every feed row type; bindData, bindExtras and recycle default to doing nothing,
 * and subclasses override only what they need.
 */
package renmera;

import android.view.View;

import androidx.annotation.NonNull;

import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;

public class FeedBaseViewHolder<T> extends BaseViewHolder  implements Recyclable{
    /**
     * Not assigned in this class; subclasses read it during bindData, so whoever binds must set it
     * first.
     */
    public int position;

    public FeedBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindData(T item){

    }

    public void bindExtras(String fromSource, String container){

    }

    @Override
    public void recycle(){

    }
}
