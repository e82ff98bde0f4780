/*
 * A filter that samples extra bitmap textures next to the chain's input. When the program is first
 * built on the GL thread, each uri's resource is decoded and uploaded as a repeating 2D texture,
 * and the uniform for it is looked up. At each draw those textures are bound on the units after
 * the main input.
 */
package cn.garlavik.ezfilter.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import cn.garlavik.ezfilter.core.FilterRender;

/**
 * A filter that also reads bitmaps: each "drawable://&lt;resource id&gt;" uri is loaded on the GL
 * thread and bound as inputImageTexture2, inputImageTexture3, ... on texture units 1, 2, ...,
 * repeating, so mod(uv, 1.0) sampling works.
 */
public class MultiBitmapInputRender extends FilterRender {

    private final Context mContext;
    private final String[] mBitmapUris;
    private final int[] mTextures;
    private final int[] mHandles;

    public MultiBitmapInputRender(Context context, String[] bitmapUris) {
        mContext = context;
        mBitmapUris = bitmapUris;
        // Both arrays have one slot per uri, so the i-th uri, texture and uniform handle all share
        // index i.
        mTextures = new int[bitmapUris.length];
        mHandles = new int[bitmapUris.length];
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // This runs inside initShaderHandles, after the program has linked on the GL thread, so
        // the textures and uniform lookups have a context.
        GLES20.glGenTextures(mTextures.length, mTextures, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling uploads the bitmap at its stored pixel size.
        options.inScaled = false;
        for (int i = 0; i < mTextures.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    Integer.parseInt(mBitmapUris[i].substring("drawable://".length())), options);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            // The uniform name counts from 2, so index 0 looks up inputImageTexture2, index 1
            // looks up inputImageTexture3, and so on.
            mHandles[i] = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture" + (i + 2));
        }
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        for (int i = 0; i < mTextures.length; i++) {
            // Unit 0 holds the main input, so index i goes on unit i + 1; for example,
            // inputImageTexture2 is on unit 1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            GLES20.glUniform1i(mHandles[i], i + 1);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The bitmap textures are freed along with the program and framebuffer.
        GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
    }
}
