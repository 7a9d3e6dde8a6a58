/*
 * Serializes one app and device record as a FlatBuffers table of 21 slots, using offsets the
 * caller has already created in the same builder; CloudRequest is the caller that fills it. Unless
 * the builder forces defaults, a field whose value equals its default of 0 is not written, so
 * readers see it as absent.
 */
package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class AppInfoTable extends Table{

	public static int createAppInfo(
			FlatBufferBuilder builder,
			int appIdOffset,
			long tm,
			short platform,
			int signatureOffset,
			int secretKeyOffset,
			int userIdOffset,
			int versionCode,
			int channelOffset,
			long installTime,
			long updateTime,
			int extraOffset,
			int tagListOffset,
			int sdkLevel,
			byte networkType,
			int regionOffset,
			int localeOffset,
			int brandOffset,
			int manufacturerOffset,
			int modelOffset,
			int extraOffset2)
	{
		// The 8-byte longs go in first and the short and byte last, so the builder needs little
		// alignment padding; slot 1 is given 0, its default, so nothing is stored for it.
		builder.startObject(21);
		builder.addLong(10, updateTime, 0L);
		builder.addLong(9, installTime, 0L);
		builder.addLong(2, tm, 0L);
		builder.addOffset(20, extraOffset2, 0);
		builder.addOffset(19, modelOffset, 0);
		builder.addOffset(18, manufacturerOffset, 0);
		builder.addOffset(17, brandOffset, 0);
		builder.addOffset(16, localeOffset, 0);
		builder.addOffset(15, regionOffset, 0);
		builder.addInt(13, sdkLevel, 0);
		builder.addOffset(12, tagListOffset, 0);
		builder.addOffset(11, extraOffset, 0);
		builder.addOffset(8, channelOffset, 0);
		builder.addInt(7, versionCode, 0);
		builder.addOffset(6, userIdOffset, 0);
		builder.addOffset(5, secretKeyOffset, 0);
		builder.addOffset(4, signatureOffset, 0);
		builder.addOffset(1, 0, 0);
		builder.addOffset(0, appIdOffset, 0);
		builder.addShort(3, platform, 0);
		builder.addByte(14, networkType, 0);
		return builder.endObject();
	}
}
