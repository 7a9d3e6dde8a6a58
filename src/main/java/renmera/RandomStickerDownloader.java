/*
 * Picks one sticker at random and makes it available as a local file, keeping all progress in
 * static fields and reporting to one static listener with a status code, the randomId and the
 * material. startRandomDownload either hands over a result fetched earlier or picks a category,
 * then a topic or sub-category list, then one item from it. The category comes from the square
 * bundle when one is held, otherwise from the first three type-0 categories. Items with version
 * above 0 may be re-picked, counted by retryCount. downloadRandomSticker then uses the stored copy
 * when the store repository has one or downloads the file, and records the result as the current
 * sticker.
 */
package renmera;

import android.content.Context;
import android.os.Build;

import com.belsaren.picku.free.store.database.MaterialEntity;
import com.belsaren.picku.free.store.database.StoreRepository;
import com.fennomex.camera.lite.R;

import java.util.List;
import java.util.Random;
import java.util.SplittableRandom;

public class RandomStickerDownloader {

    /**
     * Set to 1 while a pick is running, 2 after a delivered sticker or an empty list, 3 after a
     * failure, and back to 0 by reset.
     */
    private static int status = 0;
    private static RandomDownloadListener listener;
    private static ResourceItem resultMaterial;
    /**
     * True once startRandomDownload has handed a cached resultMaterial to a listener. The
     * callbacks that set resultMaterial leave it false, so the next start call delivers that
     * result instead of picking again.
     */
    private static boolean resultReady;
    /**
     * Shared by both re-pick paths and reset to 0 on download or when the limit is reached.
     */
    private static int retryCount;
    private static int randomId;

    public static int getRandomId() {
        return randomId;
    }

    public static void setListener(RandomDownloadListener listener) {
        RandomStickerDownloader.listener = listener;
    }

    /**
     * Leaves retryCount and randomId untouched, so they carry over to the next run.
     */
    public static void reset() {
        status = 0;
        listener = null;
        resultMaterial = null;
        resultReady = false;
    }

    public static ResourceItem getResultMaterial() {
        return resultMaterial;
    }

    private static void notifyFailure() {
        // Reports the current resultMaterial with status 3, and that material can be a sticker
        // from an earlier run.
        status = 3;
        if (listener != null) {
            listener.onRandomDownloadResult(status, randomId, resultMaterial);
        }
    }

    private static void loadRandomTopic(Context context, int oneClassId, int twoClassId, int topicId) {
        // After five re-picks this shows the shuffle failure toast and ends through notifyFailure.
        if (retryCount >= 5) {
            retryCount = 0;
            ToastUtils.showToast(context, R.string.shuffle_failure);
            notifyFailure();
            return;
        }

        StickerLoader.INSTANCE.loadMoreTopics(
                context, oneClassId, twoClassId, topicId, 0, 80, false,
                true, new PagedResultCallback<List<ResourceItem>>() {
                    @Override
                    public void onResult(List<ResourceItem> tab, boolean isHistory) {
                        // An empty or null topic list ends the run with status 2 and no new
                        // material.
                        if (tab == null || tab.isEmpty()) {
                            status = 2;
                            if (listener != null) {
                                listener.onRandomDownloadResult(status, randomId, resultMaterial);
                            }
                            return;
                        }
                        int pick = 0;
                        // SplittableRandom exists only from API level 24, so older devices fall
                        // back to java.util.Random; both give an index in [0, size).
                        if (Build.VERSION.SDK_INT >= 24) {
                            pick = new SplittableRandom().nextInt(tab.size());
                        } else {
                            pick = new Random().nextInt(tab.size());
                        }
                        ResourceItem sticker = tab.get(pick);
                        // An item with version above 0 is used only when canShowForResource returns false
                        // for its id. Otherwise another topic load is made.
                        if (sticker.getVersion() > 0) {
                            PromotionFlags.Companion flags = PromotionFlags.Companion;
                            if (!flags.canShowForResource(sticker.getId())) {
                                downloadRandomSticker(context, sticker);
                                return;
                            }
                            // Loads the topic list again for a new pick; retryCount is incremented
                            // after that call returns.
                            loadRandomTopic(context, oneClassId, twoClassId, topicId);
                            retryCount++;
                            return;
                        }

                        downloadRandomSticker(context, sticker);
                    }

                    @Override
                    public void onError(ResultCode code) {
                        notifyFailure();
                    }
                });
    }

