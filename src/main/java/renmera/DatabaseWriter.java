/*
 * Turns store models into database rows through StoreRepository. Downloaded materials and stickers
 * become MaterialEntity records, and category or topic lists are merged into the CategoryBean rows
 * stored under one parent id. Each merge loads the parent's current rows once, updates a matching
 * row only when a compared field changed, and inserts the incoming items left unmatched; rows that
 * no longer appear in the input are kept. Updates are saved with a true flag and inserts with
 * false, and every written row gets the current time as its update time.
 */
package renmera;

import android.content.Context;

import com.belsaren.picku.free.store.database.CategoryBean;
import com.belsaren.picku.free.store.database.MaterialEntity;
import com.belsaren.picku.free.store.database.StoreRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseWriter {
  public static final DatabaseWriter INSTANCE = new DatabaseWriter();

  /**
   * Copies a StoreMaterial field by field, keeping its sticker type unchanged, and stamps the
   * current time; both save methods pass unlock as true, so saved records are always marked
   * unlocked.
   */
  private final MaterialEntity createBeanRecord(boolean unlock, String localPath, StoreMaterial storeBean) {
    MaterialEntity bean = new MaterialEntity();
    bean.setResourceId(storeBean.getMaterialId());
    bean.setType(storeBean.getType());
    bean.setName(storeBean.getTitle());
    bean.setAuthor(storeBean.getAuthor());
    bean.setDesc(storeBean.getDes());
    bean.setBannerUrl(storeBean.getBanner());
    bean.setPreviewUrl(storeBean.getPreview());
    bean.setOriginalUrl(storeBean.getOrigin());
    bean.setTopicId(storeBean.getTopicId());
    bean.setTopicName(storeBean.getTopicName());
    bean.setStickerType(storeBean.getStickerType());
    bean.setLocalPath(localPath);
    bean.setUpdateTime(System.currentTimeMillis());
    bean.setUnlock(unlock);
    return bean;
  }

  private final MaterialEntity createStickerRecord(boolean unlock, String localPath, ResourceItem stickerInfo) {
    MaterialEntity bean = new MaterialEntity();
    bean.setResourceId(stickerInfo.getId());
    bean.setType(stickerInfo.getType());
    bean.setName(stickerInfo.getTitle());
    bean.setAuthor(stickerInfo.getAuthor());
    bean.setDesc(stickerInfo.getDes());
    // The thumbnail URL fills both the preview and the original URL, and no banner URL is set
    // here.
    bean.setPreviewUrl(stickerInfo.getThumbnailUrl());
    bean.setOriginalUrl(stickerInfo.getThumbnailUrl());
    // Maps the sticker kind to a number: MUSCLE gives 1, STATUS 2, CUTOUT_FOREGROUND 3, and any
    // other value, null included, gives 0.
    bean.setStickerType(
        stickerInfo.getStickerType() == MaterialType.MUSCLE ? 1 :
            (stickerInfo.getStickerType() == MaterialType.STATUS ? 2 :
                (stickerInfo.getStickerType() == MaterialType.CUTOUT_FOREGROUND ? 3 : 0))
    );
    bean.setLocalPath(localPath);
    bean.setTopicId(stickerInfo.getTopicId());
    bean.setTopicName(stickerInfo.getTopicName());
    bean.setUpdateTime(System.currentTimeMillis());
    bean.setUnlock(unlock);
    return bean;
  }

  /**
   * Stores a downloaded material with filePath as its local path; all three arguments must be
   * non-null.
   */
  public final void saveStoreBean(Context context, String filePath, StoreMaterial storeBean) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(filePath, "filePath");
    Intrinsics.checkNotNullParameter(storeBean, "storeBean");
    StoreRepository.INSTANCE.saveMaterial(context, this.createBeanRecord(true, filePath, storeBean));
  }

  /**
   * Same as saveStoreBean for a sticker item, with the record built by createStickerRecord.
   */
  public final void saveSticker(Context context, String filePath, ResourceItem stickerInfo) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(filePath, "filePath");
    Intrinsics.checkNotNullParameter(stickerInfo, "stickerInfo");
    StoreRepository.INSTANCE.saveMaterial(context, this.createStickerRecord(true, filePath, stickerInfo));
  }

  /**
   * Upserts one category row under parentId, matched by child id alone; the name is the only field
   * compared, so a row whose name already matches causes no write.
   */
  public final void saveClassify(Context context, int childId, String classifyName, int parentId) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(classifyName, "classifyName");
    Iterator<CategoryBean> iterator = StoreRepository.INSTANCE.getCategories(context, (long)parentId).iterator();

    CategoryBean category;
    boolean exists = false;
    while(iterator.hasNext()) {
      CategoryBean current = iterator.next();
      // Only the first row with this child id is examined; the break stops the scan whether or not
      // anything was saved.
      if (current.getChildId() == (long)childId) {
        category = current;
        exists = true;
        if (!Intrinsics.areEqual(category.getChildName(), classifyName)) {
          category.setChildName(classifyName);
          category.setParentId((long)parentId);
          category.setUpdateTime(System.currentTimeMillis());
          StoreRepository.INSTANCE.saveCategory(context, category, true);
        }
        break;
      }
    }

    // No row with this child id existed under the parent, so a new one is inserted: with only
    // child 12 stored under parent 5, saveClassify(context, 13, "C", 5) adds child 13.
    if (!exists) {
      category = new CategoryBean();
      category.setChildId(childId);
      category.setChildName(classifyName);
      category.setParentId((long)parentId);
      category.setUpdateTime(System.currentTimeMillis());
      StoreRepository.INSTANCE.saveCategory(context, category, false);
    }
  }

  /**
   * Merges a topic list into the rows under parentId, comparing name, author, icon and banner.
   * With stored rows 1:A and 2:B and input 2:B2 and 3:C, row 2 is updated, row 3 is inserted and
   * row 1 stays as it is; an empty input writes nothing.
   */
  public final void syncTopics(Context context, int parentId, ArrayList<ResourceCategory> topicList) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(topicList, "topicList");
    if (!topicList.isEmpty()) {
      List<CategoryBean> existingSources = StoreRepository.INSTANCE.getCategories(context, (long)parentId);
      
      // 临时列表，用于追踪尚未处理的新项目
      ArrayList<ResourceCategory> remainingItems = new ArrayList();
      // Removing matched items from a copy leaves the caller's topicList untouched.
      remainingItems.addAll(topicList);

      // 遍历新项目列表
      Iterator<ResourceCategory> topicIterator = remainingItems.iterator();
      while (topicIterator.hasNext()) {
        ResourceCategory currentItem = topicIterator.next();

        // 检查是否存在相同ID的资源
        Iterator<CategoryBean> sourceIterator = existingSources.iterator();
        while (sourceIterator.hasNext()) {
          CategoryBean existingSource = sourceIterator.next();
          
          // Each incoming item scans the whole stored list, so the cost grows with the product of
          // both sizes. If the input repeats an id that is already stored, each copy is compared
          // against the same row object, which the earlier copy has already changed.
          if (existingSource.getChildId() == currentItem.getClassifyId()) {
            // 名称、作者、图标或横幅有变化时，保存更新
            if (!Intrinsics.areEqual(existingSource.getChildName(), currentItem.getClassifyName())
                || !Intrinsics.areEqual(existingSource.getTopicAuthor(), currentItem.getAuthor())
                || !Intrinsics.areEqual(existingSource.getIconUrl(), currentItem.getIcon())
                || !Intrinsics.areEqual(existingSource.getBannerUrl(), currentItem.getBanner())) {
              existingSource.setChildName(currentItem.getClassifyName());
              existingSource.setIconUrl(currentItem.getIcon());
              existingSource.setBannerUrl(currentItem.getBanner());
              existingSource.setTopicAuthor(currentItem.getAuthor());
              existingSource.setParentId((long)parentId);
              existingSource.setUpdateTime(System.currentTimeMillis());
              // Every compared field is overwritten together with the parent id, even when only
              // one of them differed.
              StoreRepository.INSTANCE.saveCategory(context, existingSource, true);
            }
            
            // 从剩余项中移除已处理的项
            topicIterator.remove();
            break;
          }
        }
      }
      
      // 插入所有新项目
      for (ResourceCategory categoryItem : remainingItems) {
        CategoryBean newCategory = new CategoryBean();
        newCategory.setChildId(categoryItem.getClassifyId());
        newCategory.setChildName(categoryItem.getClassifyName());
        newCategory.setIconUrl(categoryItem.getIcon());
        newCategory.setBannerUrl(categoryItem.getBanner());
        newCategory.setTopicAuthor(categoryItem.getAuthor());
        newCategory.setParentId((long)parentId);
        newCategory.setUpdateTime(System.currentTimeMillis());
        
        StoreRepository.INSTANCE.saveCategory(context, newCategory, false);
      }
    }
  }

  /**
   * Same merge as syncTopics for CategoryInfo items, but only the name is compared and written, so
   * icon, banner and author of existing rows are never touched here. A null parentId, a null list
   * or an empty list writes nothing.
   */
  public final void syncTopicList(Context context,  Integer parentId,  ArrayList<CategoryInfo> topicList) {
    Intrinsics.checkNotNullParameter(context, "context");
    if (parentId != null && topicList != null && !topicList.isEmpty()) {
      List<CategoryBean> existingTopics = StoreRepository.INSTANCE.getCategories(context, parentId.intValue());
      
      // 临时列表，用于追踪尚未处理的新主题
      ArrayList<CategoryInfo> remainingTopics = new ArrayList();
      remainingTopics.addAll(topicList);

      // 遍历新主题列表
      Iterator<CategoryInfo> topicIterator = remainingTopics.iterator();
      while (topicIterator.hasNext()) {
        CategoryInfo currentTopic = topicIterator.next();

        // 检查是否存在相同ID的主题
        Iterator<CategoryBean> existingIterator = existingTopics.iterator();
        while (existingIterator.hasNext()) {
          CategoryBean existingTopic = existingIterator.next();
          
          if (existingTopic.getChildId() == currentTopic.getClassifyId()) {
            // 名称有变化时，保存更新
            if (!Intrinsics.areEqual(existingTopic.getChildName(), currentTopic.getClassifyName())) {
              existingTopic.setChildName(currentTopic.getClassifyName());
              existingTopic.setParentId(parentId.intValue());
              existingTopic.setUpdateTime(System.currentTimeMillis());
              StoreRepository.INSTANCE.saveCategory(context, existingTopic, true);
            }
            
            // 从剩余项中移除已处理的项
            topicIterator.remove();
            break;
          }
        }
      }
      
      // 插入所有新主题
      for (CategoryInfo categoryItem : remainingTopics) {
        // New rows from this list carry only id, name, parent and time; no icon, banner or author
        // is set.
        CategoryBean newCategory = new CategoryBean();
        newCategory.setChildId(categoryItem.getClassifyId());
        newCategory.setChildName(categoryItem.getClassifyName());
        newCategory.setParentId(parentId.intValue());
        newCategory.setUpdateTime(System.currentTimeMillis());
        
        StoreRepository.INSTANCE.saveCategory(context, newCategory, false);
      }
    }
  }

  /**
   * Same four-field merge as syncTopics for ResourceClassify items, whose classify id is an
   * Integer unboxed with intValue, so an item with a null id throws NullPointerException during
   * the scan or the insert.
   */
  public final void syncTopicEntries(Context context, int parentId, ArrayList<ResourceClassify> topicList) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(topicList, "topicList");
    if (!topicList.isEmpty()) {
      List<CategoryBean> existingItems = StoreRepository.INSTANCE.getCategories(context, (long)parentId);
      
      // 临时列表，用于追踪尚未处理的新项目
      ArrayList<ResourceClassify> remainingItems = new ArrayList();
      remainingItems.addAll(topicList);

      // 遍历新项目列表
      Iterator<ResourceClassify> topicIterator = remainingItems.iterator();
      while (topicIterator.hasNext()) {
        ResourceClassify currentItem = topicIterator.next();

        // 检查是否存在相同ID的项目
        Iterator<CategoryBean> existingIterator = existingItems.iterator();
        while (existingIterator.hasNext()) {
          CategoryBean existingItem = existingIterator.next();
          
          if (existingItem.getChildId() == currentItem.getClassifyId().intValue()) {
            // 名称、作者、图标或横幅有变化时，保存更新
            if (!Intrinsics.areEqual(existingItem.getChildName(), currentItem.getClassifyName())
                || !Intrinsics.areEqual(existingItem.getTopicAuthor(), currentItem.getAuthor())
                || !Intrinsics.areEqual(existingItem.getIconUrl(), currentItem.getIcon())
                || !Intrinsics.areEqual(existingItem.getBannerUrl(), currentItem.getBanner())) {
              existingItem.setChildName(currentItem.getClassifyName());
              existingItem.setIconUrl(currentItem.getIcon());
              existingItem.setBannerUrl(currentItem.getBanner());
              existingItem.setTopicAuthor(currentItem.getAuthor());
              existingItem.setParentId((long)parentId);
              existingItem.setUpdateTime(System.currentTimeMillis());
              StoreRepository.INSTANCE.saveCategory(context, existingItem, true);
            }
            
            // 从剩余项中移除已处理的项
            topicIterator.remove();
            break;
          }
        }
      }
      
      // 插入所有新项目
      for (ResourceClassify classifyItem : remainingItems) {
        CategoryBean newCategory = new CategoryBean();
        newCategory.setChildId(classifyItem.getClassifyId().intValue());
        newCategory.setChildName(classifyItem.getClassifyName());
        newCategory.setIconUrl(classifyItem.getIcon());
        newCategory.setBannerUrl(classifyItem.getBanner());
        newCategory.setTopicAuthor(classifyItem.getAuthor());
        newCategory.setParentId((long)parentId);
        newCategory.setUpdateTime(System.currentTimeMillis());
        
        StoreRepository.INSTANCE.saveCategory(context, newCategory, false);
      }
    }
  }

  private DatabaseWriter() {
  }
}
