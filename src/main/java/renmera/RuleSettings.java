package renmera;

import java.util.List;

/**
 * The settings of one scene rule, as ModuleLoader reads them from the scene cloud file (what each
 * field holds is noted beside it).
 */
public class RuleSettings {
    /** The rule id (cloud "id"). */
    private String name;
    /** The scene name. */
    private String title;
    /** The container type. */
    private String type;
    /** Trigger events. */
    private List<String> tags;
    /** Permissions the scene needs. */
    private List<String> excludedTags;
    /** New-user protection. */
    private int minVersion;
    /** Most displays. */
    private int maxVersion;
    /** Display interval. */
    private int sortOrder;
    /** Probability. */
    private int pageSize;
    /** Window start (ms). */
    private long startTime;
    /** Window end (ms). */
    private long endTime;
    /** Time-of-day ranges. */
    private List<String> keywords;
    /** Extra status trigger threshold. */
    private int ratio;
    /** Priority. */
    private int limit;
    /** Deep link. */
    private String packageName;
    /** Jump target. */
    private String className;
    /** Forced on. */
    private boolean enabled;
    /** Special value. */
    private int retries;
    /** Show splash. */
    private boolean exported;
    /** Back to main. */
    private boolean background;
    /** Icon effect. */
    private int sampleRate;
    /** Icon click behaviour. */
    private int lastState;
    /** Button effect. */
    private int revision;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    /**
     * The container type the scene shows in: its "type" read as a number, 1 when it is missing or
     * not a number.
     */
    public int getContainerType() {
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getExcludedTags() {
        return excludedTags;
    }

    public void setExcludedTags(List<String> excludedTags) {
        this.excludedTags = excludedTags;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public boolean isExported() {
        return exported;
    }

    public void setExported(boolean exported) {
        this.exported = exported;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getLastState() {
        return lastState;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }
}
