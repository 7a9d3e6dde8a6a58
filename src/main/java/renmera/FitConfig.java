/*
 * Bundles a horizontal alignment, a vertical alignment and a content mode, and provides four
 * preset combinations. The fields are private and have only getters, so an instance keeps the
 * values it was built with. equals and hashCode compare all three fields, so two separately built
 * configs with the same choices are equal to a preset. The nested Companion class declares no
 * members.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FitConfig {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   /**
    * CENTER_INSIDE and CENTER_CROP differ only in their content mode: aspectFillInside versus
    * aspectFillOutside.
    */
   public static final FitConfig CENTER_INSIDE = new FitConfig(HAlign.center, VerticalAlignment.center, ContentMode.aspectFillInside);
   public static final FitConfig CENTER_CROP = new FitConfig(HAlign.center, VerticalAlignment.center, ContentMode.aspectFillOutside);
   /**
    * This is the only preset that anchors to the top left rather than the centre.
    */
   public static final FitConfig TOP_LEFT_STRETCH = new FitConfig(HAlign.left, VerticalAlignment.top, ContentMode.stretchFill);
   public static final FitConfig CENTER_NONE = new FitConfig(HAlign.center, VerticalAlignment.center, ContentMode.none);
   private HAlign hAlign;
   private VerticalAlignment vAlign;
   private ContentMode scaleMode;

   public final HAlign getHAlign() {
      return this.hAlign;
   }

   public final VerticalAlignment getVAlign() {
      return this.vAlign;
   }

   public final ContentMode getScaleMode() {
      return this.scaleMode;
   }

   /**
    * None of the arguments is checked for null.
    */
   public FitConfig(HAlign hAlign, VerticalAlignment vAlign, ContentMode scaleMode) {
      this.hAlign = hAlign;
      this.vAlign = vAlign;
      this.scaleMode = scaleMode;
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof FitConfig)) {
         return false;
      } else {
         FitConfig other = (FitConfig)o;
         // Enum constants are singletons, so identity comparison is enough.
         if(this.hAlign != other.hAlign) {
            return false;
         } else if(this.vAlign != other.vAlign) {
            return false;
         } else {
            return this.scaleMode == other.scaleMode;
         }
      }
   }

   @Override
   public int hashCode() {
      // hashCode is called on each field, so a FitConfig built with a null field throws here.
      return (this.hAlign.hashCode() * 31 + this.vAlign.hashCode()) * 31 + this.scaleMode.hashCode();
   }

   @Override
   public String toString() {
      return "FitConfig(hAlign=" + this.hAlign + ", vAlign=" + this.vAlign + ", scaleMode=" + this.scaleMode + ")";
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
