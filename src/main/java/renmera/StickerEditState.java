/*
 * Holds one mask-layer edit session on the cutout editor, for either the background mask or the
 * mask inside the group layer being handled. startOperation stores a copy of the existing mask in
 * bindEditor and picks the node to act on. setLayerSource and setLayerOpacity then change the live
 * layer and switch mode to replace, while setPendingLayer switches it to add. applyToHistory turns
 * the session into an EditNode record, and commitOperation writes the copy back onto the layer, or
 * removes the mask when there was no copy. setup must run first, and startOperation before any
 * method that reads pendingOperation.
 */
package renmera;

import android.graphics.Bitmap;

public class StickerEditState {
    /**
     * Holds the mode value of the copied mask or of a newly added layer, and -1 when
     * startOperation found no mask.
     */
    private int layerId = -1;

    /**
     * Copy of the mask taken in startOperation, null when there was none to copy; applyToHistory
     * and commitOperation clear it.
     */
    private MaskLayer bindEditor;
    private CutoutEditView editor;
    private EditorMenuManager layerHelper;
    private LayerManager layerManager;
    /**
     * activeOperation is the node the session started with. pendingOperation is the node actually
     * edited, which startOperation may switch to the mask item or to the mask's own node.
     */
    private LayoutNode activeOperation,  pendingOperation;

    private BaseLayer pendingLayer;
    private final int MODE_NONE = 0,  MODE_ADD = 1,  MODE_REPLACE = 2;

    private int mode = MODE_NONE;

    public void setup( CutoutEditView edit, EditorMenuManager helper, LayerManager manager  ) {
        this.editor = edit;
        this.layerHelper = helper;
        this.layerManager = manager;
    }

    public int getLayerId(){
        return layerId;
    }

    public void setPendingLayer( BaseLayer layer  ) {
        mode = MODE_ADD;
        pendingLayer = layer;
    }

    public String getLayerName(  ) {
        if ( bindEditor == null  ) {
            return "";
        }

        MaterialDraft tab = bindEditor.getHost();
        return tab.title ;
    }

    public void applyToHistory( EditHistory history ) {

        // In add mode the pending layer is taken out of the view and out of the layer manager.
        // When a copy exists, its state is copied onto that layer and the record is pushed with
        // the value 2.
        if ( mode == MODE_ADD ) {
            editor.getStickerView().removeLayer( pendingLayer );

            BasePanel item = layerManager.getLayerInfo( pendingLayer );
            layerManager.removeLayerInfo( item );

            if ( this.bindEditor == null ) {
                return ;
            }
                
            if ( item != null ) {
                copyLayerState( this.bindEditor, (MaskLayer)pendingLayer );
                history.pushRecord( EditNode.createLayerNode( history , pendingLayer , item.getNode() , 2 ) );
            }
        }
        else if ( mode == MODE_REPLACE  ) {
            // In replace mode with no copy, the current mask is saved and recorded with the value
            // 1. With a copy the value is 0, and the record also needs the mask's registered info.
            if ( this.bindEditor == null ) {
                LayerEditor view = editor.getStickerView();
                MaskLayer mask = null;

                // The background mask is used only when it is the same instance as the handled
                // layer; otherwise the handled group's mask is used.
                if ( editor.getHandingLayer() == view.getBackgroundLayerMask() ) {
                    mask = (MaskLayer)view.getBackgroundLayerMask();
                }
                else{
                    StrokeLayerGroup group = editor.getHandingGroupLayer();
                    if ( group != null ){
                        mask = group.getMaskLayer();
                    }
                }
                
                if ( mask != null ) {
                    mask.save();
                    history.pushRecord( EditNode.createLayerNode( history , mask , layerManager.getLayerInfo( mask ).getNode() , 1 ) );
                }
            }
            else {
                LayerEditor view = editor.getStickerView();
                MaskLayer mask = null;
                if ( editor.getHandingLayer() == view.getBackgroundLayerMask() ) {
                    mask = (MaskLayer)view.getBackgroundLayerMask();
                }
                else{
                    StrokeLayerGroup group = editor.getHandingGroupLayer();
                    if ( group != null ){
                        mask = group.getMaskLayer();
                    }
                }

                if ( mask != null ) {
                    mask.save();
                    BasePanel info = layerManager.getLayerInfo( mask );
                    if ( info != null ) {
                        history.pushRecord( EditNode.createLayerNode( history , mask , info.getNode() , 0 ) );
                    }
                }
            }
        }

        // Reached by every path except the add-mode early return when there is no copy, where
        // pendingLayer stays set.
        pendingLayer = null;
        this.bindEditor = null;
    }

