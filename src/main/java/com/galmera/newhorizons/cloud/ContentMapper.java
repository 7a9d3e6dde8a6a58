package com.galmera.newhorizons.cloud;

import org.json.JSONObject;

import renmera.dad;
import renmera.dbm;
import renmera.dbn;

final class ContentMapper extends dbn implements dad {
  final SceneMapper sceneMapper;

  @Override
  public Object invoke(Object param1Object)
  {
    return toContent((JSONObject)param1Object);
  }

  public final Content toContent(JSONObject it) {
    dbm.c(it, "");
    return ContentLoader.parseContentFor(this.sceneMapper.contentLoader, it);
  }

  ContentMapper(SceneMapper param1SceneMapper) {
    super(1);
    this.sceneMapper = param1SceneMapper;
  }
}
