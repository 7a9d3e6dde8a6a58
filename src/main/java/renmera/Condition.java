package renmera;

/**
 * Used in ConditionProcessor together with Converter: test decides, convert produces the output.
 */
public interface Condition<T> {
    /**
     * 条件测试
     *
     * @param t 条件内容
     * @return 是否满足条件
     */
    boolean test(T t);
}