    public void commitOperation(  ) {
        pendingLayer = null;
        if ( pendingOperation == null  ) {
            return ;
        }

        // The layer registered for pendingOperation receives the copy. For index 21101 without a
        // copy, the background mask is dropped, the view is reset and the mask item's info is
        // removed.
        BaseLayer newLayer = layerManager.findLayerByState( pendingOperation );
        LayerEditor view = editor.getStickerView();
        if ( pendingOperation.index == 21101  ) {
            if ( this.bindEditor != null ) {
                MaskLayer mask = (MaskLayer)newLayer;
                copyLayerState( this.bindEditor , mask );
                view.setBackgroundLayerMask( mask );
            }
            else{
                view.setBackgroundLayerMask( null );
                view.reset();

                BasePanel tmpTopLevelLayer = layerManager.findLayerInfoByState( layerHelper.getMaskItem() );
                layerManager.removeLayerInfo( tmpTopLevelLayer );
            }
        }

        else if ( pendingOperation.index == 21102 ) {
            if ( this.bindEditor != null ) {
                MaskLayer mask = (MaskLayer)newLayer;
                copyLayerState( this.bindEditor , mask );
                view.setBackgroundLayerMask( mask );
                view.isLayerSelectable( mask );
            }
        }
        else if ( pendingOperation.index >= 21150 && pendingOperation.index < 21450  ) {
            StrokeLayerGroup current = editor.getHandingGroupLayer( );
            if ( this.bindEditor != null ) {
                MaskLayer mask = view.replaceStickerBitmap( current , bindEditor.getBitmap( )  );
                copyLayerState(  this.bindEditor , mask );  
                if ( layerManager.getLayerInfo( mask ) == null  ) {
                    int order = layerManager.getNextOrder( 7 );
                    layerManager.registerLayer( mask , order );
                }
            }
            else if( current != null ){
                BasePanel item = layerManager.getLayerInfo( current.getMaskLayer() );
                layerManager.removeLayerInfo( item  );
                current.setMaskLayer( null );
                view.isLayerSelectable( current );
            }
        }
        else{
            // Any other index does the same restore, but also makes the newly registered mask's
            // node the active operation.
            StrokeLayerGroup current = editor.getHandingGroupLayer( );
            if ( this.bindEditor != null && current != null ){
                MaskLayer mask = view.replaceStickerBitmap( current , bindEditor.getBitmap( )  );
                copyLayerState(  this.bindEditor , mask ); 
                if ( layerManager.getLayerInfo( mask ) == null  ) {
                    int order = layerManager.getNextOrder( 7 );
                    LayoutNode opd_active = layerManager.registerLayer( mask , order ).getNode();
                    this.activeOperation = opd_active;
                }
            }
        }
 
        view.clearSelection( );
        this.bindEditor = null;
    }
 
    
    private void copyLayerState( MaskLayer soure , MaskLayer target  ) {
        if ( soure == null || target == null ) {
            return ;
        }
        // The target gets a copy of the source's host draft plus its transform, mode and bitmap,
        // and ends unlocked with its colour filter refreshed; a null on either side does nothing.
        MaterialDraft tab = soure.getHost().copy( );
        target.setHost( tab );
        target.setTransform( soure.getTransform() );
        target.setMode( soure.getMode() );
        target.replaceBitmap( soure.getBitmap( )  );
        target.setLocked( false );
        target.updateColorFilter(  );
    }

    public void setLayerOpacity( int value ) {
        // The value is applied as the layer's mode and passed to the editor. pendingOperation must
        // be set, and nothing changes when the targeted layer is missing or not a MaskLayer.
        if ( pendingOperation.index == 21102  || pendingOperation.index == 21101 ) {
            BaseLayer mask = editor.getStickerView().getBackgroundLayerMask( );
            if ( mask instanceof  MaskLayer ){
                MaskLayer maskLayer = (MaskLayer)mask;
                maskLayer.setMode( value );
                editor.setMaterialLayer( maskLayer , value );
                editor.releaseEditor( );
                mode = MODE_REPLACE;
            }

            
        }
        else{
            StrokeLayerGroup current = editor.getHandingGroupLayer( );
            if (current != null){ 
                MaskLayer mask = current.getMaskLayer( );
                if (mask != null){
                    mask.setMode( value );
                    editor.setMaterialLayer( mask , value );
                    editor.releaseEditor( );
                    mode = MODE_REPLACE;
                }
            }
        }
    }

