/*
 * Wraps a JSONArray as a one-argument function from an index to the JSON object at that position.
 * The result is null when that element is missing or is not an object. SceneMapper uses it to turn
 * a range of indices into array items.
 */
package com.galmera.newhorizons.cloud;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class ArrayItemMapper extends FunctionReference implements Function1 {
  @Override
  public Object invoke(Object param1Object) {
    // The argument must be a Number, because any other type throws ClassCastException. It is
    // narrowed to int before the lookup.
    return optJsonObjectAt(((Number)param1Object).intValue());
  }

  public final JSONObject optJsonObjectAt(int param1Int) {
    return ((JSONArray)this.receiver).optJSONObject(param1Int);
  }

  ArrayItemMapper(JSONArray param1JSONArray) {
    super(1, param1JSONArray);
  }

  @Override
  public final String getName() {
    return "optJSONObject";
  }

  @Override
  public final KDeclarationContainer getOwner() {
    return Reflection.getOrCreateKotlinClass(JSONArray.class);
  }

  @Override
  public final String getSignature() {
    return "optJSONObject(I)Lorg/json/JSONObject;";
  }
}
