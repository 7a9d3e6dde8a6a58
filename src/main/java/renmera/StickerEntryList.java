/*
 * Builds the ordered list of panels shown for the editor's layers, starting from panels registered
 * by LayoutNode. buildLayerList puts the all-items panel first. In cutout mode it then adds the
 * background panel and, when a background mask exists, its mask panel. After that comes one panel
 * per sticker-view layer in list order, each group followed by its mask's panel. Group and mask
 * panels come from the layer manager, while the fixed entries come from entryMap, which addEntry
 * fills.
 */
package renmera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StickerEntryList {
    private BaseTemplateEditPage editor;
    private EditorMenuManager layerHelper;
    private LayerManager layerManager;
    private List< OperationPanel > layerList;
    /**
     * Keyed by the LayoutNode itself through its equals and hashCode; a second entry for the same
     * node replaces the first.
     */
    private Map< LayoutNode, OperationPanel > entryMap = new HashMap<LayoutNode, OperationPanel>();
    
    public StickerEntryList( BaseTemplateEditPage owner ,    EditorMenuManager helper, LayerManager layerManager) {
        this.editor = owner;
        this.layerHelper = helper;
        this.layerManager = layerManager;
    }

    public void addEntry( OperationPanel entry ) {
        if ( entry == null  ) {
            return ;
        }

        // Entries without a node are ignored, since they could never be looked up.
        if ( entry.getNode() == null  ) {
            return ;
        }

        entryMap.put( entry.getNode(), entry );
    }

    public OperationPanel getEntry( LayoutNode state ) {
        return entryMap.get( state  );
    }

    public List< OperationPanel > buildLayerList() {
        boolean isCutMode = editor.isCutoutMode( );
        LayerEditor layerView = editor.getEditView( ).getStickerLayout( ).getStickerView( );

        // The same list instance is reused and cleared on each call, so a list returned earlier
        // changes on the next build.
        if ( layerList == null  ) {
            layerList = new ArrayList<>();
        }

        layerList.clear();
        
        LayoutNode pd_all = layerHelper.getAllItem( );
        OperationPanel entry = entryMap.get( pd_all  );
        // Added even when no entry was registered for the node, so the list may hold null here and
        // for the background panel.
        layerList.add( entry );

        if ( isCutMode ) {
            LayoutNode rs = layerHelper.getBackgroundItem( );
            OperationPanel bgofo = entryMap.get( rs  );
            layerList.add( bgofo );

            if ( layerView.getBackgroundLayerMask( ) != null ) {
                LayoutNode pds = layerHelper.getMaskItem( );
                OperationPanel bgmask = entryMap.get( pds  );
                if ( bgmask != null ) {
                    if ( bgmask instanceof  BasePanel ){
                        BasePanel mask = ( BasePanel)bgmask;
                        if ( bgofo != null && bgofo.getNode()   != null ){
                            // The mask panel is given its parent panel's node index and count,
                            // linking it to the background entry; this happens only when the
                            // parent entry and its node exist.
                            mask.setCurrentIndex( bgofo.getNode().index );
                            mask.setLayoutMode( bgofo.getNode().count  );
                        }
                    }
                    layerList.add( bgmask );
                }
            }
        }

        List< BaseLayer > list = layerView.getLayersList( );
        if ( list != null ) {
            Iterator< BaseLayer > iterator = list.iterator();

            // The nested loops only skip layers: each continue fetches the next layer, and the
            // method returns when the iterator runs out.
            while( true ) {
                while( true ) {
                    BaseLayer layer;
                    do {
                        if ( !iterator.hasNext() ) {
                            return layerList;
                        }

                        layer = iterator.next();
                    } while( layer == null );
                    
                    if ( layer.getHost( ) == null ) {
                        continue;
                    }
                    // Layers with no host draft, or with host kind 6, get no panel.
                    if ( layer.getHost( ).kind == 6 ){
                        continue ;
                    }

                    if ( layer instanceof  StrokeLayerGroup ) {
                        StrokeLayerGroup group = ( StrokeLayerGroup)layer;
                        // Groups with the host flag set are listed only in cut develop mode.
                        if ( group.isHostFlag()  ){
                            if ( EditorMenuManager.isCutDevelopMode()  ){

                            }else{
                                continue;
                            }
                        }


                        BasePanel ofo = layerManager.getLayerInfo( group  );
                        if ( ofo != null ) {
                            layerList.add( ofo );
                        }

                        MaskLayer mask = group.getMaskLayer();
                        if ( mask != null ) {
                            BasePanel tmpOfo = layerManager.getLayerInfo( mask  );
                            if ( tmpOfo != null ) {
                                if ( ofo != null && ofo.getNode() != null ){
                                    tmpOfo.setCurrentIndex( ofo.getNode().index );
                                    tmpOfo.setLayoutMode( ofo.getNode().count  );
                                }
                                layerList.add( tmpOfo );
                            }
                        }
                    }
                    else {
                        BasePanel ofo = layerManager.getLayerInfo( layer  );
                        if ( ofo != null ) {
                            layerList.add( ofo );
                        }
                    }
                }
            }
        } else {
            return layerList;
        }
    }

    public int getVisibleCount() {
        return 0;
    }
}