    public static void startRandomDownload(Context context) {
        SquareBundleBean bundle = SourceHolder.getSquareBundle();
        // A held square bundle always forces a fresh pick by discarding any cached result.
        if (bundle != null) {
            resultMaterial = null;
            resultReady = false;
        }

        // A cached result not yet handed over is delivered instead of starting a new pick, but
        // only when a listener is set; without one it stays cached for a later call.
        if (!resultReady && resultMaterial != null) {
            if (listener != null) {
                listener.onRandomDownloadResult(status, randomId, resultMaterial);
                resultReady = true;
            }
            return;
        }

        // Status 1 means a pick is already running, so repeated calls do nothing until it ends.
        if (status == 1) {
            return;
        }
        status = 1;

        if (bundle != null) {
            // For category type 7, a random category from the loaded list supplies randomId and
            // the topic to load; for type 8, the bundle's own topicId is used directly.
            if (7 == bundle.categoryType) {
                StickerLoader stub = StickerLoader.INSTANCE;
                stub.loadCategories(context, bundle.oneClassId, bundle.twoClassId, true, new PagedResultCallback<List<CategoryInfo>>() {
                    @Override
                    public void onResult(List<CategoryInfo> tab, boolean isOk) {
                        if (tab == null || tab.size() <= 0) {
                            notifyFailure();
                            return;
                        }
                        int classId = 0;
                        if (Build.VERSION.SDK_INT >= 24) {
                            classId = new SplittableRandom().nextInt(tab.size());
                        } else {
                            classId = new Random().nextInt(tab.size());
                        }
                        // randomId holds the chosen category's classifyId and is passed along with
                        // every later listener call.
                        randomId = tab.get(classId).getClassifyId();
                        loadRandomTopic(context, bundle.oneClassId, bundle.twoClassId, randomId);
                    }

                    @Override
                    public void onError(ResultCode errCode) {
                        notifyFailure();
                    }
                });
                return;
            } else if (8 == bundle.categoryType) {
                randomId = bundle.topicId;
                loadRandomTopic(context, bundle.oneClassId, bundle.twoClassId, bundle.topicId);
            }
            return;
        }

        StickerLoader.INSTANCE.loadCategoriesByType(context, 0, new PagedResultCallback<List<CategoryInfo>>() {
            @Override
            public void onResult(List<CategoryInfo> categories, boolean isHistory) {
                if (categories == null || categories.isEmpty()) {
                    status = 2;
                    if (listener != null) {
                        listener.onRandomDownloadResult(status, randomId, resultMaterial);
                    }
                    return;
                }

                // Only the first three categories are candidates: with 5 categories nextInt(3)
                // yields 0, 1 or 2, and with 2 categories it is nextInt(2).
                int max = categories.size();
                if (max > 3) {
                    max = 3;
                }
                int index = 0;
                if (Build.VERSION.SDK_INT >= 24) {
                    index = new SplittableRandom().nextInt(max);
                } else {
                    index = new Random().nextInt(max);
                }

                int randomCateIds = categories.get(index).getClassifyId();
                loadRandomFromCategory(context, randomCateIds);
            }

            @Override
            public void onError(ResultCode code) {
                notifyFailure();
            }
        });
    }

