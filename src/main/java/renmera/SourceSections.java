/*
 * Wraps a list of event records and an extras bundle as a labelled section group that turns them
 * into payloads. The constructor sets the record type: 0 when there are no items and no bundle
 * data, 1 when there are items, 2 when only the bundle has data. getPayloads builds the payload
 * list on its first call and returns the same list after that.
 */
package renmera;

import android.os.Bundle;

import stats.event.model.EventRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SourceSections implements SectionGroup {

  private String title;
  private ArrayList<BinaryPayload> sections;
  private int order;
  private byte state = 0;
  private final List<EventRecord> items;
  private Bundle bundle;

  public SourceSections(List<EventRecord> items, Bundle bundle, String title, int order) {
    this.items = items;
    this.bundle = bundle;
    this.title = title;
    this.order = order;

    boolean hasItems = items != null && !items.isEmpty();
    boolean bundleData = bundle != null && !bundle.isEmpty();
    if (!hasItems && !bundleData) return;
    // An example: no items and a non-empty bundle give type 2; items with any bundle give 1.
    state = hasItems ? (byte) 1 : (byte) 2;
  }

  @Override public String getLabel() {
    return title;
  }

  @Override public int getLabelCode() {
    return order;
  }

  @Override public void reset() {
  }

  @Override public boolean hasClientInfo() {
    return true;
  }

  @Override public byte getRecordType() {
    return state;
  }

  /**
   * Items are grouped by getMN into one EventPayload per value, keeping their order inside each
   * group. For example values a, b, a give two payloads, a with two records and b with one. The
   * group order follows HashMap iteration, not input order, and a non-empty bundle adds a
   * BundleStatesTask at the end.
   */
  @Override public List<BinaryPayload> getPayloads() {
    if (sections == null) {
      sections = new ArrayList<>();
      if (items != null && !items.isEmpty()) {
        Map<String, List<EventRecord>> eventMap = new HashMap<>();
        for (EventRecord item : items) {
          String type = item.getMN();
          List<EventRecord> list = eventMap.get(type);
          if (list == null) {
            list = new ArrayList<>();
            eventMap.put(type, list);
          }
          list.add(item);
        }

        Set<Map.Entry<String, List<EventRecord>>> entries = eventMap.entrySet();
        for (Map.Entry<String, List<EventRecord>> next : entries) {
          EventPayload payload = new EventPayload(next.getKey(), next.getValue());
          sections.add(payload);
        }
      }
      if (bundle != null && !bundle.isEmpty()) {
        sections.add(new BundleStatesTask(bundle));
      }
    }
    return sections;
  }
}
