package com.galmera.newhorizons.cloud;

import org.json.JSONArray;
import org.json.JSONObject;

import renmera.dad;
import renmera.dbj;
import renmera.dby;
import renmera.ddd;

final class ArrayItemMapper extends dbj implements dad {
  @Override
  public Object invoke(Object param1Object) {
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
  public final ddd getOwner() {
    return dby.b(JSONArray.class);
  }

  @Override
  public final String getSignature() {
    return "optJSONObject(I)Lorg/json/JSONObject;";
  }
}
