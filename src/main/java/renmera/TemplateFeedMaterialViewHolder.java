/*
 * Holds a feed row whose itemView is the material card itself; binding passes the material and
 * then the row position to that card.
 */
package renmera;

import android.view.View;

import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.base.BaseRecyclerAdapter;

public final class TemplateFeedMaterialViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
  private final FeedMaterialCardView materialView;

  public TemplateFeedMaterialViewHolder(FeedMaterialCardView view) {
    super(view);
    this.materialView = view;
  }

  public final void bindMaterial(MaterialBean materialBean, int i) {
    this.materialView.bindMaterial(materialBean);
    this.materialView.setPosition(i);
  }
}
