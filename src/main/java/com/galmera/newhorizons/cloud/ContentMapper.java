/*
 * Adapts ContentLoader's private content parser into a one-argument function over JSON objects,
 * reaching the loader through the SceneMapper it was built with. It returns null for entries the
 * parser rejects.
 */
package com.galmera.newhorizons.cloud;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContentMapper extends Lambda implements Function1 {
  final SceneMapper sceneMapper;

  @Override
  public Object invoke(Object param1Object)
  {
    // Non-JSONObject arguments throw ClassCastException.
    return toContent((JSONObject)param1Object);
  }

  public final Content toContent(JSONObject it) {
    Intrinsics.checkParameterIsNotNull(it, "");
    return ContentLoader.parseContentFor(this.sceneMapper.contentLoader, it);
  }

  ContentMapper(SceneMapper param1SceneMapper) {
    super(1);
    this.sceneMapper = param1SceneMapper;
  }
}
