/*
 * Declares the queries, inserts, updates and deletes for TemplateUseRecord rows, with static
 * helpers that supply default limits for the two list queries.
 */
package renmera;

import java.util.List;

public interface TemplateUseDao
{
    List<TemplateUseRecord> getUseTemplate(final int p0);
    
    void deleteByTemplateId(final String p0);
    
    void insertRecord(final TemplateUseRecord p0);
    
    List<TemplateUseRecord> getFinishWorks(final int p0);
    
    void updateRecord(final TemplateUseRecord p0);
    
    public static final class DefaultImpls
    {
        /**
         * Bit 0 of mask means the caller left out limit, so 500 is used instead; any non-null
         * superCall throws.
         */
        public static List<TemplateUseRecord> getUseTemplate(final TemplateUseDao templateUseDao, final int limit, final int mask, final Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUseTemplate");
            }
            return templateUseDao.getUseTemplate(((mask & 0x1) != 0x0) ? 500 : limit);
        }
        
        /**
         * Works the same way as getUseTemplate, except that the default limit is 1000.
         */
        public static List<TemplateUseRecord> getFinishWorks(final TemplateUseDao templateUseDao, final int limit, final int mask, final Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFinishWorks");
            }
            return templateUseDao.getFinishWorks(((mask & 0x1) != 0x0) ? 1000 : limit);
        }
    }
}
