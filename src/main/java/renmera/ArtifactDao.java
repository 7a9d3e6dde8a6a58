/*
 * Declares insert, delete, paged query and like-count update operations over stored Artifact rows.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Artifact;

import java.util.List;

/**
 * 神器列表-数据库操作
 */
public interface ArtifactDao {

    void insertAll(List<Artifact> users);

    void deleteAll();

    void deleteById(long id);

    List<Artifact> queryArtifacts(long offset, int limit);

    void update(long id, boolean I_Like, long like_times);
}
