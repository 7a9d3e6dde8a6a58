package com.galmera.newhorizons.cloud;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import renmera.cwi;
import renmera.cwn;
import renmera.cxe;
import renmera.dad;
import renmera.dbm;
import renmera.dbn;
import renmera.dcw;
import renmera.ddw;

final class SceneMapper extends dbn implements dad {
  final ContentLoader contentLoader;

  final JSONObject root;

  @Override
  public Object invoke(Object param1Object)
  {
    return mapScene((String)param1Object);
  }

  // Pairs the scene key with the contents parsed from its array, or null when the array is missing or empty.
  public final cwi<String, List<Content>> mapScene(String key) {
    dbm.c(key, "key");
    JSONArray jSONArray = this.root.optJSONArray(key);
    return cwn.a(key,
        jSONArray != null && jSONArray.length() != 0
        ? ddw.d(ddw.b(ddw.c(ddw.d(cxe.k((Iterable) new dcw(0, jSONArray.length())), (dad) new ArrayItemMapper(jSONArray)),
        (dad) new ContentMapper(this)))) : null);
  }

  SceneMapper(ContentLoader param1ContentLoader, JSONObject param1JSONObject) {
    super(1);
    this.contentLoader = param1ContentLoader;
    this.root = param1JSONObject;
  }
}
