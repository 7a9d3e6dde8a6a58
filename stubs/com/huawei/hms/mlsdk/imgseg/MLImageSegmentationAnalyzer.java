// Stand-in for the ML kit's segmentation analyzer (com.huawei.hms.mlsdk.imgseg, not served by Maven
// Central). No model ships here: it takes the background to be the colour along the image border
// (the mean of the border pixels) and keeps as foreground every pixel that differs from it by more
// than a threshold, then drops foreground specks touching no other foreground pixel.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {
    private static final int THRESHOLD = 60;
    private final MLImageSegmentationSetting setting;
    private volatile boolean stopped;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(final MLFrame frame) {
        final Task<MLImageSegmentation> task = new Task<>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.setResult(analyse(frame));
                } catch (Exception e) {
                    task.setException(e);
                }
            }
        }, "MLImageSegmentation");
        worker.start();
        return task;
    }

    MLImageSegmentation analyse(MLFrame frame) {
        if (stopped) {
            throw new IllegalStateException("analyzer stopped");
        }
        Bitmap src = frame == null ? null : frame.getPreviewBitmap();
        if (src == null || src.isRecycled()) {
            throw new IllegalArgumentException("no bitmap in frame");
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < w; x++) {
            int top = px[x];
            int bottom = px[(h - 1) * w + x];
            r += ((top >> 16) & 0xff) + ((bottom >> 16) & 0xff);
            g += ((top >> 8) & 0xff) + ((bottom >> 8) & 0xff);
            b += (top & 0xff) + (bottom & 0xff);
            n += 2;
        }
        for (int y = 1; y < h - 1; y++) {
            int left = px[y * w];
            int right = px[y * w + w - 1];
            r += ((left >> 16) & 0xff) + ((right >> 16) & 0xff);
            g += ((left >> 8) & 0xff) + ((right >> 8) & 0xff);
            b += (left & 0xff) + (right & 0xff);
            n += 2;
        }
        int br = (int) (r / Math.max(1, n));
        int bg = (int) (g / Math.max(1, n));
        int bb = (int) (b / Math.max(1, n));
        byte[] mask = new byte[w * h];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // The score is the sum of the channel gaps from the border mean: with a white border
            // (255,255,255), a pixel of (200,50,50) scores 55+205+205 = 465 and counts as
            // foreground, while (230,240,250) scores 25+15+5 = 45 and counts as background.
            int d = Math.abs(((c >> 16) & 0xff) - br) + Math.abs(((c >> 8) & 0xff) - bg) + Math.abs((c & 0xff) - bb);
            mask[i] = (byte) (d > THRESHOLD ? 1 : 0);
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                boolean keep = mask[i] == 1 && hasForegroundNeighbour(mask, w, h, x, y);
                if (!keep) {
                    mask[i] = 0;
                }
                out[i] = keep ? px[i] : 0;
            }
        }
        Bitmap fg = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        return new MLImageSegmentation(fg, mask);
    }

    private static boolean hasForegroundNeighbour(byte[] mask, int w, int h, int x, int y) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dy == 0) {
                    continue;
                }
                int nx = x + dx, ny = y + dy;
                if (nx >= 0 && ny >= 0 && nx < w && ny < h && mask[ny * w + nx] == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public MLImageSegmentationSetting getSetting() {
        return setting;
    }

    /**
     * This only sets a flag, so later analyses fail with IllegalStateException and a frame already
     * running still finishes; the ML kit's stop releases the analyzer's resources.
     */
    public void stop() {
        stopped = true;
    }
}
