/*
 * Keeps a bounded undo/redo list of EditNode records, with a cursor on the last applied record,
 * plus a map of copied LayerItem snapshots keyed by index. pushRecord appends at the cursor and
 * drops any redo tail. undo returns the record at the cursor and steps back, while redo steps
 * forward and returns that record. release empties the list, the map and the bitmap cache, and
 * leaves recorder null.
 */
package renmera;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EditHistory {
    public List< LayerItem > items;
    private static int MAX_HISTORY_SIZE = 128;
    private final List< EditNode > history = new LinkedList<EditNode>();
    /**
     * Index of the last applied record, where -1 means there is nothing to undo; every method
     * keeps it below history.size().
     */
    private int cursor = -1;

    private Map< Integer, LayerItem > itemMap = new HashMap();

    boolean enabled = true;
    public ElementState recorder = ElementState.createEmpty( );

    private ResourceItem currentSource = null;
    public EditHistory() {
        BitmapDecoder.initTargetSize();
    }

    public ResourceItem getCurrentSource( ) {
        return currentSource;
    }

    public void setCurrentSource( ResourceItem currentSource ) {
        this.currentSource = currentSource;
    }

    public void initItems( List< BaseLayer > layers , LayerManager layerMgr ) {
        this.items = EditNode.buildLayerItems( this , layerMgr.getLayerInfos( )  , layers , layerMgr  );
    }

    public void putItem( LayerItem item ) {
        if ( item == null  ) {
            return ;
        }

        // Stores a copy keyed by renderParams.index, which getItem matches against
        // LayoutNode.index; a later item with the same index replaces the earlier one.
        itemMap.put( item.renderParams.index , item.copy() );
    }

    public LayerItem getItem( LayoutNode state ) {
        return itemMap.get( state.index  );
    }

    public void release( ) {
        FileBitmapCache.getInstance( ).clearCache( );
        history.clear( );
        cursor = -1;
        itemMap.clear( );
        recorder = null;
    }

    public void clearHistory( ) {
        history.clear( );
        cursor = -1;
    }

    public void setEnabled( boolean enable ) {
        this.enabled = enable;
    }

    public void pushRecord( EditNode record ) {
        if ( !enabled ) {
            return;
        }

        if ( record == null  ) {
            return ;
        }

        ++cursor;
        if ( cursor > history.size( ) ) {
            history.add( record );
        } else {
            // Drops every record from the new cursor on, so a push after undo discards the redo
            // tail. For example, with size 5 and cursor 1, the cursor becomes 2, indices 4 to 2
            // are removed and the new record lands at index 2.
            for( int i = history.size( ) - 1; i >= cursor; --i ){
                history.remove( i );
            }
            history.add( record );
        }

        // Past 128 records the oldest is dropped and the cursor shifts down, so it still points at
        // the new record.
        if( history.size( ) > MAX_HISTORY_SIZE ) {
            history.remove( 0 );
            cursor--;
        }
    }

    public boolean canRedo( ) {
        return cursor < history.size( ) - 1;
    }

    public boolean canUndo( ) {
        return cursor >= 0;
    }

    public EditNode redo( ) {
        if ( cursor >= history.size( ) - 1  ) {
            return null;
        }
        ++cursor;
        return history.get( cursor );
    }

    public EditNode undo( ) {
        if (cursor < 0   ) {
            return null;
        } 
        // Returns the record at the cursor before stepping back, so a following redo returns this
        // same record.
        EditNode step =  history.get( cursor );
        --cursor;
        return step;
    }
}
