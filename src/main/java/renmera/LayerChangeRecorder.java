/*
 * Decides after an edit whether anything changed and, if so, pushes the matching EditNode onto an
 * EditHistory. recordChange branches on the operation index: 21100 relies on the caller's flag,
 * 21101 compares background filters, and any other index compares a layer's backup filter with its
 * current one. It returns whether a record was offered to the history.
 */
package renmera;

import java.util.Map;

public class LayerChangeRecorder  {
 
    private final boolean enabled = false;
    private final String tag = "";


    /**
     * A null on either side is replaced by a default ColorAdjust, so null compared with a
     * default-constructed adjust counts as the same.
     */
    private boolean isSameElement(ColorAdjust a, ColorAdjust b) {
        if (a == null ) {
            a = new ColorAdjust();
        }

        if (b == null) {
            b = new ColorAdjust();
        }

        return a.equals(b);
    }

    public boolean recordChange(EditHistory history, CutoutEditView editor, LayerManager layerMgr, LayoutNode operation, String bgPath, boolean isReverse, boolean handledFlag) {
        Map< BaseLayer, BasePanel > layerInfo = layerMgr.getLayerInfos( );
        if ( operation.index == 21100  ) {
            if ( handledFlag ) {
                history.pushRecord( EditNode.createGroupNode( history , editor.isBackgroundEmpty() , editor , bgPath , layerInfo )  );
            }
            return handledFlag;
        } 
        if ( operation.index == 21101 ){
            MaterialDraft tab = layerMgr.getBackgroundState( );
            MaterialDraft layer = editor.getBackgroundLayerElement();
            ColorAdjust adjust = tab != null ? tab.filterInfo : null;
            ColorAdjust filter2 = layer != null ? layer.filterInfo : null;

            boolean isDiff = !isSameElement(adjust, filter2);
            if ( isDiff ) {
                // A change rebuilds the background layer from bgPath and tags it edited with
                // isReverse before it is recorded.
                tab = editor.createBackgroundLayer( bgPath );
                tab.edited = isReverse;
                history.pushRecord( EditNode.createBackgroundReplaceNode(  history, tab ));
            }
            return isDiff;
        }
        else{
            BaseLayer layer = null;
            layer = layerMgr.findLayerByState( operation );
            MaterialDraft tab1 = null,  tab2 = null;
            if ( layer != null ) {
                tab1 = layer.getHost( );
            }
            
            // The backup draft is compared against the layer's current host draft. Only their
            // filterInfo values are compared, so other differences push no record.
            tab2 = layerMgr.getBackup( layer  );
            ColorAdjust filter1 = tab2 != null ? tab2.filterInfo : null;
            ColorAdjust filter2 = tab1 != null ? tab1.filterInfo : null;
            
            boolean isDiff = !isSameElement(filter1, filter2);
            if ( isDiff ) {
                history.pushRecord( EditNode.createLayerNode( history , layer , operation , 0 ) );
            }
            return isDiff;
        } 
    }

    public void applyOperation(CutoutEditView editView, LayerManager infoMgr, LayoutNode state) {
        editView.applyBrush( infoMgr  , state ,  1  );
    }

}