    /**
     * Same five-retry limit as loadRandomTopic, ending through notifyFailure without the toast.
     */
    private static void loadRandomFromCategory(Context context, int cateId) {
        if (retryCount >= 5) {
            retryCount = 0;
            notifyFailure();
            return;
        }

        // Picks a random category, then a random item within its list; randomId becomes cateId
        // only when an item goes to download.
        PagedResultCallback callback = new PagedResultCallback<List<ResourceCategory>>() {
            @Override
            public void onResult(List<ResourceCategory> cates, boolean isHistory) {
                if (cates == null || cates.isEmpty()) {
                    status = 2;
                    if (listener != null) {
                        listener.onRandomDownloadResult(status, randomId, resultMaterial);
                    }
                    return;
                }

                int pos = 0;
                if (Build.VERSION.SDK_INT >= 24) {
                    pos = new SplittableRandom().nextInt(cates.size());
                } else {
                    pos = new Random().nextInt(cates.size());
                }

                List<ResourceItem> tmpList = cates.get(pos).getList();
                // When the chosen category has a null or empty list, the first category with a
                // non-empty list is used instead.
                if (tmpList == null || tmpList.isEmpty()) {
                    for (int i = 0; i < cates.size(); i++) {
                        tmpList = cates.get(i).getList();
                        if (tmpList != null && tmpList.size() > 0) break;
                    }
                }

                if (tmpList == null || tmpList.isEmpty()) {
                    status = 2;
                    if (listener != null) {
                        listener.onRandomDownloadResult(status, randomId, resultMaterial);
                    }
                    return;
                }

                int count = tmpList.size();
                int end = 0;
                if (Build.VERSION.SDK_INT >= 24) {
                    end = new SplittableRandom().nextInt(count);
                } else {
                    end = new Random().nextInt(count);
                }
                ResourceItem tab = tmpList.get(end);
                if (tab.getVersion() > 0) {
                    PromotionFlags.Companion flags = PromotionFlags.Companion;
                    if (!flags.canShowForResource(tab.getId())) {
                        randomId = cateId;
                        downloadRandomSticker(context, tab);
                        return;
                    }

                    loadRandomFromCategory(context, cateId);
                    retryCount++;
                    return;
                }

                randomId = cateId;
                downloadRandomSticker(context, tab);
            }

            @Override
            public void onError(ResultCode code) {
                notifyFailure();
            }
        };

        StickerLoader.INSTANCE.loadTopics(context, 0, cateId, 7, 0, callback);
    }

    private static void downloadRandomSticker(Context context, ResourceItem sticker) {
        // Reaching a download ends the re-pick chain, so the retry counter starts from zero next
        // time.
        retryCount = 0;
        StoreRepository stub = StoreRepository.INSTANCE;
        MaterialEntity mat = stub.getMaterial(context, sticker.getId());
        // A material already in the store repository is reused from its local path with no network
        // request and is reported at once with status 2.
        if (mat != null) {
            status = 2;
            sticker.setPayed(true);
            sticker.setFilePath(mat.getLocalPath());

            resultMaterial = sticker;
            CurrentStickerHolder sigo = CurrentStickerHolder.INSTANCE;
            sigo.setCurrentSticker(resultMaterial);

            if (listener != null) {
                listener.onRandomDownloadResult(status, randomId, resultMaterial);
            }
            return;
        }

        new StickerDownloader().downloadSticker(context, sticker, "pre_download", new DownloadProgressCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                // The downloaded file's target path becomes the sticker's file path, and the
                // sticker is marked paid and set as the current sticker before the listener hears
                // status 2.
                String path = task.getTargetFilePath();
                sticker.setPayed(true);
                sticker.setFilePath(path);
                resultMaterial = sticker;

                status = 2;
                CurrentStickerHolder sigo = CurrentStickerHolder.INSTANCE;
                sigo.setCurrentSticker(resultMaterial);

                if (listener != null) {
                    listener.onRandomDownloadResult(status, randomId, resultMaterial);
                }
            }

            @Override
            public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                // On failure resultMaterial is left as it was and no toast is shown.
                status = 3;
                if (listener != null) {
                    listener.onRandomDownloadResult(status, randomId, resultMaterial);
                }
            }
        });
    }


    /**
     * status follows the codes kept in the status field; material is resultMaterial at the time of
     * the call and can be null.
     */
    public interface RandomDownloadListener {
        void onRandomDownloadResult(int status, int randomId, ResourceItem material);
    }
}
