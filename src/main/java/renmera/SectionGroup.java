package renmera;

import java.util.List;

/**
 * What one analytics upload carries: its record type and label (written into the upload's
 * header), the record bodies, and whether the client info goes along.
 */
public interface SectionGroup {
    /** 0 when there is nothing to send. */
    byte getRecordType();

    String getLabel();

    int getLabelCode();

    List<BinaryPayload> getPayloads();

    boolean hasClientInfo();

    /** Called once the upload has been accepted. */
    void reset();
}
