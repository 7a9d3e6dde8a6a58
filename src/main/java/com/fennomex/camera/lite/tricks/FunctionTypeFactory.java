/*
 * Maps a function-type string to the image-processing object that implements it. Both cartoon keys
 * share one class, which receives the key itself. Unknown strings fall back to an EmptyTrick
 * carrying the string, so a non-null result is always returned. A null argument fails the
 * parameter check and throws.
 */
package com.fennomex.camera.lite.tricks;

import renmera.CartoonFaceFunction;
import renmera.ChangeGenderFilter;
import renmera.GrowOldFilter;
import renmera.GrowYoungFilter;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionTypeFactory {

    public static final AbsGeneralImageProcess createFunction(String functionType) {
        Intrinsics.checkNotNullParameter(functionType, "functionType");
        AbsGeneralImageProcess result;
        switch (functionType) {
            case "cartoon_face":
            case "cartoon_face_3d":
                result = new CartoonFaceFunction(functionType);
                break;
            case "younger":
                result = new GrowYoungFilter();
                break;
            case "grow_old":
                result = new GrowOldFilter();
                break;
            case "change_gender":
                result = new ChangeGenderFilter();
                break;
            default:
                result = new EmptyTrick(functionType);
                break;
        }
        return result;
    }
}
