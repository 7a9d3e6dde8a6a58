/*
 * Turns a bitmap's alpha channel into an edge image. loadBitmap copies each pixel's alpha, from 0
 * to 255, into the row-major pixels array. createEdgeBitmap then calls computeGradient, which runs
 * computeDerivative and getAlpha on each interior pixel, scales the gradients so the largest maps
 * to 255, and marks those at or above threshold. Calls must go loadBitmap, then createEdgeBitmap,
 * then release, because release drops the pixels that getAlpha reads. cancel may come at any time:
 * createEdgeBitmap checks the flag between stages and returns null once it is set.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Color;

public class EdgeDetector {
    // 要处理的图片，像素数据，包含Alpha值
    int[] pixels;
    // 宽，高，总的像素数目
    int width, height, pixelCount;
    // 边缘阈值
    int threshold = -1;
    // 判断当前进程是否取消
    boolean cancelled = false;

    /**
     * threshold is compared with gradients scaled to 0–255. A negative value skips marking, so the
     * result is fully transparent.
     */
    public EdgeDetector(int thresh) {
        threshold = thresh;
    }

    /**
     * 从一张bitmap中拷贝图像数据，只拷贝其alpha值
     */
    public void loadBitmap(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixelCount = width * height;
        int[] buffer = new int[pixelCount];
        int k = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                buffer[k] = bitmap.getPixel(j, i);
                k++;
            }
        }
        pixels = new int[width * height];
        // 掩去r,g,b分量
        for (int i = 0; i < pixels.length; i++) {
            int comp = buffer[i];
            comp = comp & 0xff000000;
            // The shift must be unsigned. For alpha of 128 or more the masked int is negative, and
            // a signed shift would carry the sign bit into the result.
            comp = comp >>> 24;
            pixels[i] = comp;
        }
    }

    /**
     * 从监测的图像创建一张只有边缘的图片
     *
     * @return 返回创建的Bitmap，已取消时返回null
     */
    public Bitmap createEdgeBitmap() {
        if (cancelled) return null;

        // 边缘监测
        // 每位上的值代表每个像素RGBA的值
        int[] edgePixels = new int[width * height];
        // 边缘梯度属性
        // 这里数组里存放的是梯度值
        float[] edgeGradients = computeGradient();
        // 最大梯度值
        float maxGradient = edgeGradients[0];
        for (int i = 1; i < edgeGradients.length; i++) {
            float val = edgeGradients[i];
            if (val > maxGradient) maxGradient = val;
        }
        // 颜色值的范围是0-255
        float scale = 255.0f / maxGradient;
        // Indexed [x][y]. Border rows and columns are never written and stay 0, so they come out
        // transparent.
        int[][] mEdges = new int[width][height];
        if (threshold >= 0) {
            for (int i = 1; i < height - 1; i++) {
                for (int j = 1; j < width - 1; j++) {
                    // 梯度归一化到0-255后与阈值比较
                    int idx = i * width + j;
                    // Example: with maxGradient 510 the scale is 0.5, so a gradient of 300 becomes
                    // 150 and is marked when threshold is 150 or less.
                    int edgeValue = Math.round(edgeGradients[idx] * scale);
                    if (edgeValue >= threshold) {
                        // 设置为粉红色
                        mEdges[j][i] = Color.parseColor("#FF2D67");
                    } else {
                        // 设置为透明
                        mEdges[j][i] = Color.parseColor("#00000000");
                    }
                }
            }
        }
        // Flattens mEdges back to row-major order, with y outer and x inner, which matches
        // createBitmap's layout of width pixels per row.
        int k = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                edgePixels[k] = mEdges[j][i];
                k++;
            }
        }
        if (cancelled) return null;
        // 创建一张Bitmap
        Bitmap edgePhoto = Bitmap.createBitmap(edgePixels, width, height, Bitmap.Config.ALPHA_8);
        if (cancelled) return null;
        return edgePhoto;
    }

    /**
     * @param x 这个点的 x 坐标
     * @param y 这个点的 y 坐标
     * @return 返回该点的 alpha 值
     */
    public int getAlpha(int x, int y) {
        // Reads the flat array at y * width + x with no bounds check, so x must be below width and
        // y below height.
        return pixels[y * width + x];
    }

    /**
     * 计算梯度值
     * 并没有采用 Sobel 算子进行梯度值的计算，而是采用了近似的差分方法
     *
     * @return 返回所有点的梯度值
     */
    protected float[] computeGradient() {
        float[] gradient = new float[pixelCount]; // Allocates and initializes to 0
        int i, j;
        for (i = 1; i < height - 1; i++) {
            for (j = 1; j < width - 1; j++) {
                // 计算这点的微分
                int val = computeDerivative(j, i);
                // Only interior pixels are computed, which keeps x+1 and y+1 inside the image;
                // border entries keep 0.
                gradient[i * width + j] = Math.abs(val);
            }
        }

        return gradient;
    }

    /*
     * 计算某点的梯度值
     *
     * @param x 这个点的横坐标
     * @param y 这个点的纵坐标
     * @return 返回这点的梯度值
     */

    protected final int computeDerivative(int x, int y) {
        // Equals (top-left + top-right) − (bottom-left + bottom-right) of the 2×2 block, so it
        // measures the change between row y and row y+1, from −510 to 510. Example: an opaque row
        // above a transparent one gives 255+255−0−0 = 510; a split with 255 on the left and 0 on
        // the right gives 255−0+0−255 = 0.
        return getAlpha(x, y)
                - getAlpha(x + 1, y + 1)
                + getAlpha(x + 1, y)
                - getAlpha(x, y + 1);
    }

    public void release() {
        pixels = null;
    }

    public void cancel() {
        cancelled = true;
    }

}
