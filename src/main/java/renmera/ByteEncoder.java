package renmera;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.commons.io.IOUtils;

public class ByteEncoder {

	private byte[] data;

	public ByteEncoder(byte[] data) {
		this.data = data;
	}

	/**
	 * prefix the byte length
	 * 
	 * @return this encoder
	 */
	public ByteEncoder prefixLength() {
		ByteArrayOutputStream bops = new ByteArrayOutputStream();
		DataOutputStream dops = new DataOutputStream(bops);
		try {
			int l = data.length;
			dops.writeShort(l & 0x0000FFFF);
			dops.write(data);
			dops.flush();
		} catch (Exception e) {
			logException(e);
		} finally {
			IOUtils.closeQuietly(bops);
			IOUtils.closeQuietly(dops);
		}
		data = bops.toByteArray();
		return this;
	}
	/**
	 * compress datas
	 * 
	 * @return this encoder
	 */
	public ByteEncoder deflate() {
		ByteArrayOutputStream bops = new ByteArrayOutputStream();
		DeflaterOutputStream dops = new DeflaterOutputStream(bops,
				new Deflater(Deflater.BEST_COMPRESSION, true));
		try {
			dops.write(data);
		} catch (Exception e) {
			logException(e);
		}
		try {
			dops.finish();
			dops.flush();
		} catch (IOException e) {
			logException(e);
		} finally {
			IOUtils.closeQuietly(dops);
			IOUtils.closeQuietly(bops);
		}
		data = bops.toByteArray();
		return this;
	}

	/**
	 * encode the datas
	 * 
	 * @param level written as the first byte
	 * @param key XOR key applied to every byte
	 * @return this encoder
	 */
	public ByteEncoder encrypt(int level, int key) {
		ByteArrayOutputStream bops = new ByteArrayOutputStream();
		DataOutputStream dops = new DataOutputStream(bops);
		try {
			// write encrypt level
			dops.write(level);
			// write length
			int l = data.length;
			dops.writeInt(l);

			// encrypt data
			for (int i = 0; i < l; i++) {
				data[i] ^= key;
			}
			// write checksum
			CRC32 checksum = new CRC32();
			checksum.update(data);
			dops.writeInt((int) checksum.getValue());

			// write data
			dops.write(data);
			dops.flush();
		} catch (Exception e) {
			logException(e);
		} finally {
			IOUtils.closeQuietly(bops);
			IOUtils.closeQuietly(dops);
		}
		data = bops.toByteArray();
		return this;
	}

	/**
	 * get the encoded data
	 * 
	 * @return the current bytes
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Errors are ignored.
	 * 
	 * @param t error
	 */
	public static void logException(Throwable t) {
	}

}
