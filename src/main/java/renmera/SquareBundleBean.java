/*
 * A plain mutable bean holding square category, topic and class ids plus a time, read through
 * public fields. toString leaves out time and extraFlag and labels the ids oneClassID, twoClassID
 * and topicID.
 */
package renmera;

public class SquareBundleBean {

    public int categoryType;//分类类型
    public int topicId;
    public long time;

    public int oneClassId;
    public int twoClassId;
    public int extraFlag;

    public String topicName;

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "SquareBundleBean{" +
                "categoryType=" + categoryType +
                ", oneClassID=" + oneClassId +
                ", twoClassID=" + twoClassId +
                ", topicID=" + topicId +
                ", topicName='" + topicName + '\'' +
                '}';
    }
}
