/*
 * Runs one bitmap through one filter offscreen and returns the filtered bitmap. setBitmap builds
 * the renderer, the bitmap input and an offscreen surface sized to the bitmap. Each
 * applyFilterWithCallback links input to filter to a fresh output, renders once, reads the output
 * bitmap, then removes the links so the same input can take another filter. setBitmap must run
 * before any apply call, because input is used there without a null check; release tears
 * everything down.
 */
package renmera;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * 图片滤镜 pipeline
 *
 */
public final class BitmapFilterPipeline {

    private GlRenderer renderer;
    private BitmapInput input;
    private FilterOutput output;
    private OffscreenRenderer glView;

    // 1) 初始化：准备 Surface 与 Input 输入
    public final void setBitmap(Bitmap bitmap) {
        renderer = new GlRenderer();
        int width = bitmap.getWidth();

        input = new BitmapInput(null, bitmap);

        glView = new OffscreenRenderer(width, bitmap.getHeight());

        if (renderer != null) {
            renderer.addSource((GlSource) input);
        }
    }

    public final Bitmap applyFilter(EffectInfo filter) {
        return applyFilterWithCallback(filter, null);
    }

    public final Bitmap applyFilterWithCallback(EffectInfo filter, FilterOutput.OutputListener callback) {
        // 2) 准备 Output 输出
        if (output != null) {
            output.release();
        }
        // Only one output lives at a time; the previous call's output is released only when the
        // next filter is applied or on release.
        output = new FilterOutput(callback);

        // 3) 设置滤镜与 Input 输入的链接关系
        filter.addTarget((FilterTarget) output);
        // filter is cast to FilterTarget here and to GlSource below, so an EffectInfo that is
        // not both throws ClassCastException.
        FilterTarget target = (FilterTarget) filter;
        input.addTarget(target);

        // 4) 执行渲染
        if (renderer != null) {
            renderer.beginRender();
        }
        if (glView != null) {
            // The renderer is attached again on every call, before render draws the frame.
            glView.setRenderer((GLSurfaceView.Renderer) renderer);
        }
        if (glView != null) {
            glView.render();
        }

        // 5) 获取输出 Bitmap
        Bitmap result = output == null ? null : output.getBitmap();
        if (renderer != null) {
            renderer.endRender();
        }

        // 6) 解除链接关系
        if (input != null) {
            // The links are undone in reverse order, so input has no targets left when the next
            // filter is applied.
            input.removeTarget(target);
        }
        filter.removeTarget((FilterTarget) output);
        if (renderer != null) {
            renderer.releaseSource((GlSource) filter);
        }
        return result;
    }

    public final void release() {
        // 从渲染器移除输入
        if (renderer != null) {
            renderer.removeSource((GlSource) input);
        }
        renderer = null;

        // 释放 Surface
        if (glView != null) {
            glView.release();
        }
        glView = null;

        // 释放输入
        if (input != null) {
            input.release();
        }
        input = null;

        // 释放输出
        if (output != null) {
            output.release();
        }
        output = null;
    }
}
