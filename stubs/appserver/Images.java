// Stands in for the image work of the face-processing server (age, gender, magic face, fusion,
// baby forecast, appearance score) and for the image hosting of the content servers: every
// image it gives out is computed from the request (the uploaded picture or the asked size).
package appserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

/** Image transforms on uploaded pictures and plain placeholder pictures. */
final class Images {
    private Images() {
    }

    /** Size of an encoded picture as {width, height}; {0, 0} when it cannot be read. */
    static int[] size(byte[] encoded) {
        BufferedImage image = decode(encoded);
        return image == null ? new int[]{0, 0} : new int[]{image.getWidth(), image.getHeight()};
    }

    /**
     * A transformed copy of the uploaded picture for one effect: "age" tints toward grey-sepia
     * by coeff (0..100), "gender" mirrors, "magicface" posterizes, "3D_magicface" adds relief,
     * "fusion" blends with the mirror image, "baby" shrinks and softens. A picture that cannot
     * be decoded comes back as an unchanged copy.
     */
    static byte[] transform(byte[] encoded, String effect, int coeff) {
        BufferedImage src = decode(encoded);
        if (src == null) {
            return encoded == null ? new byte[0] : encoded.clone();
        }
        int w = src.getWidth();
        int h = src.getHeight();
        BufferedImage out;
        if ("baby".equals(effect)) {
            int bw = Math.max(1, w * 3 / 4);
            int bh = Math.max(1, h * 3 / 4);
            out = new BufferedImage(bw, bh, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < bh; y++) {
                for (int x = 0; x < bw; x++) {
                    int rgb = src.getRGB(x * w / bw, y * h / bh);
                    out.setRGB(x, y, lighten(rgb, 25));
                }
            }
            return encode(out);
        }
        out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        float amount = Math.max(0, Math.min(100, coeff)) / 100f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = src.getRGB(x, y);
                int result;
                switch (effect) {
                    case "gender":
                        result = src.getRGB(w - 1 - x, y);
                        break;
                    case "magicface":
                        result = posterize(rgb);
                        break;
                    case "3D_magicface":
                        result = relief(rgb, x + 1 < w && y + 1 < h ? src.getRGB(x + 1, y + 1) : rgb);
                        break;
                    case "fusion":
                        result = blend(rgb, src.getRGB(w - 1 - x, y), 0.5f);
                        break;
                    case "age":
                    default:
                        result = blend(rgb, sepia(rgb), amount);
                        break;
                }
                out.setRGB(x, y, result);
            }
        }
        return encode(out);
    }

    /** A plain picture of one colour taken from the name, sized w x h, as PNG. */
    static byte[] placeholder(String name, int w, int h) {
        int width = Math.max(1, Math.min(2048, w));
        int height = Math.max(1, Math.min(2048, h));
        int colour = 0x404040 | (name == null ? 0 : name.hashCode() & 0xBFBFBF);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A size x size frame picture as PNG: a ring of one colour (0xRRGGBB) whose sides are
     * border[0..3] thick (left, top, right, bottom), see-through inside.
     */
    static byte[] frame(int size, int colour, int[] border) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean ring = x < border[0] || y < border[1] || x >= size - border[2] || y >= size - border[3];
                image.setRGB(x, y, ring ? 0xFF000000 | colour : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A 512x512 colour lookup image (8x8 tiles of 64x64, blue by tile, red across, green down)
     * with the look applied: "warm", "cool", "mono", "fade" or "vivid"; anything else is identity.
     */
    static byte[] lookup(String look) {
        BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                int r = (x % 64) * 255 / 63;
                int g = (y % 64) * 255 / 63;
                int b = ((y / 64) * 8 + x / 64) * 255 / 63;
                int out;
                switch (look == null ? "" : look) {
                    case "warm":
                        out = rgb(r + 20, g + 5, b - 20);
                        break;
                    case "cool":
                        out = rgb(r - 20, g, b + 20);
                        break;
                    case "mono":
                        int grey = (r * 30 + g * 59 + b * 11) / 100;
                        out = rgb(grey, grey, grey);
                        break;
                    case "fade":
                        out = rgb(40 + r * 3 / 4, 40 + g * 3 / 4, 40 + b * 3 / 4);
                        break;
                    case "vivid":
                        out = rgb(r + (r - 128) / 4, g + (g - 128) / 4, b + (b - 128) / 4);
                        break;
                    default:
                        out = rgb(r, g, b);
                        break;
                }
                image.setRGB(x, y, out);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Hex MD5 of the bytes; the server's checksum of an uploaded picture. */
    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data == null ? new byte[0] : data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BufferedImage decode(byte[] encoded) {
        if (encoded == null || encoded.length == 0) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(encoded));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] encode(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int sepia(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        int grey = (r * 30 + g * 59 + b * 11) / 100;
        return rgb(grey + 40, grey + 20, grey - 10);
    }

    private static int posterize(int rgb) {
        int r = ((rgb >> 16) & 0xFF) & 0xC0;
        int g = ((rgb >> 8) & 0xFF) & 0xC0;
        int b = (rgb & 0xFF) & 0xC0;
        return rgb(r + 32, g + 32, b + 32);
    }

    private static int relief(int rgb, int next) {
        int r = ((rgb >> 16) & 0xFF) - ((next >> 16) & 0xFF) + 128;
        int g = ((rgb >> 8) & 0xFF) - ((next >> 8) & 0xFF) + 128;
        int b = (rgb & 0xFF) - (next & 0xFF) + 128;
        return rgb(r, g, b);
    }

    private static int lighten(int rgb, int by) {
        return rgb(((rgb >> 16) & 0xFF) + by, ((rgb >> 8) & 0xFF) + by, (rgb & 0xFF) + by);
    }

    private static int blend(int a, int b, float t) {
        int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return rgb(r, g, bl);
    }

    private static int rgb(int r, int g, int b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }
}
