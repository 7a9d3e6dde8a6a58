/*
 * FlatBuffers reader for the response: message string, short result code, vector of KeyValuePair
 * tables and int timestamp sit in slots 0 to 3, and missing fields read as null or 0.
 */
package renmera;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ResponseTable extends Table{
	
	public static ResponseTable getRootAsResponse(ByteBuffer _bb) {
		ResponseTable oResp = new ResponseTable();
		// Switches the caller's buffer to little-endian, then follows the root offset stored at
		// its current position.
		_bb.order(ByteOrder.LITTLE_ENDIAN);
		int i = _bb.getInt(_bb.position());
		int offset = _bb.position() + i;
		oResp.bb_pos = offset;
		oResp.bb = _bb;
		return oResp;
	}

	public final String getMessage() {
		int msgOffset = __offset(4);
		return 0 != msgOffset ? __string(msgOffset + bb_pos) : null;
	}

	public final short getCode() {
		int retCode = __offset(6);
		return 0 != retCode ? bb.getShort(retCode + bb_pos) : 0;
	}

	public final KeyValuePair getItem(int itemIndex) {
		KeyValuePair pair = new KeyValuePair();
		int itemOffset = __offset(8);
		// Each vector element is a 4-byte offset that __indirect follows; an absent vector gives
		// null.
		return 0 != itemOffset ? pair.init(__indirect(__vector(itemOffset) + itemIndex * 4), bb) : null;
	}

	public final int getItemCount() {
		int countOffset = __offset(8);
		return countOffset != 0 ? __vector_len(countOffset) : 0;
	}

	public final int getTimestamp() {
		int tsOffset = __offset(10);
		return 0 != tsOffset ? bb.getInt(tsOffset + bb_pos) : 0;
	}
}
