package renmera;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as a JPEG that carries an EXIF block with the image size and orientation, so
 * viewers turn the picture upright without it being rotated in pixels.
 */
public final class ExifWriter {
    private static final int TAG_IMAGE_WIDTH = 0x0100;
    private static final int TAG_IMAGE_LENGTH = 0x0101;
    private static final int TAG_ORIENTATION = 0x0112;

    private ExifWriter() {
    }

    /**
     * @param quality     JPEG quality 1 to 100; 0 or less means 100
     * @param orientation EXIF orientation (1 to 8); other values are written as 1 (upright)
     */
    public static void write(Bitmap bitmap, OutputStream out, int quality, int width, int height, int orientation)
            throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality <= 0 || quality > 100 ? 100 : quality, jpeg);
        byte[] data = jpeg.toByteArray();
        // A JPEG starts with SOI (FF D8); the APP1 segment goes right after it.
        out.write(data, 0, 2);
        out.write(buildApp1(width, height, orientation >= 1 && orientation <= 8 ? orientation : 1));
        out.write(data, 2, data.length - 2);
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the EXIF orientation of a JPEG
     * asks for; 0 when the bytes are null or carry no readable EXIF.
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        try {
            return new ExifInterface(new ByteArrayInputStream(jpeg)).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    private static byte[] buildApp1(int width, int height, int orientation) {
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        // Big-endian TIFF header, IFD0 at offset 8.
        writeBytes(tiff, 'M', 'M', 0, 42, 0, 0, 0, 8);
        writeShort(tiff, 3);
        writeEntry(tiff, TAG_IMAGE_WIDTH, 4, width);
        writeEntry(tiff, TAG_IMAGE_LENGTH, 4, height);
        writeEntry(tiff, TAG_ORIENTATION, 3, orientation);
        writeInt(tiff, 0);
        byte[] body = tiff.toByteArray();

        ByteArrayOutputStream app1 = new ByteArrayOutputStream();
        writeBytes(app1, 0xFF, 0xE1);
        writeShort(app1, 2 + 6 + body.length);
        writeBytes(app1, 'E', 'x', 'i', 'f', 0, 0);
        app1.write(body, 0, body.length);
        return app1.toByteArray();
    }

    /** One IFD entry of count 1: a SHORT (type 3) sits in the top half of the value field. */
    private static void writeEntry(ByteArrayOutputStream out, int tag, int type, int value) {
        writeShort(out, tag);
        writeShort(out, type);
        writeInt(out, 1);
        if (type == 3) {
            writeShort(out, value);
            writeShort(out, 0);
        } else {
            writeInt(out, value);
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, (value >> 16) & 0xFFFF);
        writeShort(out, value & 0xFFFF);
    }
}