    public void setLayerSource( ResourceItem sticker , String path ) {
        if ( sticker == null && path == null  ) {
            return ;
        }
        mode = MODE_REPLACE;
        // The sticker's file path takes priority over path. When sticker is null, path is used and
        // the draft source is set to null.
        String filePath = (sticker != null)  ? sticker.getFilePath( ) : path;
        Bitmap bitmap = BaseLayer.loadBitmap( filePath );
        if ( bitmap == null ) {
            return ;
        }
        StickerEditView view = editor.getStickerLayout( );
        // For the background indices the bitmap becomes a new layer registered with order 21102,
        // keeping the copied mask's layer id when there is one.
        if ( pendingOperation.index == 21101 ||  pendingOperation.index == 21102  ) {
            BaseLayer mask = view.addBitmapLayer( bitmap );
            if ( bindEditor != null ){
                mask.setLayerId( bindEditor.getLayerId( ) );
            }
            MaterialDraft tab = mask.getHost( );
            tab.setSource( sticker );
            if ( mask instanceof MaskLayer ) {
                MaskLayer item2 = ( MaskLayer)mask;
                layerId = item2.getMode( );
            }
            layerManager.registerLayer( mask , 21102 );
        }
        else {
            StrokeLayerGroup current  = editor.getHandingGroupLayer( );
            if ( current == null ){
                return;
            }
            MaskLayer mask = view.addBitmapToGroup( current , bitmap );
            if ( mask == null ) {
                return ;
            }
            if ( bindEditor != null ){
                mask.setLayerId( bindEditor.getLayerId( ) );
            }
            // layerId is taken from the new mask's mode, as in the background branch.
            layerId = mask.getMode( );

            MaterialDraft tab = mask.getHost( );
            tab.setSource( sticker );
            if(layerManager.getLayerInfo( mask ) == null  ) {
                int order = layerManager.getNextOrder( 7 );
                layerManager.registerLayer( mask , order );
            }
        }
    }

    public void startOperation( LayoutNode layoutState ) {
        this.activeOperation = layoutState;
        mode = MODE_NONE;
        
        this.pendingOperation = layoutState;
        this.bindEditor = null;
        
        LayerEditor view = editor.getStickerView( );
        // For 21101 the existing background mask is also made selectable before it is copied;
        // 21102 copies it without that step.
        if ( activeOperation.index == 21101 ) {
            BaseLayer tmpTopLevelLayer = view.getBackgroundLayerMask( );
            if ( tmpTopLevelLayer != null ){
                view.isLayerSelectable( tmpTopLevelLayer );
            }
            if ( tmpTopLevelLayer != null ) {
                this.bindEditor = ( ( MaskLayer)tmpTopLevelLayer ).copy();
                this.pendingOperation = layerHelper.getMaskItem( );
            }
        }
        else if ( activeOperation.index == 21102  ) {
            BaseLayer tmpTopLevelLayer = view.getBackgroundLayerMask( );
            if ( tmpTopLevelLayer != null ) {
                this.bindEditor = ( ( MaskLayer)tmpTopLevelLayer ).copy();
                this.pendingOperation = layerHelper.getMaskItem( );
            }
        }

        else if (activeOperation.index >= 21450 ){
            BaseLayer handingLayer = view.getHandingLayer( );
            if ( handingLayer instanceof MaskLayer ){
                this.bindEditor =  ( ( MaskLayer)handingLayer ).copy();
                this.pendingOperation = activeOperation;
            }
            
        }
        else{
            // Below that, the handled group's mask is copied and selected, and pendingOperation
            // becomes the mask's registered node when the manager knows it.
            BaseLayer handingLayer = view.getHandingLayer( );
            if ( handingLayer instanceof StrokeLayerGroup ){
                MaskLayer maskLayer =  ((StrokeLayerGroup)handingLayer).getMaskLayer( );
                if (maskLayer != null){
                    this.bindEditor =  maskLayer.copy();
                    BasePanel layer = layerManager.getLayerInfo( maskLayer  );
                    if ( layer != null  ) {
                        this.pendingOperation = layer.getNode();
                    }
                    view.isLayerSelectable( ( maskLayer)  );
                } 
            }
        } 

        if (this.bindEditor != null ){
            layerId = bindEditor.getMode( );
        }else{
            layerId = -1;
        }
    }
}
