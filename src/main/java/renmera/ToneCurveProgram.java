/*
 * Runs a fragment shader that replaces each channel with a lookup from a tone-curve texture. The
 * shader reads red from the .r of the strip at x = red, and does the same for green and blue,
 * while alpha passes through. The class holds the strip bitmap and a Texture made from it, and
 * hands both the texture and its uniform location to the superclass as the mask. The nested
 * Companion class declares no members.
 */
package renmera;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ToneCurveProgram extends ShaderFilter {
   public static final Companion Companion = new Companion(null);
   private Bitmap bitmap;
   private Texture bitmapTexture;
   /**
    * -1 means no location, which getMaskUniformLocation turns into null.
    */
   private int toneCurveTextureLocation = -1;

   public ToneCurveProgram() {
      // The uniform map is empty, because the only extra input is the curve texture, which is
      // supplied through the mask methods.
      super("\n                attribute vec4 a_Position;\n                attribute mediump vec2 a_TexCoord;\n\n                varying mediump vec2 textureCoordinate;\n\n                uniform mediump mat3 u_PositionAffineTransform;\n                uniform mediump mat3 u_TextureAffineTransform;\n\n                void main()\n                {\n                    gl_Position = vec4((u_PositionAffineTransform * a_Position.xyz), 1);\n                    textureCoordinate = (u_TextureAffineTransform * vec3(a_TexCoord.xy, 1)).xy;\n                }\n                ", "\n         varying highp vec2 textureCoordinate;\n         uniform sampler2D inputImageTexture;\n         uniform sampler2D toneCurveTexture;\n\n         void main()\n         {\n             lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n             lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n             lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n             lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n\n             gl_FragColor = vec4(redCurveValue, greenCurveValue, blueCurveValue, textureColor.a);\n         }\n         ", new HashMap<String, Object>());
      this.toneCurveTextureLocation = this.getShaderProgram().getUniformLocation("toneCurveTexture");
   }

   public final void setBitmap(Bitmap bitmap) {
      // A null bitmap is ignored, so the current bitmap and texture stay.
      if (bitmap != null) {
         this.bitmap = bitmap;
         Texture oldTexture = this.bitmapTexture;
         if (oldTexture != null) {
            // The old texture is released before it is replaced, so this object holds at most one
            // texture.
            oldTexture.release();
         }

         Bitmap current = this.bitmap;
         Objects.requireNonNull(current);
         this.bitmapTexture = new Texture(current, null, 2, null);
      }

   }

   public final Texture getBitmapTexture() {
      Texture texture;
      // Builds the texture on demand when a bitmap is set but no texture exists yet. Returns null
      // when neither is set.
      if (this.bitmapTexture == null) {
         if (this.bitmap == null) {
            texture = null;
            return texture;
         }

         Bitmap current = this.bitmap;
         Objects.requireNonNull(current);
         this.bitmapTexture = new Texture(current, null, 2, null);
      }

      texture = this.bitmapTexture;
      Objects.requireNonNull(texture);
      return texture;
   }

   @Override
   public Integer getMaskUniformLocation() {
      // The location is boxed, so "no location" can be reported as null instead of -1.
      return this.toneCurveTextureLocation != -1 ? this.toneCurveTextureLocation : null;
   }

   @Override
   public Texture getMaskTexture() {
      return this.getBitmapTexture();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
