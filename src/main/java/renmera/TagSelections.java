/*
 * Holds a tag selection passed back as a UseCase response: a nullable tag id and a list of
 * TagBean. The tag id has only a setter, so this class lets it be written but not read.
 */
package renmera;

import com.l.camera.lite.business.tag.TagBean;

import java.util.List;

public final class TagSelections {
    public static final class Selection implements UseCase.Response2 {
        private Integer tagId;

        public final void setTagId(Integer tagId) {
            this.tagId = tagId;
        }

        private List<TagBean> tagList;

        public final List<TagBean> getTagList() {
            return this.tagList;
        }

        public final void setTagList(List<TagBean> tagList) {
            this.tagList = tagList;
        }
    }
}
