/*
 * Lets a presenter show a material, its related items, placeholders or a no-network state.
 */
package renmera;

import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.belsaren.picku.materialugc.bean.RelatedMaterial;

public interface MaterialListView extends MvpView {
    void showMaterials(MaterialBean materialBean);

    void showItems(RelatedMaterial material);

    void showPlaceholders();

    void showNoNetwork();
}
